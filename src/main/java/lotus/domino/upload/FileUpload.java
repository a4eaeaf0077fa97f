package lotus.domino.upload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import lotus.domino.taglib.ContainerAdapterAccess;
import lotus.domino.taglib.DomStringBuffer;

/**
 * This class handles the file upload.
 * @see ServletInputStream
 */

public class FileUpload{

    private String boundary;
    private int boundaryLength;
    private String savePath;
    private String filepath;
    private String filename;
    private String contentType;
    private Hashtable fields;
    private Vector filenames = new Vector();
    private boolean bDebug = false;

    private static int SIZE = 512;

    /**
	 * Default FileUpload constructor
	 */
    public FileUpload() {
    }

    /**
	 * Creates a new FileUpload object and sets the save path for the
     * file upload object.
	 * @param path
	 * @param req An HttpServletRequest request object.
	 * @param bDebug
     * @exception IOException 
	 */
    public FileUpload(String path, HttpServletRequest req, boolean bDebug) throws IOException {
        setSavePath(path);
        setDebug(bDebug);
        doUpload(req);
    }
   
    /**
	 * Sets the debug flag for this object.
	 * @param flag
	 */
    public void setDebug(boolean flag) {
        bDebug = flag;
    }

    /**
     * Returns the filename for a uploaded file.
	 * @return String 
     */
    public String getFilename() {
        return savePath + File.separator + filename;
    }

    /**
     * Returns the entire file's path.
     * @return String
     */
    public String getFilepath() {
        return filepath;
    }

    /**
     * Return a File data structure for the uploaded file.
     * @param name
     * @return File
	 * @see java.io.File
     */
    public File getFile(String name) {
        return new File (savePath, name);
    }

    /**
     * takes in as the path that this file will be saved as.
     * @param path a directory path
     */
    public void setSavePath(String path) {
        savePath = path;
    }

    /** 
	 * Returns the content-type of the uploaded file.
	 * @param name
     */
    public String getContentType (String name) {
        return contentType;
    }

    /**
	 * Returns the Hashtable containing the form element names
	 * as keys and their values.
     */
    public Hashtable getFields() {
        return fields;
    }

    /**
     * @return Returns a list of filenames that have been uploaded.
     */
    public Enumeration getFileNames () {
        return filenames.elements();
    }

    /**
     * Returns the value for a given form element name
     * @param name
     * @return String
     */
    public String getFieldValue (String name) {
        if (fields == null || name == null)
            return null;
        return (String)fields.get(name);
    }

    /**
     * Set the filename
     * @param line the Content-Disposition line
     */
    private void setFilename (String line) {
        if (line == null)
            return;

        // We have something like this.
        // form-data; name="filename2"; filename="D:\create.gif"
        int st;
        st = line.indexOf("filename=\"");
        if (st != -1) {
            // Remove the trailing "
            filepath = line.substring(st+10, line.length()-1);
            int pos = Math.max(filepath.lastIndexOf("\\"), filepath.lastIndexOf("/"));
            if (pos != -1) {
                filename = filepath.substring(pos+1);
            } else {
                filename = filepath;
            }
        }
    }

    /**
	 * Set the ContentType
	 */
    private void setContentType (String line) {
        if (line == null)
            return;

        int st;
        st = line.indexOf(": ");
        if (st != -1) {
            contentType = line.substring(st+2, line.length());
        }
        trace("Content Type is " + contentType);
    }

