/*
 * Drives the formula, mail and agent JSP pages through an in-process WebApp and checks markers in
 * the returned page text. Each test builds its own WebApp. A test that makes several requests
 * reuses one app, so later requests see what earlier ones left behind, such as a mail posted
 * before the page that lists it.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormulaMailAgentTest {
    /**
     * Shared prefix of document ids; the agent test appends a four-character suffix to it to
     * address one document.
     */
    private static final String UNID = "8A1E5C0F3B2D4E6F8A1E5C0F3B2D";

    @Test
    public void formulaIsEvaluatedAloneAndAgainstTheDocument() throws Exception {
        String page = new WebApp().get("/formula/formulas.jsp");
        assertTrue(page, page.contains("A[AB-5]"));
        assertTrue(page, page.contains("B[[x, y]]"));
        assertTrue(page, page.contains("C[Banana bread dear]"));
        assertTrue(page, page.contains("D[10.50]"));
    }

    @Test
    public void mailIsDeliveredToEachTrimmedRecipient() throws Exception {
        WebApp app = new WebApp();
        // The output of this first post is not checked, but its mail must still appear in the page
        // returned by the second post, so both posts go through the same app.
        app.post("/formula/mail.jsp", "to", "ann@example.com, bob@example.com", "subject", "Plain", "body", "Hello there");
        String page = app.post("/formula/mail.jsp", "to", "cy@example.com;dee@example.com", "subject", "Html",
            "enc", "text/html", "body", "<b>Hi</b>");
        // Each recipient list also holds the fixed cc address and two bcc addresses after the
        // given ones, and both the ', ' and ';' separators come out as ', '.
        assertTrue(page, page.contains("<p>Plain|ann@example.com, bob@example.com, cc@example.com, b1@example.com, b2@example.com|cc@example.com|CN=Jane Admin/O=Sample|1|N|1|Hello there</p>"));
        assertTrue(page, page.contains("<p>Html|cy@example.com, dee@example.com, cc@example.com, b1@example.com, b2@example.com|cc@example.com|CN=Jane Admin/O=Sample|1|N|1|<b>Hi</b></p>"));
    }

    @Test
    public void agentRunsOnTheGivenOrEnclosingDocumentElseOnAll() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/formula/agent.jsp?u=" + UNID + "0001");
        assertTrue(page, page.contains("Orange marmalade=Done") && page.contains("Hammer=Open"));
        page = app.get("/formula/agent.jsp?d=" + UNID + "0004");
        assertTrue(page, page.contains("Hammer=Done") && page.contains("Apple pie=Open"));
        page = app.get("/formula/agent.jsp?all=1");
        // Once the agent runs on all documents, no entry is left Open.
        assertFalse(page, page.contains("=Open"));
    }

    @Test
    public void mistakesGiveTheLibraryMessages() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/formula/errors.jsp");
        assertTrue(page, page.contains("F[<b>&lt;domino:formula&gt;:INVALID_CONTEXT:domino:formula must be nested"));
        assertTrue(page, page.contains("A[<b>&lt;domino:runagent&gt;:AGENT_NOT_FOUND:Agent NoSuchAgent not found.</b>"));
        assertTrue(page, page.contains("M[<b>&lt;domino:mailto&gt;:INVALID_ATTRIBUTE:"));
        // A plain GET of mail.jsp sends no form values, and no Rtf line may appear.
        page = app.get("/formula/mail.jsp");
        assertFalse(page, page.contains("<p>Rtf|"));
    }
}
