package lotus.domino.beans;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import lotus.domino.taglib.DomStringBuffer;

/**
 * Loads every non-directory entry of a jar or zip into memory when constructed, keyed by entry
 * name. isValid reports whether loading stopped on a zip or I/O error.
 */
public final class JarResources {
	public boolean debugOn = false;

	//hash tables to hold resources
	private Hashtable htSizes = new Hashtable();
	private Hashtable htJarContents = new Hashtable();
	private boolean valid = true;
	InputStream jarStream = null;

	//the jar file to read
	private String jarFileName = null;

	/** creates a JarResources. It extracts
	 * all resources from a jar into an internal hashtable, keyed by
	 * resource names.
	 * @param jarFileName a jar or zip file
	 */
	public JarResources(String jarFileName) {
		this.jarFileName = new String(jarFileName); 
		init();
	}
	
	public JarResources(InputStream is) {
		jarStream = is;
		init();
	}

	/**
	 * Extracts a jar resource as a blob.
	 * @param name a resource name.
	 */
	public byte[] getResource(String name) {
		// Returns null for names that were not loaded, including directory entries.
		return (byte[]) htJarContents.get(name);
	}
	
	public boolean isValid() {
		return valid;
	}

	/**
	 * Dumps a zip entry into a string.
	 * @param ze a ZipEntry
	 */
	private String dumpZipEntry(ZipEntry ze) {
		DomStringBuffer buf = new DomStringBuffer();
		if (ze.isDirectory()) {
			buf.append("d ");
		} else {
			buf.append("f ");
		}
		if (ze.getMethod() == ZipEntry.STORED) {
			buf.append("stored   ");
		} else {
			buf.append("deflated ");
		}
		buf.append(ze.getName());
		buf.append("\t");
		buf.append("" + ze.getSize());
		if (ze.getMethod() == ZipEntry.DEFLATED) {
			buf.append("/" + ze.getCompressedSize());
		}
		return (buf.toString());
	}

	public void debug(String str) {
		if (debugOn) {
			System.out.println(str);
		}
	}

	private void init() {
		FileInputStream fis = null;
		try {
			InputStream resourceStream;
			//for debugging
			ZipEntry ze = null;

			//extract resources and put them into the hashtable
			
			if(jarFileName != null) {
				debug("The file name is: " + jarFileName);
				// This first pass reads the central directory only to record sizes. The streaming
				// pass below uses them when a local header reports -1. A stream source gets no
				// such pass, so htSizes stays empty.
				ZipFile zf = new ZipFile(jarFileName);
				Enumeration e = zf.entries();
				while (e.hasMoreElements()) {
					ze = (ZipEntry) e.nextElement();
					debug(dumpZipEntry(ze));
					htSizes.put(ze.getName(), new Integer((int) ze.getSize()));
				}
				// The ZipFile is closed and the same file is reopened as a plain stream, so the
				// archive is read twice.
				zf.close();
				fis = new FileInputStream(jarFileName);
				resourceStream = new BufferedInputStream(fis);
			} else {
				resourceStream = new BufferedInputStream(jarStream);
				debug("buffered input size is " + resourceStream.available());
			}
			ZipInputStream zis =
				new ZipInputStream(resourceStream);
			ze = null;
			byte[] buf = new byte[4096];
			while ((ze = zis.getNextEntry()) != null) {

				if (ze.isDirectory()) {
					debug("its a directory");
					continue;
				}

				debug("working with an entry");
				/*
				* Sometimes true size is (-1), so the
				* stored size is used.
				*/
				int size = (int) ze.getSize();
				// A size of -1 means the local header gave no size, so the central-directory size
				// recorded above is used; a stream source has none, so the entry is read to its end.
				if (size == -1 && !htSizes.containsKey(ze.getName())) {
					java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
					for (int n; (n = zis.read(buf)) != -1; )
						bos.write(buf, 0, n);
					htJarContents.put(ze.getName(), bos.toByteArray());
					continue;
				}
				if (size == -1) {
					size = ((Integer) htSizes.get(ze.getName())).intValue();
				}
				byte[] b = new byte[size];
				int rb = 0;
				int chunk = 0;
				// read may return fewer bytes than requested, so it loops until the buffer is
				// full. At end of entry (-1) it stops early, leaving rb below size and the tail
				// zero-filled.
				while ((size - rb) > 0) {
					chunk = zis.read(b, rb, size - rb);
					if (chunk == -1) {
						break;
					}
					rb += chunk;
				}

				//add to internal resource hashtable
				htJarContents.put(ze.getName(), b);
				debug(
					ze.getName()
						+ "  rb="
						+ rb
						+ ",size="
						+ size
						+ ",csize="
						+ ze.getCompressedSize());
			}
		} catch (ZipException ze) {
			debug(ze.getMessage());
			// Entries stored before the failure stay in htJarContents.
			valid = false;
		} catch (NullPointerException npe) {
			// This path does not clear valid, so isValid still returns true.
			debug("done.");
		} catch (FileNotFoundException fnfe) {
			debug(fnfe.getMessage());
			valid = false;
		} catch (IOException ioe) {
			debug(ioe.getMessage());
			valid = false;
		} finally {
			// Only the file opened here is closed; a stream given by the caller stays open.
			if (fis != null)
				try {
					fis.close();
				} catch (IOException ioe) {
					debug(ioe.getMessage());
				}
		}
	}

}
