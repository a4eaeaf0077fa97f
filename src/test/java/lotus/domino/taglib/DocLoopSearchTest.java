/*
 * Renders the docloop JSP pages through WebApp and checks their text. The pages cover loops over a
 * database, a view, search results and responses, posted selections, full-text search options,
 * dbselect option lists, and dbfill form filling with its data kept in the HTTP session. Expected
 * document lists are written in output order, each entry ended by '|'.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.WebApp.has;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 5: document loops, full-text search and select lists from a view (pages in src/test/webapp/docloop). */
public class DocLoopSearchTest {
    /**
     * Documents are named by this prefix plus a four-digit suffix, as in UNID + "0002".
     */
    private static final String UNID = "8A1E5C0F3B2D4E6F8A1E5C0F3B2D";

    @Test
    public void docloopWalksEachSource() throws Exception {
        String page = new WebApp().get("/docloop/loops.jsp");
        // A newline right after the last entry pins the end of the list, so no further entry may
        // follow on that line.
        has(page, "DB:Orange marmalade|Apple pie|Banana bread|\n", "TWO:Banana bread|Orange marmalade|\n",
            "VIEW:Banana bread=0003|Bread baking basics=0009|\n",
            "DESC:Java in practice|Orange toolbox|\n",
            "FT:Orange marmalade|Orange toolbox|\n",
            "Bread baking basics|Garden guide|\n",
            "RESP:Re: Apple pie|\n");
    }

    @Test
    public void selectedloopShowsPostedSelection() throws Exception {
        WebApp app = new WebApp();
        has(app.get("/docloop/selected.jsp"), "type=\"checkbox\" value=\"" + UNID + "0002\" >Apple pie", "SEL:\n");
        String page = app.post("/docloop/selected.jsp", "BySubject_select", UNID + "0002", "BySubject_select", UNID + "0009");
        // Either order is accepted, so the check fixes which documents come out, not their order.
        assertTrue(page, page.contains("SEL:Apple pie|Bread baking basics|") || page.contains("SEL:Bread baking basics|Apple pie|"));
    }

    @Test
    public void ftsearchFindsWordsAndNovalues() throws Exception {
        WebApp app = new WebApp();
        has(app.get("/docloop/search.jsp?q=bread"), "FT:Banana bread|Bread baking basics|", "VIEW:Banana bread|Bread baking basics|");
        // A word no document holds leaves both the search and the view empty, and each shows its
        // own empty message.
        has(app.get("/docloop/search.jsp?q=zebra"), "FT:nothing found", "VIEW:no entries");
        has(app.get("/docloop/search.jsp?q=baking&sort=dateascending"), "FT:Apple pie|Banana bread|Bread baking basics|");
        // max=2 cuts the datedescending list after two entries; the newline right after Banana
        // bread proves no third one follows.
        has(app.get("/docloop/search.jsp?q=baking&sort=datedescending&max=2&options=fuzzy,stems"), "FT:Bread baking basics|Banana bread|\n");
    }

    @Test
    public void ftsearchBadSortOrOptionGivesLibraryMessage() throws Exception {
        WebApp app = new WebApp();
        // Both messages appear HTML-escaped, quotes as &quot; and angle brackets as &lt; and &gt;.
        has(app.get("/docloop/search.jsp?q=orange&sort=sideways"),
            "Invalid value &quot;sideways&quot; for the sort attribute of &lt;domino:ftsearch&gt;.");
        has(app.get("/docloop/search.jsp?q=orange&options=database,sideways"),
            "Invalid value &quot;sideways&quot; for the options attribute of &lt;domino:ftsearch&gt;.");
    }

    @Test
    public void dbselectListsViewEntries() throws Exception {
        String page = new WebApp().get("/docloop/dbselect.jsp");
        // Option ids are the select's prefix plus a 1-based position. q_3 is More..., and the
        // missing q_4 shows the list stops there. Numeric column values come out in Double form,
        // as 12.0.
        has(page, "<option value=\"" + UNID + "0001\" id=\"k_1\" >Orange marmalade</option>",
            "<option value=\"" + UNID + "0005\" id=\"k_2\" >Orange toolbox</option>",
            "<option value=\"12.0\" id=\"c_1\" >Hammer</option>",
            "<option value=\"18.5\" id=\"c_4\" >Screwdriver set</option>",
            "<option value=\"APPLE PIE\" id=\"q_1\" >APPLE PIE</option>", "<option value=\"more\" id=\"q_3\" >More...</option>",
            "<option SELECTED value=\"Tools\" id=\"s_1\" >Hammer</option>",
            "<option value=\"12.0\" id=\"p_1\" >12.0</option>");
        assertFalse(page, page.contains("id=\"q_4\""));
    }

