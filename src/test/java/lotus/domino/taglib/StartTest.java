/*
 * Checks the start and util pages end to end. The index page must show the signed-in user and the
 * view rows. After a topic is saved without a price, the util page must report a formatting error
 * on that row while still listing the others.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void indexPageShowsUserAndViewDocuments() throws Exception {
        String page = new WebApp().get("/");
        assertTrue(page, page.startsWith("HTTP 200"));
        assertTrue(page, page.contains("Signed in as <b>Jane Admin</b>"));
        assertTrue(page, page.contains("<tr><td>Apple pie</td><td>Fruit</td><td>6</td></tr>"));
        assertTrue(page, page.contains("<tr><td>Hammer</td><td>Tools</td><td>12</td></tr>"));
    }

    @Test
    public void utilPageShowsAllOnceATopicHasNoPrice() throws Exception {
        WebApp app = new WebApp();
        // Saves a document through documents.jsp with an empty Price, the value that later makes
        // util:format fail on that row.
        WebApp.has(app.post("/documents.jsp", "das_op", "S", "das_mode", "EDIT", "Subject", "No price yet", "Price", ""),
            "No price yet");
        String page = app.get("/util.jsp");
        assertTrue(page, page.startsWith("HTTP 200"));
        WebApp.has(page, "<tr><td>No price yet</td><td><b>&lt;util:format&gt;:JAVA_ERROR:",
            "<tr><td>Orange marmalade</td><td>4.50</td></tr>", "Hello Jane, you have 9 topics.",
            "supports frames: false", "INVALID_ATTRIBUTE:Invalid value &quot;bogus&quot;");
    }
}
