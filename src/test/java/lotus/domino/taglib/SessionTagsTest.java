/*
 * Exercises session and database tags, access-level tags, Sametime output, the session manager and
 * the jar resource reader. Most tests render JSP pages under /session through WebApp and look for
 * bracketed markers, while two tests call DominoSessionManager and JarResources directly.
 * Durations and name presets depend on state kept between requests, so those tests reuse one
 * WebApp. The other tests start fresh so nothing carries over.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import lotus.domino.beans.JarResources;

/** Issue 11: sessions and databases, access-level tags, Sametime tags, library calls. */
public class SessionTagsTest {
    private static String access(String user, String pwd, String db) throws Exception {
        // Builds the access.jsp query; only spaces in the user name are turned into '+', the form
        // encoding of a space. Password and database go in as given, so they must need no
        // escaping.
        return new WebApp().get("/session/access.jsp?u=" + user.replace(' ', '+') + "&p=" + pwd + "&db=" + db);
    }

    @Test
    public void usersOfDifferentLevelsSeeDifferentBodies() throws Exception {
        String jane = access("Jane Admin", "secret", "sample.nsf");
        // The bracketed flags differ with each user's access level, and the braced part shows
        // which author and reader bodies were rendered for the document.
        assertTrue(jane, jane.contains("Jane Admin:[-DeRAEDM]") && jane.contains("{docauthor+docreader}"));
        String ed = access("Ed Editor", "editor", "sample.nsf");
        assertTrue(ed, ed.contains("Ed Editor:[-RAEnotM]") && ed.contains("{docauthor+docreader}"));
        String bob = access("Bob Reader", "reader", "sample.nsf");
        assertTrue(bob, bob.contains("Bob Reader:[-RnotM]") && bob.contains("{notauthor+docreader}"));
        // An empty user and password give an anonymous session, here opened on a different
        // database.
        String anon = access("", "", "mail.box");
        assertTrue(anon, anon.contains("Anonymous:[-DenotM]"));
    }

    @Test
    public void wrongPasswordAndUnknownDatabaseGiveMessages() throws Exception {
        String page = access("Ed Editor", "wrong", "sample.nsf");
        assertTrue(page, page.contains("&lt;domino:session&gt;:DOMINO_ERROR:Password or user name is incorrect"));
        // A failed login must suppress the session body, so the user's line must be absent.
        assertFalse(page, page.contains("Ed Editor:"));
        page = access("Ed Editor", "editor", "nosuch.nsf");
        assertTrue(page, page.contains("DB_NOT_FOUND:Database nosuch.nsf could not be opened on server CN=Server/O=Sample."));
        // user "Bob Readerr" with password "eader" gets no session of Bob Reader / reader
        page = new WebApp().get("/session/credentials.jsp");
        WebApp.has(page, "[Bob Reader]", "&lt;domino:session&gt;:DOMINO_ERROR:Password or user name is incorrect");
        // The shifted pair must produce only the login message and never render its own marker.
        assertFalse(page, page.contains("shifted=["));
    }

    @Test
    public void durationsSharePerRequestOrPerHttpSession() throws Exception {
        WebApp app = new WebApp();
        // PAGE and forever behave alike: even on the second request of the same app, nested tags
        // do not share the session and no remote session is kept.
        for (String d : new String[] {"PAGE", "forever"}) {
            app.get("/session/durations.jsp?d=" + d);
            String page = app.get("/session/durations.jsp?d=" + d);
            assertTrue(page, page.contains("nested-shared=false") && page.contains("remote-kept=false"));
        }
        // REQUEST shares the session with nested tags within one request but still keeps nothing
        // between requests.
        app.get("/session/durations.jsp?d=REQUEST");
        String page = app.get("/session/durations.jsp?d=REQUEST");
        assertTrue(page, page.contains("nested-shared=true") && page.contains("remote-kept=false"));
        // With SESSION, the first request finds nothing kept, and the second request in the same
        // HTTP session reuses the remote session.
        page = app.get("/session/durations.jsp?d=SESSION");
        assertTrue(page, page.contains("remote-kept=false"));
        page = app.get("/session/durations.jsp?d=SESSION");
        assertTrue(page, page.contains("nested-shared=true") && page.contains("remote-kept=true"));
    }

