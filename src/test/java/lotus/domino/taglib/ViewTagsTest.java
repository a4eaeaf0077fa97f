/*
 * Tests the view tags end to end by requesting the JSP test pages from the embedded web app and
 * checking the HTML they return. Most tests reduce a page to its ROW lines with rows() and compare
 * them as one ";"-joined string. follow() imitates the page script's navPage call, so a test can
 * move to the next, previous or last page, or to a numbered page, as a browser would. Each paging
 * test keeps one WebApp object throughout, so the session cookie from its first request goes with
 * every later request.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Issue 4: show a view, page through it, select entries (pages in src/test/webapp/views). */
public class ViewTagsTest {
    /**
     * Fixed prefix of the document UNIDs: appending four characters gives a full id, as in U +
     * "0002". The tests use U + "FFFF" for an anchor whose document is gone.
     */
    static final String U = "8A1E5C0F3B2D4E6F8A1E5C0F3B2D";
    /**
     * The dot does not match a line break, so each "ROW ..." line of a page yields one match,
     * captured up to the end of that line.
     */
    static final Pattern ROW = Pattern.compile("ROW (.*)");
    /**
     * Matches a script line such as DominoArgs[escape('page')]='3', optionally with the value
     * wrapped in escape(. Group 1 is the argument name and group 2 the value up to the next quote,
     * so a value that holds a quote is cut short.
     */
    static final Pattern ARG = Pattern.compile("DominoArgs\\[escape\\('(\\w+)'\\)\\]=(?:escape\\()?'([^']*)'");

    /** The rows a page shows, joined by ";". */
    static String rows(String page) {
        // Example: "ROW Apple pie \nROW Hammer" gives "Apple pie;Hammer" after trimming. A page
        // with no ROW line gives "".
        StringBuilder b = new StringBuilder();
        for (Matcher m = ROW.matcher(page); m.find(); )
            b.append(b.length() > 0 ? ";" : "").append(m.group(1).trim());
        return b.toString();
    }

    /** Follows the page's link navPage(name, target) as its script does: action URL plus the DominoArgs. */
    static String follow(WebApp app, String page, String name, String target) throws Exception {
        // Failing here, with the page as the message, stops the test before it requests a URL the
        // page does not offer.
        assertTrue(page, page.contains("navPage( '" + name + "', '" + target + "')"));
        // Insertion order keeps the query in page order. A repeated name keeps its first position
        // but takes the later value.
        Map<String, String> args = new LinkedHashMap<>();
        for (Matcher m = ARG.matcher(page); m.find(); )
            args.put(m.group(1), m.group(2));
        // The clicked argument replaces the page's own value for that name. For example, page='3'
        // becomes page=4 when navPage('page','4') is followed.
        args.put(name, target);
        // Only the first actionURL assignment on the page is used.
        Matcher a = Pattern.compile("var actionURL = \"([^\"]*)\"").matcher(page);
        assertTrue(a.find());
        StringBuilder url = new StringBuilder(a.group(1));
        for (Map.Entry<String, String> e : args.entrySet())
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
        return app.get(url.toString());
    }

    @Test
    public void categorizedViewShowsCategoriesAndIndentedResponses() throws Exception {
        String page = new WebApp().get("/views/tree.jsp");
        // Collapsing the whitespace around line breaks makes the JSP's indentation and blank lines
        // irrelevant. Each extra ".." prefix marks one more level of response nesting.
        assertTrue(page, page.replaceAll("\\s*\n\\s*", "\n").contains("CAT Fruit\n..Apple pie 6.00\n....Re: Apple pie\n"
            + "......Re: Re: Apple pie\n..Banana bread 5.25\n..Orange marmalade 4.50\nCAT Tools\n..Hammer 12.00\n"));
    }

    @Test
    public void keysAndOptionsNarrowTheView() throws Exception {
        String page = new WebApp().get("/views/keys.jsp");
        // Each expected line ends in "\n", so the whole list must match, not just its start.
        // TOPDOC ends at "<" instead.
        for (String s : new String[] {"NUM:Hammer;\n", "RANGE:Bread baking basics;Orange marmalade;Orange toolbox;\n",
            "DATE:Orange marmalade;\n", "PREFIX:Orange marmalade;Orange toolbox;\n", "EXACT:none\n", "MULTI:Banana bread;\n",
            "CAT:Hammer;Re: Hammer;Orange toolbox;Screwdriver set;\n", "TOP:Books;Fruit;Tools;\n",
            "DEPTH:Apple pie;Banana bread;Orange marmalade;\n", "FT:Bread baking basics;Apple pie;\n",
            "LOOP:Orange marmalade;Java in practice;\n", "ITEM:6/Apple pie/Fruit/2026-11-02/6;\n",
            "TOPDOC:Bread baking basics;<", "IDF:Apple pie=Apple pie/Fruit;\n"})
            assertTrue(s + page, page.contains(s));
        assertTrue(page, page.contains("nothing"));
    }

