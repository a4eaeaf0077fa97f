/*
 * Works documents through the forms JSP pages. It covers display with item formatting and links,
 * editing and saving each datatype, new documents and responses, navigation, save-and-close and
 * delete through the view, server events, profile documents and error messages. Posts carry das_op
 * for the action, das_mode for the mode the page was in, and unid for the document. hiddenUnid
 * reads back the unid a save assigned, so later requests can name the new document.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.WebApp.has;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Issue 6: documents shown with domino:document, edited through domino:form (pages in src/test/webapp/forms). */
public class DocumentFormTest {
    /**
     * Prefix for the sample documents; each request adds a four-digit suffix.
     */
    static final String U = "8A1E5C0F3B2D4E6F8A1E5C0F3B2D";

    static String hiddenUnid(String page) {
        // \w+ takes the unid up to its closing quote. A page without the field fails the
        // assertion, with the page as the message.
        Matcher m = Pattern.compile("name=\"unid\" value=\"(\\w+)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void showsDocumentItemsLinksAndUnknownUnid() throws Exception {
        WebApp app = new WebApp();
        // The link's tab=a%2Bb+c is a+b c form-encoded, with + as %2B and the space as +.
        String page = app.get("/forms/show.jsp?unid=" + U + "0002&viewname=BySubject");
        has(page, "Subject=[Apple pie] Price=[6.00] Due=[2026-11-02] Day=[Nov 2, 2026]", "Tags=[baking, dessert]",
            "Body=[Apples, butter and a crisp crust.] Unid=[" + U + "0002]", "Created=[2026-01-12]",
            "Authors=[CN=Jane Admin/O=Sample]", "Fs=[Apple pie]", "Doc=[true]", "Parent=[]",
            // preserved values and the request's view name reach the link (addPreserveListToParams)
            "<a href=\"edit.jsp?viewname=BySubject&tab=a%2Bb+c&dbname=sample.nsf&unid=" + U + "0002\" >edit</a>",
            "&responseto=" + U + "0002\" >respond</a>");
        has(app.get("/forms/show.jsp?unid=" + U + "0101"), "Subject=[Re: Apple pie]",
            "Parent=[<a href=\"show.jsp?dbname=sample.nsf&unid=" + U + "0002\" >up</a>]");
        // An unknown unid shows the not-found texts and renders none of the items.
        page = app.get("/forms/show.jsp?unid=" + U + "0999");
        has(page, "No such document.", "No such topic");
        assertFalse(page, page.contains("Subject=["));
    }

    @Test
    public void editedDocumentKeepsPostedValuesOfEachDatatype() throws Exception {
        WebApp app = new WebApp();
        // E, posted from DISPLAY, switches the page to edit mode with the stored values in its
        // inputs.
        has(app.post("/forms/edit.jsp", "unid", U + "0003", "das_op", "E", "das_mode", "DISPLAY"),
            "Mode=[edit]", "<input name=\"Subject\" value=\"Banana bread\" >");
        // The values hold %, + and HTML, so any wrong decoding or escaping shows up. Colors is
        // posted twice to make a two-value item. Tags comes back as sweet;loaf, the list shown
        // with ';'.
        app.post("/forms/edit.jsp", "unid", U + "0003", "das_op", "S", "das_mode", "EDIT",
            "Subject", "Banana bread 50% + C++", "Price", "7.25", "Due", "2027-01-05", "Tags", "sweet,loaf",
            "Owner", "Ed Editor/Sample", "Editors", "CN=Ed Editor/O=Sample", "Audience", "CN=Bob Reader/O=Sample",
            "Notes", "a+b", "Colors", "red", "Colors", "blue", "Category", "Tools", "Pick", "2027-02-01",
            "Size", "L", "Body", "<b>Warm</b> 100%");
        String page = app.get("/forms/edit.jsp?unid=" + U + "0003&das_mode=EDIT");
        has(page, "<input name=\"Subject\" value=\"Banana bread 50% + C++\" >", "<input name=\"Price\" value=\"7.25\" >",
            "<input name=\"Due\" value=\"2027-01-05\" >", "<input name=\"Tags\" value=\"sweet;loaf\" >",
            "<input name=\"Owner\" value=\"Ed Editor/Sample\" >", "<input name=\"Editors\" value=\"CN=Ed Editor/O=Sample\" >",
            "<input name=\"Audience\" value=\"CN=Bob Reader/O=Sample\" >", "<textarea name=\"Notes\" >a+b</textarea>",
            "<input CHECKED name=\"Colors\" type=\"checkbox\" value=\"red\" ><input CHECKED name=\"Colors\" type=\"checkbox\" value=\"blue\" >",
            "<input CHECKED name=\"Category\" type=\"radio\" value=\"Tools\" >",
            // a date-typed radio shows the stored date selected (FormData.getItemMatch)
            "<input name=\"Pick\" type=\"radio\" value=\"2027-01-05\" ><input CHECKED name=\"Pick\" type=\"radio\" value=\"2027-02-01\" >",
            "<option SELECTED value=\"L\" >L</option><option ></option></select>", "&lt;b&gt;Warm&lt;/b&gt; 100%</textarea>");
        // The show page prints Body as HTML, while the edit textarea above shows it escaped.
        has(app.get("/forms/show.jsp?unid=" + U + "0003"), "Subject=[Banana bread 50% + C++] Price=[7.25] Due=[2027-01-05]",
            "Body=[<b>Warm</b> 100%]");
    }

    @Test
    public void newDocumentAndResponseAreSavedWithTheirParent() throws Exception {
        WebApp app = new WebApp();
        // W opens an empty new document: there is no unid field, and only inputs with defaults are
        // filled (Status Open, Count 3).
        String page = app.post("/forms/edit.jsp", "unid", U + "0004", "das_op", "W", "das_mode", "DISPLAY");
        has(page, "Mode=[edit]", "<input name=\"Subject\" >", "<input name=\"Status\" value=\"Open\" >",
            "<input name=\"Count\" value=\"3\" >");
        assertFalse(page, page.contains("name=\"unid\""));
        // A save without a unid creates the document, and the hidden unid field of the answer
        // names it.
        String unid = hiddenUnid(app.post("/forms/edit.jsp", "das_op", "S", "das_mode", "EDIT",
            "Subject", "Zucchini jam", "Price", "3.5", "Due", "2027-04-01", "Status", "Open"));
        // Price 3.5 shows as 3.50 with two decimals. Parent is empty because no responseto was
        // posted.
        has(app.get("/forms/show.jsp?unid=" + unid), "Subject=[Zucchini jam] Price=[3.50] Due=[2027-04-01]", "Parent=[]");
        has(app.get("/forms/edit.jsp?unid=" + unid), "Mode=[display]", "Body=[]");
        // HTML passed in the query string for Body and Tags shows escaped, never as tags.
        page = app.get("/forms/edit.jsp?unid=" + unid + "&Body=%3Ci%3Ex%3C/i%3E&Tags=%3Cu%3Et%3C/u%3E");
        has(page, "Body=[&lt;i&gt;x&lt;/i&gt;]", "&lt;u&gt;t&lt;/u&gt;");
        assertFalse(page, page.contains("<u>"));
        // R from the shown document (its unid posted, not an attribute) starts a new response to it
        page = app.post("/forms/edit.jsp", "unid", unid, "das_op", "R", "das_mode", "DISPLAY");
        has(page, "<input type=\"hidden\" name=\"responseto\" value=\"" + unid + "\">", "<input name=\"Subject\" >");
        assertFalse(page, page.contains("Zucchini jam"));
        String reply = hiddenUnid(app.post("/forms/edit.jsp", "responseto", unid, "das_op", "S", "das_mode", "EDIT",
            "Subject", "Zz reply"));
        has(app.get("/forms/show.jsp?unid=" + reply), "Subject=[Zz reply]",
            "<a href=\"show.jsp?dbname=sample.nsf&unid=" + unid + "\" >up</a>");
    }

    @Test
    public void navigatesSavesAndClosesAndDeletesThroughTheView() throws Exception {
        WebApp app = new WebApp();
        // The navigation links set the unid field to their target before navSubmit. So posting N
        // with 0005 already names the document to show, whose previous and next links point at
        // 0001 and 0006.
        String page = app.post("/forms/edit.jsp", "unid", U + "0005", "das_op", "N", "das_mode", "DISPLAY");
        has(page, "Unid=[" + U + "0005]", "Orange toolboxSubject",
            "DominoForm.unid.value='" + U + "0001';javascript:navSubmit( 'P' )",
            "DominoForm.unid.value='" + U + "0006';javascript:navSubmit( 'N' )");
        // SC saves and answers with a script that loads edit.jsp for the same document.
        page = app.post("/forms/edit.jsp", "unid", U + "0007", "das_op", "SC", "das_mode", "EDIT", "Subject", "Garden guide 2");
        has(page, "<script>location.href=\"edit.jsp?unid=" + U + "0007\";</script>");
        has(app.get("/forms/show.jsp?unid=" + U + "0007"), "Subject=[Garden guide 2]");
        // D deletes 0009 and redirects to the neighbouring 0007, keeping viewname in the URL.
        page = app.post("/forms/edit.jsp?viewname=BySubject", "unid", U + "0009", "das_op", "D", "das_mode", "DISPLAY");
        has(page, "<script>location.href=\"/forms/edit.jsp?viewname=BySubject&unid=" + U + "0007\";</script>");
        has(app.get("/forms/show.jsp?unid=" + U + "0009"), "No such document.");
    }

    @Test
    public void serverEventsActionsAndSaveNow() throws Exception {
        WebApp app = new WebApp();
        // The Done action marks the document without closing it: Subject stays Hammer and Stamp
        // stays empty. A save-and-close on 0008 then runs the closing event, which sets Stamp to
        // checked and keeps it stored.
        String page = app.post("/forms/action.jsp", "unid", U + "0004", "das_op", "Done", "das_mode", "DISPLAY");
        has(page, "marked", "<a href=\"javascript:navSubmit( 'Done' ) ;\" name=\"Done\" >Mark done</a>");
        assertFalse(page, page.contains("closing"));
        has(app.get("/forms/show.jsp?unid=" + U + "0004"), "Subject=[Hammer]");
        has(app.get("/forms/action.jsp?unid=" + U + "0004"), "Status=[Done] Stamp=[]");
        page = app.post("/forms/action.jsp", "unid", U + "0008", "das_op", "SC", "das_mode", "EDIT", "Subject", "Java now");
        has(page, "closing", "Stamp=[checked]");
        has(app.get("/forms/action.jsp?unid=" + U + "0008"), "Stamp=[checked]", "Java now");
    }

    @Test
    public void profileDocumentPerUser() throws Exception {
        WebApp app = new WebApp();
        // color=green writes the per-user profile. Later requests with any unid, even an unknown
        // one, read the same profile. shared=teal shows in Item at once and as Shared on the next
        // request.
        has(app.get("/forms/profile.jsp?color=green"), "Color=[green]");
        // its children work on the profile document, whatever unid the URL names
        has(app.get("/forms/profile.jsp?shared=teal&unid=" + U + "0002"), "Color=[green] Item=[green]", "Shared=[]\nItem=[teal]");
        has(app.get("/forms/profile.jsp?unid=" + U + "0999"), "Color=[green]", "Shared=[teal]");
    }

    @Test
    public void mistakesGiveTheLibrarysMessages() throws Exception {
        String page = new WebApp().get("/forms/errors.jsp");
        // Each letter marks one mistake on the page. Its message names the tag, or the form's
        // generated name, then an error code and the escaped text.
        has(page, "A=[<b>&lt;domino:lastaccessed&gt;:INVALID_CONTEXT:",
            "B=[<b>&lt;domino:setitem&gt;:INVALID_ATTRIBUTE:Invalid value &quot;bogus&quot; for the datatype attribute of &lt;domino:setitem&gt;",
            "C=[<b>&lt;domino:select&gt;:INVALID_ATTRIBUTE:&lt;domino:select&gt; has an invalid or unknown data type.</b>]",
            "D=[<b>form.forms.errors.jsp.g:INVALID_ATTRIBUTE:Invalid value &quot;SIDEWAYS&quot; for the editmode attribute",
            "E=[]none",
            // a database that does not open is reported, not taken for a missing document
            "F=[<b>form.forms.errors.jsp.k:DB_NOT_FOUND:Database nosuch.nsf could not be opened",
            "G=[<b>&lt;domino:document&gt;:DB_NOT_FOUND:Database nosuch.nsf could not be opened");
    }

    @Test
    public void appletEditorReadsItsNamespacedField() throws Exception {
        // The applet's hidden field and its script both put the p1_ prefix before the item name
        // Body.
        has(new WebApp().get("/forms/applet.jsp"), "<input type='hidden' name='p1_Body' value='Apples, butter and a crisp crust.'>",
            "rtop1_Body.RichTextData = document.forms[0].p1_Body.value;");
    }
}
