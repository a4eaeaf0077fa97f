/*
 * Drives the upload servlet and the attachment tags end to end through WebApp sessions. A GET of
 * list.jsp first puts credentials into the session. upload then builds the multipart body the
 * upload control would post, and the tests download, delete and list attachments to check the
 * stored bytes and the rendered form. Each test appends its own digit to UNID, so it works on a
 * document no other test touches. The last test writes raw HTTP on a socket to hold an upload open
 * while a delete arrives.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** Issue 8: attachments through UploadHandler and the attachment tags of a domino:form. */
public class AttachmentTest {
    static final String UNID = "8A1E5C0F3B2D4E6F8A1E5C0F3B2D000";
    /**
     * Base query for download and delete: callers append the test's digit, which completes the
     * unid, then the tagaction and filename.
     */
    static final String SERVLET = "/UploadHandler?dbname=sample.nsf&unid=" + UNID;
    // ends with line breaks (the one before the boundary is not file data)
    static final String A = "line one\r\nline two\r\n\r\n";
    // 511 bytes without a final line break: the read buffer splits the CR LF before the boundary
    static final String B = repeat('y', 300) + "\r" + repeat('z', 210);

    /**
     * A new char array starts filled with '\0', and every one of those is replaced by c, so n = 0
     * gives "".
     */
    static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    /** Posts files (name, content pairs) as the upload control does: multipart, with an empty file input first. */
    static String upload(WebApp w, String doc, String... files) throws Exception {
        // The leading part has filename="" and an empty body, as a file input left blank sends.
        // Its header block ends with a blank line, and the part ends with one more CR LF before
        // the next delimiter.
        StringBuilder b = new StringBuilder("------XyZ\r\nContent-Disposition: form-data; name=\"f0\"; filename=\"\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n\r\n");
        // Files come as name, content pairs, so i steps by 2 and the parts are named f1, f3, f5
        // and so on: the second file (i = 2) is posted as f3. The CR LF after each content belongs
        // to the next delimiter, not to the file.
        for (int i = 0; i < files.length; i += 2)
            b.append("------XyZ\r\nContent-Disposition: form-data; name=\"f").append(i + 1).append("\"; filename=\"")
                .append(files[i]).append("\"\r\nContent-Type: text/plain\r\n\r\n").append(files[i + 1]).append("\r\n");
        // The closing delimiter adds -- after the boundary. Each delimiter line puts two more
        // dashes before ----XyZ, the boundary named in the header.
        b.append("------XyZ--\r\n");
        // ISO-8859-1 turns every char into exactly one byte, so the byte counts of A and B hold on
        // the wire as written.
        return w.send("POST", "/UploadHandler?tagaction=upload&dbname=sample.nsf&unid=" + doc,
            "multipart/form-data; boundary=----XyZ", b.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Reading A back exactly, its blank lines included, shows that only the CR LF before the
     * boundary is dropped from the stored file.
     */
    @Test
    public void uploadedFilesComeBackByteForByteAndDeleteRemovesOne() throws Exception {
        WebApp w = new WebApp();
        w.get("/attachments/list.jsp?unid=" + UNID + "1"); // the form leaves the credentials in the session
        assertTrue(upload(w, UNID + "1", "a.txt", A, "b.txt", B).contains("SUCCESS;UNID=" + UNID + "1"));
        assertEquals("HTTP 200\n" + A, w.get(SERVLET + "1&tagaction=download&filename=a.txt"));
        // B is 300 + 1 + 210 = 511 bytes and must come back with its lone CR and no trailing CR
        // LF.
        assertEquals("HTTP 200\n" + B, w.get(SERVLET + "1&tagaction=download&filename=b.txt"));
        // a GET after a POST
        assertTrue(w.get(SERVLET + "1&tagaction=delete&filename=a.txt").contains("SUCCESS;UNID="));
        String page = w.get("/attachments/list.jsp?unid=" + UNID + "1");
        assertFalse(page, page.contains(">a.txt</a>"));
        assertTrue(page, page.contains(">b.txt</a>"));
    }

    /**
     * The name with a space, a plus and a percent checks two things. The download link is
     * form-encoded (space as +, + as %2B, % as %25), while the checkbox value keeps the raw name.
     * Checkbox names follow list position: e 1+1%.txt is third, so attlist_2.
     */
    @Test
    public void formListsAttachmentsAndDeletesTickedOnes() throws Exception {
        WebApp w = new WebApp();
        w.get("/attachments/list.jsp?unid=" + UNID + "2");
        upload(w, UNID + "2", "c.txt", "C", "d.txt", "D", "e 1+1%.txt", "E");
        String page = w.get("/attachments/list.jsp?unid=" + UNID + "2");
        assertTrue(page, page.contains("<param name=Attachment_Names value=\"c.txt,d.txt,e 1+1%.txt\">"));
        assertTrue(page, page.contains("codebase=\"http://localhost:" + WebApp.port() + "/domjava/iNotes6.cab#Version=6,0,36,0\""));
        assertTrue(page, page.contains("<input type=checkbox name=\"attlist_0\" value=\"c.txt\">&nbsp;<a href=\"/UploadHandler?"
            + "filename=c.txt&tagaction=download&unid=" + UNID + "2&dbname=sample.nsf\" target=\"_self\" >c.txt</a>"));
        String link = "/UploadHandler?filename=e+1%2B1%25.txt&tagaction=download&unid=" + UNID + "2&dbname=sample.nsf";
        assertTrue(page, page.contains("<input type=checkbox name=\"attlist_2\" value=\"e 1+1%.txt\">&nbsp;<a href=\"" + link + "\""));
        // the servlet takes a parameter as the container decoded it
        assertEquals("HTTP 200\nE", w.get(link));
        // A space written as %20 instead of + decodes to the same filename, so both links fetch E.
        assertEquals("HTTP 200\nE", w.get(SERVLET + "2&tagaction=download&filename=e%201%2B1%25.txt"));
        assertTrue(page, page.contains("<a href=\"javascript:dominoDeleteAttachments();\" >Delete ticked</a>"));
        assertTrue(page, page.contains("confirm(\"Delete the selected attachments?\")"));
        // das_op DA, sent with the ticked checkboxes and attlist_fileList (the ticked names, each
        // ended by ';'), deletes c.txt and e 1+1%.txt and leaves d.txt.
        page = w.post("/attachments/list.jsp", "unid", UNID + "2", "das_op", "DA", "das_mode", "DISPLAY",
            "attlist_0", "c.txt", "attlist_2", "e 1+1%.txt", "attlist_fileList", "c.txt;e 1+1%.txt;");
        assertFalse(page, page.contains(">c.txt</a>"));
        assertFalse(page, page.contains(">e 1+1%.txt</a>"));
        assertTrue(page, page.contains(">d.txt</a>"));
    }

    /**
     * Bob logs in with a reader account in a session of his own. Upload and delete answer ERROR
     * with the unid, while download still works. The admin's list afterwards names only e.txt, so
     * f.txt was not stored and e.txt was not removed.
     */
    @Test
    public void readerIsRefusedUploadAndDelete() throws Exception {
        WebApp admin = new WebApp();
        admin.get("/attachments/list.jsp?unid=" + UNID + "3");
        assertTrue(upload(admin, UNID + "3", "e.txt", "E").contains("SUCCESS"));
        WebApp bob = new WebApp();
        bob.get("/attachments/list.jsp?unid=" + UNID + "3&user=Bob%20Reader&password=reader");
        assertTrue(upload(bob, UNID + "3", "f.txt", "F").contains("ERROR;UNID=" + UNID + "3"));
        assertTrue(bob.get(SERVLET + "3&tagaction=delete&filename=e.txt").contains("ERROR;UNID="));
        assertEquals("HTTP 200\nE", bob.get(SERVLET + "3&tagaction=download&filename=e.txt"));
        String page = admin.get("/attachments/list.jsp?unid=" + UNID + "3");
        assertTrue(page, page.contains("<param name=Attachment_Names value=\"e.txt\">"));
    }

    @Test
    public void harmlessMistakesGetTheErrorAnswer() throws Exception {
        WebApp w = new WebApp();
        w.get("/attachments/list.jsp?unid=" + UNID + "4");
        // A missing dbname gives ERROR, a colon and the message. An unknown unid gives ERROR;UNID=
        // with a semicolon, for downloads and uploads alike. trim drops the whitespace after the
        // answer.
        String r = w.get("/UploadHandler?tagaction=download&unid=" + UNID + "4&filename=x.txt");
        assertEquals("HTTP 200\nERROR:No Database specified", r.trim());
        r = w.get("/UploadHandler?tagaction=download&dbname=sample.nsf&unid=FFFF&filename=x.txt");
        assertEquals("HTTP 200\nERROR;UNID=FFFF", r.trim());
        assertTrue(upload(w, "FFFF", "g.txt", "G").contains("ERROR;UNID=FFFF"));
    }

    @Test
    public void deleteLinkWithoutAttachmentListSaysSoAndAttachmentsWithoutNameTakeTheDefault() throws Exception {
        // An attachment tag without a name takes DominoAttachment both for its field and for its
        // submit function.
        String page = new WebApp().get("/attachments/nolist.jsp");
        assertTrue(page, page.contains("Deleting attachments needs a domino:attachmentlist inside the same domino:form."));
        WebApp.has(page, " name=\"DominoAttachment\"", "function DominoAttachmentOnSubmit() {");
    }

    @Test
    public void aDeleteWaitsForAnUploadStillArriving() throws Exception {
        WebApp w = new WebApp();
        w.get("/attachments/list.jsp?unid=" + UNID + "6");
        upload(w, UNID + "6", "h.txt", "H");
        // A separate connection opens a second session through list.jsp. Only the name=value part
        // of its Set-Cookie is sent back on the raw request.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + WebApp.port()
            + "/attachments/list.jsp?unid=" + UNID + "6").openConnection();
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        byte[] body = ("------XyZ\r\nContent-Disposition: form-data; name=\"f1\"; filename=\"i.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\nI\r\n------XyZ--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        try (Socket s = new Socket("localhost", WebApp.port())) {
            OutputStream out = s.getOutputStream();
            // Content-Length must equal body.length for the server to wait for the rest of the
            // body. Connection: close makes the server end the stream, so the Scanner, with \A as
            // delimiter, reads the whole answer.
            out.write(("POST /UploadHandler?tagaction=upload&dbname=sample.nsf&unid=" + UNID + "6 HTTP/1.1\r\n"
                + "Host: localhost\r\nCookie: " + cookie + "\r\nConnection: close\r\nContent-Length: " + body.length
                + "\r\nContent-Type: multipart/form-data; boundary=----XyZ\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // Only 20 bytes go out at first; the delete then starts on another thread while the
            // rest of the body is held back for 500 ms. Both requests must answer SUCCESS, and the
            // list afterwards shows h.txt gone and i.txt stored.
            out.write(body, 0, 20);
            out.flush();
            Thread.sleep(300);
            FutureTask<String> delete = new FutureTask<>(() -> w.get(SERVLET + "6&tagaction=delete&filename=h.txt"));
            new Thread(delete).start();
            Thread.sleep(500);
            out.write(body, 20, body.length - 20);
            out.flush();
            assertTrue(new Scanner(s.getInputStream(), "ISO-8859-1").useDelimiter("\\A").next().contains("SUCCESS;UNID="));
            assertTrue(delete.get().contains("SUCCESS;UNID="));
        }
        String page = w.get("/attachments/list.jsp?unid=" + UNID + "6");
        assertFalse(page, page.contains(">h.txt</a>"));
        assertTrue(page, page.contains(">i.txt</a>"));
    }
}