    @Test
    public void mistakesGiveTheLibrarysMessages() throws Exception {
        String page = new WebApp().get("/views/errors.jsp");
        // The library's messages appear HTML-escaped because they are written into the page.
        assertTrue(page, page.contains("A:<b>&lt;domino:view&gt;:VIEW_NOT_FOUND:View NoSuchView not found.</b>"));
        assertTrue(page, page.contains("Invalid value &quot;bogus&quot; for the keytype attribute of &lt;domino:view&gt;."));
    }

    @Test
    public void pageNumbersShowEveryPageAndTheMaxCapsThem() throws Exception {
        WebApp app = new WebApp();
        // Two rows a page; "Page 3 of 5" gives five pages in all.
        String page = app.get("/views/pages.jsp?page=3");
        assertEquals("Hammer;Java in practice", rows(page));
        assertTrue(page, page.contains("<b>3</b>") && page.contains("Page 3 of 5"));
        page = follow(app, page, "page", "4");
        assertEquals("Orange marmalade;Orange toolbox", rows(page));
        assertEquals("Screwdriver set", rows(follow(app, page, "page", "5")));
        // A page number past the end shows the last page, the same as page 5.
        assertEquals("Screwdriver set", rows(app.get("/views/pages.jsp?page=9")));
        // With max=6 the same third page is now the last of three.
        page = app.get("/views/pages.jsp?max=6&page=3");
        assertEquals("Hammer;Java in practice", rows(page));
        assertTrue(page, page.contains("Page 3 of 3"));
    }

