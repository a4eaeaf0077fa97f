package lotus.domino.upload;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.taglib.ContainerAdapterAccess;
import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoSessionManager;
import lotus.domino.taglib.ManagedSession;

/**
 * UploadHandler for managing uploads from the client. Handles several
 * action types: DELETE, DOWNLOAD and UPLOAD.
 */
public class UploadHandler extends HttpServlet {

	private static final String DOWNLOAD    = "download";
	private static final String UPLOAD      = "upload";
	private static final String DETACH		= "delete";
	private static final String NAME_KEY    = "filename";
	private static final String ATT_TIMES   = "h_AttachmentTimes";
	private static final String UPLOAD_ITEMNAME = "UploadHandler_file";
	private boolean bIsPost = false;

	// Support objects
	ManagedSession         				i_msess 		= null;
	Database      						i_db    		= null;
	PrintStream		   					debug   		= null;
	private String sessionID = null;

	//helper flag vars
	boolean							bSuccess    	= false;
	boolean          					bDebug			= false;
	boolean								bisDownload		= true;
	boolean								bisUpload		= true;
	boolean        	                    bisLocal    	= false;

	//query string
	String queryString=null;

	/**
	 * Processes a request for the handler.
	 * First, the parameters are determined, and then
	 * the correct method to call is computed.
	 * One request at a time: the request state lives in the fields of the one shared servlet instance.
	 *
	 * @param request	user request object
	 * @param response	user response object
	 * @exception IOException	if an i/o error occurs
	 */
	public synchronized void doGet (HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String namespace =(String)request.getAttribute("portletNameSpace");

		DomStringBuffer sb = new DomStringBuffer();

		String debugF=null;
		debugF=getRequestParameter(namespace, request, "debug");
		bDebug=false;
		if (debugF!=null && debugF.equals("1"))
		{
			bDebug=true;
			System.out.println("UploadHandler.debug is "+bDebug);
		}

		if (!bIsPost)
			trace("UploadHandler called as a get!");
		else trace("UploadHandler called as a post!");

		//initialize operation flags
		bSuccess = false;
		bisDownload = true;
		bisUpload = true;

		queryString=request.getQueryString();
		//flag to check whether we were called in the iframe or native context
		boolean bNative = true;

		//get session info (httpsession should be available!
		HttpSession httpseslocal = request.getSession(false);
		if (httpseslocal==null) {
			trace("didn't find httpSession, create new one");
			httpseslocal = request.getSession(true);
		}

		// get the uploadserver out of the session
		String uploadserver = null;
		if (namespace!=null) sb.append(namespace);
		sb.append("uploadserver");
		uploadserver = (String)httpseslocal.getAttribute(sb.substring(0, sb.length()));
		sb.setLength(0);

		bisLocal = (uploadserver==null);
		trace("uploadserver is: "+uploadserver);

		sessionID = httpseslocal.getId();
		//get parameters
		String uploadURL = getRequestParameter(namespace, request,"uploadURL");

		if (uploadURL==null) {
			String referer = request.getHeader("referer");
			if (referer != null)
				uploadURL = referer;
			else //we were called natively
				bNative=false;
		}
		String tagaction = getRequestParameter(namespace,request,"tagaction");
		if (tagaction==null) {
			return;
		}

		String unid = getRequestParameter(namespace,request,"unid");

		PrintWriter p_writer=null;
		if (!DOWNLOAD.equals(tagaction)) {
			bisDownload=false;
			if (!bNative)
				p_writer=ContainerAdapterAccess.getWriter(response);
		}
		if (!UPLOAD.equals(tagaction))
			bisUpload=false;

		// get the uploaduser out of the session
		String uploaduser = null;
		if (namespace!=null) sb.append(namespace);
		sb.append("uploaduser");
		uploaduser = (String)httpseslocal.getAttribute(sb.substring(0, sb.length()));
		sb.setLength(0);

		//empty means anonymous
		if (uploaduser == null) uploaduser=new String();

		// get the uploadPassword out of the session
		String uploadPassword = null;
		if (namespace!=null) sb.append(namespace);
		sb.append("uploadpw");
		uploadPassword = (String)httpseslocal.getAttribute(sb.substring(0, sb.length()));
		sb.setLength(0);

		// get the uploadtoken out of the session
		String uploadToken = null;
		if (namespace!=null) sb.append(namespace);
		sb.append("uploaddsmkey");
		uploadToken = (String)httpseslocal.getAttribute(sb.substring(0, sb.length()));
		sb.setLength(0);

		// get the uploadsmduration out of the session
		String uploadSMDuration = null;
		if (namespace!=null) sb.append(namespace);
		sb.append("uploadsmduration");
		uploadSMDuration = (String)httpseslocal.getAttribute(sb.substring(0, sb.length()));
		sb.setLength(0);

		if (bDebug) {
			System.out.println("handler: uploaddsmkey is: "+uploadToken);
			System.out.println("handler: uploadsmduration is: "+uploadSMDuration);
		}

		String dbName = getRequestParameter(namespace,request,"dbname");
		if( dbName == null) {
			if (p_writer == null) p_writer=ContainerAdapterAccess.getWriter(response);
			p_writer.println("ERROR:No Database specified");
			return;
		}


		try {
			i_msess = DominoSessionManager.getSessionMgr(uploadToken, httpseslocal)
					.getManagedSession(false, uploaduser, uploadPassword, uploadserver, request, uploadSMDuration, null);
			if(canPerformOperation(dbName,tagaction)){
				Document doc = i_db.getDocumentByUNID(unid);
				if( doc == null ){
					if (p_writer != null) p_writer.println("ERROR;Document does not exist "+unid);
				} else if (DETACH.equals(tagaction)){
					BufferedReader br = null;
					if (bIsPost) br=ContainerAdapterAccess.getReader(request);
					bSuccess = handleDetach(doc,br,getRequestParameter(namespace,request,"filename"));
				}else if(DOWNLOAD.equals(tagaction)){
					bSuccess = handleDownload(doc, request, response, getRequestParameter(namespace,request,"filename"));
				}else if(UPLOAD.equals(tagaction)){
					bSuccess = handleUpload(doc, request);
				}

			} else {
				trace("failed ACL test");
			}
		} catch (IllegalStateException e)
		{
			//check invalidated session
			trace("Throwing illegal state exception"+e.getMessage());
		} catch (NotesException e)
		{
			trace("NOTES EXCEPTION: (" + e.id + ") " + e.text);
		} catch (IOException e)
		{
			trace("IO EXCEPTION: (" + e.getMessage() + ") ");
		} catch (JspException e)
		{
			trace("JSP EXCEPTION: (" + e.getMessage() + ") ");
		} finally {
			cleanup();
		}

		//handle redirecting the browser
		if (bNative && bisUpload) {
			trace("redirecting to "+uploadURL);
		}
		if (bSuccess) {
			if (p_writer!=null) {
				p_writer.println("SUCCESS;UNID=" + unid);
			} else {
				trace("bNative call is "+bNative);
				if (bNative && bisUpload && isLocalRedirect(uploadURL, request)) {
					PrintWriter p=ContainerAdapterAccess.getWriter(response);
					p.println("<script>location.href=\""+escapeScriptString(uploadURL)+"\";</script>");
				}
			}
		} else {
			trace("UploadHandler bSuccess is FALSE");
			if (p_writer==null && bisDownload) p_writer=ContainerAdapterAccess.getWriter(response);
			if (p_writer!=null) {
				p_writer.println("ERROR;UNID=" + unid);
			} else {
				trace("bNative call is "+bNative);
				if (bNative && bisUpload && isLocalRedirect(uploadURL, request)) {
					trace("UploadHandler redirecting to "+uploadURL);
					PrintWriter p=ContainerAdapterAccess.getWriter(response);
					p.println("<script>location.href=\""+escapeScriptString(uploadURL)+"\";</script>");
				}
			}
		}


	}//end doGet
	/**
	 * Processes a request for the handler
	 *
	 * @param request	user request object
	 * @param response	user response object
	 * @exception IOException	if an i/o error occurs
	 */
	public synchronized void doPost (HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		bIsPost = true;
		try { doGet (request, response); } finally { bIsPost = false; }
	}