    /**
     * Upload from the servlet stream and save the file with the
     * original name
     * @param req
     * @exception IOException
     */
    public void doUpload (HttpServletRequest req) throws IOException {
        // We get a servlet input stream
        ServletInputStream in = ContainerAdapterAccess.getInputStream(req);

        boolean bExit = false;
        byte[] b = new byte[SIZE];
        // Read the first line
        int rc = in.readLine(b, 0, SIZE);
        trace ("First Line is " + new String(b, 0, Math.max(rc, 0)));
        if (rc < 3)
            return;

        // Extract the boundary
        boundary = extractBoundary(in, b, SIZE);
        boundaryLength = boundary.length();
        fields = new Hashtable();
        filenames = new Vector();
        rc = in.readLine(b, 0, SIZE);
        if (rc == -1)
            bExit = true;
        while (!bExit && rc != -1) {
            String str = new String(b, 0, rc);

            if (str.startsWith("Content-Disposition: form-data; name=\"")) {
                if (str.indexOf("filename=\"") != -1) {
                    // Field is a filename
                    setFilename(new String(b, 0, rc-2));
                    if (filename == null || filename.length() == 0) {
                        // Filename is empty so skip this part
                        rc = in.readLine(b, 0, SIZE);
                        continue;
                    }

                    trace("filename = " + filename);
                    filenames.add(filename);
                    // Now read to end of the file and store the
                    // file in the savePath directory
                    readFile(in, str, filename);
                } else {
                    // Field is not a filename; extract the field name
                    String fieldname = str.substring(str.indexOf("name=\"")+6
                        , str.length()-3);

                    // Now we have extracted the fieldname
                    // Next line will either blank or Content-type
                    rc = in.readLine(b, 0, SIZE);

                    // now we have the blank line
                    trace(new String(b, 0, rc));
                    // now the data is here and read until boundary is reached
                    rc = in.readLine(b, 0, SIZE);
                    str = new String(b, 0, rc-2);
                    DomStringBuffer sbValue = new DomStringBuffer(SIZE);
                    while (rc != -1 && !str.startsWith(boundary)) {
                        trace(str);
                        trace("bytes returned is " + rc + ":boundarylength is " + boundaryLength);
                        if (!isBoundary(str))
                            sbValue.append(str);
                        rc = in.readLine(b, 0, SIZE);
                        if (rc >= 0) {
                            // str = another line
                            str = new String(b, 0, rc-2);
                            if (!isBoundary(str))
                                sbValue.append("\r\n");
                        }
                    } // while boundary
                    // Now all the value upto the boundary has been read
                    // enter this fieldname,value into our fields hashtable
                    trace("value of " + fieldname + " is " + sbValue.toString());
                    fields.put(fieldname, sbValue.toString());
                }
            }
            if (isLastBoundary(str)) {
                bExit = true;
            } else
                rc = in.readLine(b, 0, SIZE);
        }
        
    }

    /**
	 * Read the file 
	 * @param in
	 * @param str
	 * @param filename
	 */
    private void readFile (ServletInputStream in, String str, String filename) throws IOException {
        int rc;
        byte[] b = new byte[SIZE];

        // Open the file for Writing
        if (filename.equals(".") || filename.equals("..")
                || filename.indexOf('/') != -1 || filename.indexOf('\\') != -1)
            throw new IOException("Invalid file name: " + filename);
        File file = new File(savePath, filename);
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 65536);
        int total = 0;

        try {
            // Read the next line
            rc = in.readLine(b, 0, SIZE);
            setContentType(new String(b, 0, rc-2));
            // Skip the blank line
            b = new byte[SIZE];
            rc = in.readLine(b, 0, SIZE);
            // now the data is here and read until boundary is reached
            String line=null;
            b = new byte[SIZE];
            rc = in.readLine(b, 0, SIZE);
            line = new String(b, 0, rc);
            byte[] crlf = {'\r', '\n'};
            int held = 0;
            while (rc != -1 && !line.startsWith(boundary)) {
                // the line break before the boundary belongs to the boundary: hold it back
                if (held == 1 && rc == 1 && b[0] == '\n') {
                    held = 2; // the line break was split between two reads
                } else {
                    bos.write(crlf, 0, held);
                    held = rc >= 2 && b[rc-2] == '\r' && b[rc-1] == '\n' ? 2 : (rc > 0 && b[rc-1] == '\r' ? 1 : 0);
                    bos.write(b, 0, rc - held);
                }

                total += rc;
                // Nullify the buffer
                b = new byte[SIZE];
                rc = in.readLine(b, 0, SIZE);
                if (rc != -1)
                    line = new String(b, 0, rc);
            }

            trace("total bytes read is " + total);
        } finally {
            bos.close();
        }
    }

    private String extractBoundary(ServletInputStream in, byte[] buf, int size) throws IOException {
        String str = new String(buf, 0, size);
        str = str.trim();
        int pos = str.indexOf("---");
        int len = str.length();
        String tmpstr = null;

        // Skip lines until one looks like a boundary
        while (pos == -1) {
            len = in.readLine(buf, 0, size);
            tmpstr = new String(buf, 0, len);
            trace("the value of temp is " + tmpstr);
            pos = tmpstr.indexOf("---");
        }

        if (tmpstr != null)
            str = tmpstr.substring(0, len-2);
        trace("*****boundary " + str);
        return str;
    }

    private boolean isLastBoundary(String str) {
        String temp = str.trim();
        if (temp.equals(boundary))
            return false;
        else if (temp.length() == (boundaryLength + 2)) {
            trace (temp);
            if (temp.substring(boundaryLength).equals("--"))
                return true;
        }
        return false;
    }

    private boolean isBoundary(String str) {
        if (str.startsWith(boundary))
            return true;

        return false;
    }

    private void dump (ServletInputStream in) throws IOException {
        int rc ;
        trace("dumping the stream");

        byte[] b = new byte[SIZE];
        rc = in.readLine(b, 0, SIZE);
        while (rc != -1) {
            if(rc > 0) {
                trace(new String(b, 0,rc));
            }
            rc = in.readLine(b, 0, SIZE);
        }
    }

    private void trace(String s) {
        if (bDebug)
            System.out.println(s);
    }

}