    @Test
    public void anchorLinksPageThroughAFlatView() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/views/anchors.jsp?viewname=BySubject");
        assertEquals("Apple pie|Fruit;Banana bread|Fruit;Bread baking basics|Books;Garden guide|Books", rows(page));
        // Every "<script" must have its "</script>"; splitting with -1 keeps trailing empty parts,
        // so the two counts compare fairly.
        assertEquals(page.split("<script", -1).length, page.split("</script>", -1).length);
        page = follow(app, page, "page", "N");
        assertEquals("Hammer|Tools;Java in practice|Books;Orange marmalade|Fruit;Orange toolbox|Tools", rows(page));
        page = follow(app, page, "page", "N");
        assertEquals("Screwdriver set|Tools", rows(page));
        // On the last page the bottom anchor is the last row, Screwdriver set.
        assertTrue(page, page.contains("DominoArgs[escape('botunid')]='" + U + "0006'"));
        // "L" shows the last four entries, ending at the final entry, rather than the one-row page
        // reached by "N".
        page = follow(app, page, "page", "L");
        assertEquals("Java in practice|Books;Orange marmalade|Fruit;Orange toolbox|Tools;Screwdriver set|Tools", rows(page));
        page = follow(app, page, "page", "P");
        assertEquals("Banana bread|Fruit;Bread baking basics|Books;Garden guide|Books;Hammer|Tools", rows(page));
        page = follow(app, page, "page", "P");
        assertEquals("Apple pie|Fruit;Banana bread|Fruit;Bread baking basics|Books;Garden guide|Books", rows(page));
        // The first page offers no link back.
        assertFalse(page, page.contains("navPage( 'page', 'P')"));
    }

    @Test
    public void anchorLinksPageThroughACategorizedView() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/views/anchors.jsp?viewname=ByCategory");
        // "Books|" is a category row with an empty second column; rows such as "|Re: Apple pie"
        // have an empty first column.
        assertEquals("Books|;Books|Bread baking basics;Books|Garden guide;Books|Java in practice", rows(page));
        page = follow(app, page, "page", "N");
        assertEquals("Fruit|;Fruit|Apple pie;|Re: Apple pie;|Re: Re: Apple pie", rows(page));
        page = follow(app, page, "page", "N");
        // Two more "N" steps pass one page that the test does not check.
        page = follow(app, page, "page", "N");
        assertEquals("|Re: Hammer;Tools|Orange toolbox;Tools|Screwdriver set", rows(page));
        page = follow(app, page, "page", "L");
        assertEquals("Tools|Hammer;|Re: Hammer;Tools|Orange toolbox;Tools|Screwdriver set", rows(page));
        page = follow(app, page, "page", "P");
        // "P" from the last page steps back four rows from that page's top, starting inside the
        // Fruit category.
        assertEquals("|Re: Re: Apple pie;Fruit|Banana bread;Fruit|Orange marmalade;Tools|", rows(page));
    }

    @Test
    public void anchorPagingFallsBackWhenAnAnchorIsGone() throws Exception {
        WebApp app = new WebApp();
        // The base query ends in "&" so each case below appends its own anchor arguments.
        String base = "/views/anchors.jsp?viewname=BySubject&";
        // the same page again, from its top
        assertEquals("Garden guide|Books;Hammer|Tools;Java in practice|Books;Orange marmalade|Fruit",
            rows(app.get(base + "topunid=" + U + "0007&toppos=4&botunid=" + U + "0001&botpos=7")));
        // next page with the bottom gone: count-1 entries on from the top
        assertEquals("Hammer|Tools;Java in practice|Books;Orange marmalade|Fruit;Orange toolbox|Tools",
            rows(app.get(base + "page=N&topunid=" + U + "0002&toppos=1&botunid=" + U + "FFFF&botpos=")));
        // previous page with the top gone: back from the bottom
        assertEquals("Banana bread|Fruit;Bread baking basics|Books;Garden guide|Books;Hammer|Tools",
            rows(app.get(base + "page=P&topunid=" + U + "FFFF&toppos=&botunid=" + U + "0006&botpos=9")));
    }

    /** A second loop on the view starts anew; anchor paging on a category or key with no rows skips the body and shows novalues. */
    @Test
    public void secondLoopStartsAnewAndAnchorPagingWithNoRowsIsEmpty() throws Exception {
        WebApp app = new WebApp();
        for (String query : new String[] {"v=ByCategory&c=NoSuch", "v=BySubject&k=NoSuch"}) {
            String page = app.get("/views/twice.jsp?numbers=false&" + query);
            // In both cases the second loop lists rows anew, the empty anchor loop shows NOTHING,
            // and its bottom anchor is empty.
            WebApp.has(page, "TWICE:Orange marmalade|Orange toolbox|Apple pie|Banana bread|\n", "NOTHING",
                "DominoArgs[escape('botunid')]='';");
            assertFalse(page, page.contains("BODY"));
        }
        // With a category that has rows, the body does run, which shows the check above is
        // meaningful.
        assertTrue(app.get("/views/twice.jsp?numbers=false&v=ByCategory&c=Tools").contains("BODYROW Hammer"));
        // the next request that sets no usepagenumbers pages by number again
        assertTrue(app.get("/views/twice.jsp?v=BySubject").contains("DominoArgs[escape('page')]='1';"));
    }

    /** Whichever attribute comes first, usepagenumbers or start. */
    @Test
    public void numericStartOnAnAnchorPageKeepsItsLinksWorking() throws Exception {
        WebApp app = new WebApp();
        // The two pages are expected to give the same first page and the same next page.
        for (String path : new String[] {"/views/start.jsp", "/views/startlate.jsp"}) {
            String page = app.get(path);
            assertEquals("Apple pie;Banana bread;Bread baking basics;Garden guide", rows(page));
            assertEquals("Hammer;Java in practice;Orange marmalade;Orange toolbox", rows(follow(app, page, "page", "N")));
        }
    }

    /** A document loop on anchors: a top document outside the collection, or a position with no document, starts at the first page. */
    @Test
    public void documentAnchorsOutsideTheCollectionStartAtTheFirstPage() throws Exception {
        WebApp app = new WebApp();
        // Apple pie (U + "0002") is not in the "Orange" key's collection, so the first two Orange
        // rows are shown.
        assertEquals("Orange marmalade;Orange toolbox", rows(app.get("/views/docanchors.jsp?k=Orange&topunid=" + U + "0002")));
        // Position 99 matches no entry, so the first page is shown.
        assertEquals("Apple pie;Banana bread", rows(app.get("/views/docanchors.jsp?toppos=99")));
    }

    @Test
    public void selectEntriesAndLoopOverTheTickedDocuments() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/views/select.jsp");
        assertTrue(page, page.contains("<form name=\"viewSelectForm\" action=\"/views/select.jsp\" method=\"POST\" >"));
        assertTrue(page, page.contains("<input name=\"BySubject_select\" type=\"checkbox\" value=\"" + U + "0009\" > Bread baking basics"));
        // Two ticked boxes plus a hidden BySubject field, which the asserts below treat as one
        // more selected document.
        page = app.post("/views/select.jsp", "BySubject_select", U + "0002", "BySubject_select", U + "0009",
            "BySubject", U + "0005", "das_op", "");
        assertTrue(page, page.contains("<input CHECKED name=\"BySubject_select\" type=\"checkbox\" value=\"" + U + "0002\" > Apple pie"));
        assertTrue(page, page.contains("<input name=\"BySubject_select\" type=\"checkbox\" value=\"" + U + "0003\" > Banana bread"));
        assertTrue(page, page.contains("<input name=\"BySubject\" type=\"hidden\" value=\"" + U + "0005\" >"));
        // Only the text after "Selected:" is checked, because the form above it still lists every
        // subject, including Banana bread.
        String selected = page.substring(page.indexOf("Selected:"));
        assertTrue(selected, selected.contains("Apple pie;") && selected.contains("Bread baking basics;")
            && selected.contains("Orange toolbox;") && !selected.contains("Banana"));
        // A second page, given one ticked box and the hidden field, loops over just those two
        // documents.
        page = app.post("/views/selected.jsp", "BySubject_select", U + "0002", "BySubject", U + "0005", "das_op", "");
        selected = page.substring(page.indexOf("Selected:"));
        assertTrue(selected, selected.contains("Apple pie;") && selected.contains("Orange toolbox;") && !selected.contains("Bread"));
    }
}