    /** Without a view every document is listed; a category with sub-category rows lists all its documents. */
    @Test
    public void dbselectWithoutViewAndWithSubcategories() throws Exception {
        String page = new WebApp().get("/docloop/dbselect.jsp?more=1");
        // all_4 being More... means three documents come before the more entry.
        has(page, "<option value=\"" + UNID + "0002\" id=\"all_2\" >Apple pie</option>",
            "<option value=\"more\" id=\"all_4\" >More...</option>",
            "id=\"sub_1\" >Banana bread</option>", "id=\"sub_2\" >Apple pie</option>", "id=\"sub_3\" >Orange marmalade</option>");
    }

    @Test
    public void dbselectInFormSavesToItemNamedLikeTheSelect() throws Exception {
        WebApp app = new WebApp();
        // Saving with das_op S stores the selected unid in the item Related, named like the
        // select. The next GET shows that item and marks the option SELECTED.
        app.post("/docloop/pick.jsp", "unid", UNID + "0008", "das_op", "S", "das_mode", "EDIT", "Related", UNID + "0005");
        has(app.get("/docloop/pick.jsp"), "Related=" + UNID + "0005;", "<option SELECTED selected=\"true\" value=\"" + UNID + "0005\"");
        has(app.get("/docloop/pick.jsp?bad=1"), "&lt;domino:dbselect&gt; has an invalid or unknown data type.");
    }

    @Test
    public void dbfillAndFillFillInputs() throws Exception {
        WebApp app = new WebApp();
        has(app.get("/docloop/fill.jsp"), "<select onchange=\"PickFillOnChange()\" name=\"Pick\" >", "DominoArgs['formfill']=escape('Pick');",
            "if (op == \"L\") {\n\t\tDominoForm.Note.value=\"needs a van\";", "DominoForm.Note.value=\"fits a pocket\";");
        // formfill names the select that set off the post. Cost and Group are posted empty and
        // come back filled from document 0005.
        String page = app.post("/docloop/fill.jsp?formfill=Pick&formcounter=1", "unid", UNID + "0007", "das_op", "", "das_mode", "EDIT",
            "Pick", UNID + "0005", "Cost", "", "Group", "");
        has(page, "<input name=\"Cost\" value=\"29.99\" >", "<input name=\"Group\" value=\"Tools\" >",
            "SELECTED selected=\"true\" value=\"" + UNID + "0005\"");
        // another action posts formfill with the select left empty: nothing is filled
        has(app.post("/docloop/fill.jsp?formfill=Pick", "unid", UNID + "0007", "das_op", "", "das_mode", "EDIT", "Pick", "", "Cost", "", "Group", ""),
            "HTTP 200", "<input name=\"Cost\" value=\"\" >");
        // FormFill.fill finds the filler that the dbselect kept, with or without a formfill parameter; a GET drops it
        has(app.post("/docloop/formfill.jsp", "formfill", "Pick"), "FF:false");
        has(app.post("/docloop/formfill.jsp"), "FF:false");
        has(app.get("/docloop/formfill.jsp"), "FF:false");
        // The first POST keeps the filler and the GET drops it. So this POST, which follows the
        // GET, finds nothing and shows the message.
        has(app.post("/docloop/formfill.jsp"), "No form fill data is kept in the HTTP session.");
    }

    /** A page tag that parks its error inline gives the docloop no loop: no NullPointerException, the page's message shows. */
    @Test
    public void docloopWithoutLoopShowsSourceMessage() throws Exception {
        has(new WebApp().get("/docloop/loops.jsp?inline=1"), "HTTP 200", "INLINE:", "set viewasdocuments=&quot;true&quot; on domino:page");
    }
}
