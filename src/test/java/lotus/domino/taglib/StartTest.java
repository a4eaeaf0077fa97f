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
}