	//relative or http(s) URL on the host that served this request
	private static boolean isLocalRedirect(String url, HttpServletRequest request) {
		if (url == null) return false;
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (scheme == null) {
				return uri.getAuthority() == null
						|| request.getServerName().equalsIgnoreCase(uri.getHost());
			}
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
			return !uri.isOpaque() && request.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	//escape a value for use inside a double quoted script string
	private static String escapeScriptString(String s) {
		String str = String.valueOf(s);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				out.append("\\u");
				for (int j = hex.length(); j < 4; j++) out.append('0');
				out.append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	//cleanup session
	private boolean cleanup(){
		if (i_msess!=null) {
			i_msess.recycle();
		}
		i_db		= null;
		i_msess		= null;
		return false;
	}


	/**
	 * Determine if the current user can create/delete/read in the
	 * selected database.
	 *
	 * @param dbPath name of database
	 * @param op		database operation
	 */
	public boolean canPerformOperation(String dbPath, String op) throws NotesException{
		boolean 	bStatus = true;
		if (i_msess == null) trace ("session was null");

		i_db = i_msess.getSession().getDatabase(null,dbPath,false);

		bStatus = (i_db != null);

		//open it
		if (bStatus){
			if ( i_db.isOpen() ){
			  // nothing
			} else {
			  bStatus = i_db.open();
			  if(false == bStatus) trace("unable to open database " + dbPath);
			}
		} else {
			  trace("database " + dbPath + " not found in session");
		}

		//check the database is opened for operation
		if ( bStatus ){
			trace("database " + dbPath + " has been opened for operation " + op);
			bStatus = userHasAccess (i_db.getCurrentAccessLevel() , op);
		}
		return ( bStatus );
	}//canPerformOperations

	private boolean userHasAccess (int iaccessLevel , String sop){
		String 			slevel = null;
		//check for write permission on creates, get, or delete
		if (DETACH.equals(sop) || UPLOAD.equals(sop)) {
			switch ( iaccessLevel){
			case ACL.LEVEL_DEPOSITOR : {
				slevel = ((null == slevel)? "DEPOSITOR":slevel);
			}
			//fallthrough
			case ACL.LEVEL_AUTHOR : {
				slevel = ((null == slevel)? "AUTHOR":slevel);
			}
			//fallthrough
			case ACL.LEVEL_EDITOR : {
				slevel = ((null == slevel)? "EDITOR":slevel);
			}
			//fallthrough
			case ACL.LEVEL_DESIGNER : {
				slevel = ((null == slevel)? "DESIGNER":slevel);
			}
			//fallthrough
			case ACL.LEVEL_MANAGER : {
				slevel = ((null == slevel)? "MANAGER":slevel);
				trace("access level is high enough: " + slevel);
				return true;
			}
			case ACL.LEVEL_READER :
				slevel = ((null == slevel)? "READER":slevel);
			//fallthrough
			case ACL.LEVEL_NOACCESS :

				slevel = ((null == slevel)? "NOACCESS":slevel);

				trace("access level is too low: " + slevel);
				return false;
			default :
				break;
			}
		}  //end checks for write
		//check for read permission
		if (DOWNLOAD.equals(sop) ) {
			switch (iaccessLevel) {
			case ACL.LEVEL_NOACCESS :
				return false;
			case ACL.LEVEL_DEPOSITOR :
			case ACL.LEVEL_READER :
			case ACL.LEVEL_AUTHOR :
			case ACL.LEVEL_EDITOR :
			case ACL.LEVEL_DESIGNER :
			case ACL.LEVEL_MANAGER : {
				return true;
			}
			default: {
				break;
			}
			}
		}
		trace("access level unknown, no access");
		return false; //by default it is false
	}//end userHasAccess

	/**
	 * This method will process an UploadManager removeFile command
	 * that comes from the javascript
	 * and uses the filename parameter.
	 * This is the JS Post version - get named values
	 */
	private boolean handleDetach(Document doc, BufferedReader br, String fileName) {
		boolean bref = true;
		boolean bfound = false;
		String lineRead=null;
		String oFileName=null;

		try {
			if (bIsPost) {
				lineRead = br.readLine();
				while (lineRead!=null) {
					if (lineRead.indexOf(NAME_KEY) > -1) {
						oFileName = lineRead.substring(lineRead.indexOf("=")+1);
						bfound = removeFile(doc, oFileName);
					}
					lineRead = br.readLine();
				}
			} else {
				bfound = removeFile(doc,fileName);
				oFileName=fileName;
			}

			// Now, save and close the document
			if (bfound) {
				trace(getAttachmentTimes(doc));
				doc.save();
			}
			trace("I have removed -->"+oFileName);

		} catch (IOException e) {
			trace(e.getMessage());
			bref = false;
		} catch (NotesException e) {
			trace("NOTES EXCEPTION: (" + e.id + ") " + e.text);
			bref = false;
		}
		return bref;
	}//end handleDetach

	private boolean removeFile(Document doc, String fileName) throws NotesException {
		EmbeddedObject eob = doc.getAttachment(fileName);
		if (eob!=null) {
			eob.remove();
			eob.recycle();
		}
		return true;
	}

	/**
	 * This method will handle downloading an attachment and will make
	 * use of the following url parameters: unid, filename
	 */

	private boolean handleDownload(Document doc,
			HttpServletRequest request,
			HttpServletResponse response, String fileName) {
		boolean bsuccess=true;
		InputStream stream=null;
		OutputStream o_strm = null;
		try {
			trace("trying to download an attachment..." + fileName);
			EmbeddedObject eob = doc.getAttachment(fileName);

			if (eob.getType()==EmbeddedObject.EMBED_ATTACHMENT) {
				o_strm = ContainerAdapterAccess.getOutputStream(response);
				//this is for a stream of bytes
				stream = eob.getInputStream();
				eob.getFileSize();
				int strmbuffersize = 1024;
				int tot_wr = 0;
				byte[] b_buff = new byte[strmbuffersize];
				while(true) {
					int count = stream.read(b_buff,0,strmbuffersize);
					if(count == -1) break;
					o_strm.write(b_buff, 0, count);
					tot_wr += count;
				}//end of while
				trace("total bytes read from the document " + tot_wr);
				trace("total bytes I expect  the document " + eob.getFileSize());

			}

			eob.recycle();
		} catch (IOException e) {
			trace(e.getMessage());
			bsuccess=false;
		} catch (NotesException e) {
			e.printStackTrace();
			trace("NOTES EXCEPTION: (" + e.id + ") " + e.text);
			bsuccess=false;
			trace("download failed!!!");
		} catch (Exception e) {
			e.printStackTrace();
			bsuccess=false;
		} finally {
			if (stream != null) try { stream.close(); } catch (IOException e) { trace(e.getMessage()); }
		}
		return bsuccess;
	}



	/**
	 * This method will upload a file and use the following
	 * url parameters: unid
	 */
	private boolean handleUpload(Document doc, HttpServletRequest request) {
		RichTextItem		rti		 = null;

		//helper flag vars
		boolean				bSuccess = true;
		File				tempFile=null;
		File				tempFile2 = null;

		try {
			String dir = generateTempDirectory(request.getServletPath());
			if (dir==null) {
				return false;
			}
			String sessionDir=dir+sessionID+File.separator;

			tempFile2=createDirectory(sessionDir);

			FileUpload fu = new FileUpload(sessionDir, request, bDebug);
			//now check to see that a filename (real element) exists
			Enumeration names = fu.getFileNames();
			if (!names.hasMoreElements()){
				bSuccess=false;
			}


			else   {
				String fileName=null;
				while (names.hasMoreElements()){
					fileName = (String)names.nextElement();
					trace("next file is called :" + fileName);
					String type = fu.getContentType(fileName);
					trace("File type is : " + type);
					tempFile = fu.getFile(fileName);
					rti = (RichTextItem)doc.getFirstItem(UPLOAD_ITEMNAME);
					if (rti==null) {
						rti = doc.createRichTextItem(UPLOAD_ITEMNAME);
					}
					rti.embedObject(EmbeddedObject.EMBED_ATTACHMENT, null, tempFile.getPath(), fileName);
					tempFile.delete();
					doc.save();
					rti.recycle();
					doc.save();
				}//end while
			}

		} catch (IOException e) {
			trace("IOException caught:"+e.getMessage());
			bSuccess=false;
		} catch (NotesException e) { //something broken if you get a NotesException
			trace("NOTES EXCEPTION: (" + e.id + ") " + e.text);
			bSuccess=false;
		} catch (Exception e){
			trace("Exception caught " + e.getMessage());
			e.printStackTrace();
			bSuccess=false;
		} finally{
			if ( tempFile != null) tempFile.delete();
			if ( tempFile2  != null) tempFile2.delete();
		}

		return bSuccess;
	}//end handleUpload

	//system temp directory with a trailing separator
	private String generateTempDirectory(String servlet) {
		String separator = System.getProperty("file.separator");
		String tempDir = getSystemTempDirectory();
		tempDir = tempDir+separator;
		trace("tempDir = " + tempDir);
		return tempDir;
	}

	private File createDirectory(String dir){
		File sessionDir = new File(dir);
		if(!sessionDir.exists()) {
			boolean bCreated=sessionDir.mkdirs();
			if(!bCreated)
				return null;
		}

		trace("create directory "+dir);
		return sessionDir;
	}

	private String getAttachmentTimes(Document doc)
	throws NotesException{
		trace("calling session.evaluate");
		Vector vector = null;
		String at="@AttachmentTimes";
		vector=null;

		if (vector==null) {
			return null;
		}
		String ats = (String)vector.firstElement();
		trace("vector first element is "+ats);
		trace("vector has "+vector.size()+" elements");
		trace("vector toString is "+vector.toString());
		for (Enumeration e = vector.elements(); e.hasMoreElements();){
			ats=ats+(String)e.nextElement();
			trace("attachment times are "+ats);
			if (e.hasMoreElements()) ats=ats+";";
		}
		return ats;
	}

	private void trace( String msg){

		if( bDebug ){
			System.out.println( msg );
		}
	}

	private String getSystemTempDirectory() {
		String tmpDir=null;
		File temp=null;
		try {
			temp = File.createTempFile("tempwar", "tmp");
			tmpDir=new String(temp.getParent());
			temp.delete();
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
		return tmpDir;
	}

	private String getRequestParameter(String namespace ,HttpServletRequest request, String key) {
		String value=null;
		DomStringBuffer buf = new DomStringBuffer();
		//first try the namespace version
		if (namespace!=null)
			buf.append(namespace);
		buf.append(key);
		value=request.getParameter(buf.toString());

		//the container has decoded the value already
		if (value!=null)
			return value;
		else if (namespace!=null) { //namespace is set so this is a jsf request. Look at key itself
			value=request.getParameter(key);
			if (value!=null)
				return value;
			else
				return null;
		} else
			return null;
	}



}//end class