    @Test
    public void endOfHttpSessionReleasesEverySessionItKept() throws Exception {
        // Opens two remote sessions with SESSION duration, then calls valueUnbound with a null
        // event as the end of the HTTP session. Both sessions must come back null, so the release
        // path must not depend on the event.
        DominoSessionManager mgr = new DominoSessionManager(true);
        ManagedSession bob = mgr.getManagedSession(false, "Bob Reader", "reader", "remote", null, "SESSION", null);
        ManagedSession ed = mgr.getManagedSession(false, "Ed Editor", "editor", "remote", null, "SESSION", null);
        mgr.valueUnbound(null);
        assertNull(bob.getSession());
        assertNull(ed.getSession());
    }

    @Test
    public void namesComeFromPresetsThenParametersThenDefaults() throws Exception {
        WebApp app = new WebApp();
        // An empty t with no parameters falls back to the defaults: the admin user in sample.nsf.
        String page = app.get("/session/names.jsp?t=");
        assertTrue(page, page.contains("Jane Admin in sample.nsf"));
        // Request parameters override the defaults.
        page = app.get("/session/names.jsp?t=&dbname=other.nsf&user=Bob+Reader&password=reader");
        assertTrue(page, page.contains("Bob Reader in other.nsf"));
        // A preset wins over the parameters given in the same request.
        page = app.get("/session/names.jsp?t=preset&dbname=sample.nsf&user=Bob+Reader&password=reader");
        assertTrue(page, page.contains("Ed Editor in other.nsf"));
        // t=default replaces the defaults kept in this app, so the next plain request yields the
        // reader in other.nsf instead of the first defaults.
        app.get("/session/names.jsp?t=default");
        page = app.get("/session/names.jsp?t=");
        assertTrue(page, page.contains("Bob Reader in other.nsf"));
    }

    @Test
    public void dojkeyAndSessionManagerKey() throws Exception {
        // Each case uses a new WebApp so a key stored in one case cannot leak into the next; here
        // the manager key is taken from the query string.
        String page = new WebApp().get("/session/keys.jsp?t=request&sessionmgrkey=lotus.domino.taglib.SessionMgrKey");
        assertTrue(page, page.contains("user=Bob Reader") && page.contains("db-shared=true"));
        page = new WebApp().get("/session/keys.jsp?t=session");
        assertTrue(page, page.contains("user=Ed Editor"));
        page = new WebApp().get("/session/keys.jsp?t=mgr");
        assertTrue(page, page.contains("user=Jane Admin"));
        page = new WebApp().get("/session/keys.jsp?t=nomgr");
        // A key with no manager stored under it produces the library message naming that key.
        assertTrue(page, page.contains("No DominoSessionManager found at key: myMgr"));
    }

    @Test
    public void dbInsideSessionMustMatchItsHostAndUser() throws Exception {
        // A db tag nested in a session must use the session's host and user. Each mismatch gets
        // its own message, with the quotes HTML-escaped.
        String page = new WebApp().get("/session/mismatch.jsp");
        assertTrue(page, page.contains("[Bob Reader]"));
        assertTrue(page, page.contains("The host attribute of &lt;domino:db&gt; (&quot;other.example.com&quot;) does not match"
            + " the host of the enclosing session (&quot;srv1.example.com&quot;)."));
        assertTrue(page, page.contains("The user attribute of &lt;domino:db&gt; (&quot;Ed Editor&quot;) does not match"
            + " the user of the enclosing session (&quot;Bob Reader&quot;)."));
    }

    @Test
    public void sametimeTagsWriteReferencesOnlyWithAServer() throws Exception {
        String page = new WebApp().get("/session/sametime.jsp?s=st.example.com");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the exact
        // number of stylesheet references, which must be three.
        assertEquals(page, 3, page.split("href='http://st.example.com/stlinks/stlinks.css' rel='stylesheet'", -1).length - 1);
        assertTrue(page, page.contains("setSTLinksURL('http://st.example.com/stlinks');"));
        assertTrue(page, page.contains("writeSametimeLink('CN=Ed Editor/O=Sample', 'Ed', true, true);"));
        assertTrue(page, page.contains("writeSametimeLink('bob', 'Bob R.', false, false);"));
        assertTrue(page, page.contains("writeSametimeLink('ann', 'Ann', false, false);"));
        assertTrue(page, page.contains("writeSTLinksApplet('Jane Admin', 'secret', false);"));
        assertTrue(page, page.contains("writeSTLinksApplet('Bob Reader', 'reader', false);"));
        assertTrue(page, page.contains("STLinksPageLoaded();"));
        assertTrue(page, page.contains("<frameset rows=\"20%,*,0\" >\n<frame src=\"main.jsp\"><frame src='stbody.jsp' name='stapplet'"));
        page = new WebApp().get("/session/sametime.jsp");
        // Without a server, no Sametime host, script or frameset is written, but the plain frame
        // still is.
        assertFalse(page, page.contains("st.example.com") || page.contains("script") || page.contains("frameset"));
        assertTrue(page, page.contains("[fs]") && page.contains("<frame src=\"main.jsp\">"));
    }

    @Test
    public void jarResourcesFromStreamAndFile() throws Exception {
        // Builds a zip in memory with a directory entry and two files, then writes the same bytes
        // to a temporary file so both constructors read identical content.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dir/"));
            zip.putNextEntry(new ZipEntry("dir/a.txt"));
            zip.write("alpha".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write("bravo bravo".getBytes("UTF-8"));
        }
        File file = File.createTempFile("jarres", ".zip");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        // Runs the same checks on the stream constructor and the path constructor.
        for (JarResources jar : new JarResources[] {
                new JarResources(new ByteArrayInputStream(bytes.toByteArray())), new JarResources(file.getPath())}) {
            assertTrue(jar.isValid());
            assertEquals("alpha", new String(jar.getResource("dir/a.txt"), "UTF-8"));
            assertEquals("bravo bravo", new String(jar.getResource("b.txt"), "UTF-8"));
            // A directory entry yields no resource.
            assertNull(jar.getResource("dir/"));
        }
        // A missing file does not throw; the object only reports itself invalid.
        assertFalse(new JarResources(file.getPath() + ".missing").isValid());
        // the file is closed again: no descriptor of this JVM points at it (where /proc shows them)
        File[] fds = new File("/proc/self/fd").listFiles();
        // listFiles returns null where /proc/self/fd does not exist, and the loop then checks
        // nothing.
        for (int i = 0; fds != null && i < fds.length; i++)
            assertFalse(fds[i].getPath(), fds[i].getCanonicalPath().equals(file.getCanonicalPath()));
    }

    @Test
    public void parametersAreDecodedOnceAndPreservedValuesKeptInTheirScope() throws Exception {
        // The plus and percent signs in the query arrive still encoded exactly as sent, so they
        // were not decoded twice. s1 and s2 are not in the query, so they come from values the
        // page preserves itself.
        String page = new WebApp().get("/session/preserve.jsp?q=a%2Bb+c&stserver=5%25+x%2By");
        WebApp.has(page, "DominoArgs[escape('q')]='a%2Bb+c';", "DominoArgs[escape('stserver')]='5%25+x%2By';",
            "DominoArgs[escape('s1')]='one';", "DominoArgs[escape('s2')]='two';",
            "q=a%2Bb+c&", "stserver=5%25+x%2By&", "s1=one&", "s2=two&");
    }

    @Test
    public void portalAdapterNamespaceAndUrisReachNamesAndLinks() throws Exception {
        // The unid parameter carries the namespace prefix p1_, and the page must resolve it and
        // write its links under the /portal/p1 URI.
        String page = new WebApp().get("/session/portal.jsp?p1_unid=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0003");
        assertTrue(page, page.contains("Banana bread <a href=\"/portal/p1?page=show.jsp&"));
        assertTrue(page, page.contains("unid=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0003"));
        assertTrue(page, page.contains("var actionURL = \"/portal/p1?page=self\";"));
        assertTrue(page, page.contains("<a href=\"javascript:p1_navSubmit( 'go' ) ;\" name=\"p1_go\" >Go</a>"));
        // without a form the operation goes into the arguments that selfNavigate prefixes once
        assertTrue(page, page.contains("p1_DominoArgs['das_op'] = escape(opValue);"));
        assertTrue(page, page.contains("actionURL += '?' + \"p1_\";"));
    }
}
