/*
 * Renders util JSP pages for conditionals, formatting, browser capabilities, navigation links and
 * error reporting, and checks their markers with WebApp.has. Two tests change process-wide state:
 * a file on the class path and System.out. Each restores its change in a finally block so later
 * tests see it unchanged.
 */
package lotus.domino.taglib;

import static lotus.domino.taglib.WebApp.has;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/** Issue 10: conditionals, formatting and messages, browser capabilities, preserved values, error reporting. */
public class UtilTagsTest {

    @Test
    public void conditionalsSwitchesAndCapabilities() throws Exception {
        String page = new WebApp().get("/util/cond.jsp?c=yes&v=apple");
        // c=yes counts as true, and v=apple hits its own switch case.
        has(page, "if[yes]", "chain[apple]", "excl[excluded]", "browser[other browser]", "role[no role]",
            "switch[apple]", "opts[ic|pm|kept]", "cap[view no nosuch 1.5 not 2.0.1 170 not 179]");
        // c=0 counts as false, and 'Apple ' with a capital letter and a trailing space matches no
        // case, so the switch falls to default.
        page = new WebApp().get("/util/cond.jsp?c=0&v=Apple%20");
        has(page, "if[no]", "chain[other]", "switch[default]", "opts[ic||kept]");
        // TRUE in capitals still counts as true.
        has(new WebApp().get("/util/cond.jsp?c=TRUE&v=pear"), "if[yes]", "switch[pear]", "opts[||kept]");
        // Without a v parameter, the chain shows null.
        has(new WebApp().get("/util/cond.jsp?c=1"), "chain[null]");
        // two conditions on one util:if: the library's message, once
        assertTrue(page, page.contains("two[<b>&lt;util:if&gt;:INVALID_CONTEXT:Only one condition may be given to an if tag.</b>]"));
    }

    @Test
    public void isblankStarTestsEveryParameter() throws Exception {
        // The star form checks every request parameter: with v=x none is blank, while an empty v
        // makes one blank.
        has(new WebApp().get("/util/cond.jsp?c=1&v=x"), "any[none blank]");
        has(new WebApp().get("/util/cond.jsp?c=1&v="), "chain[blank]", "any[some blank]");
    }

    @Test
    public void formatsAndMessages() throws Exception {
        // With n=1234.5, the number format writes 1,234.50, with grouping and two decimals.
        String page = new WebApp().get("/util/format.jsp?n=1234.5");
        has(page, "num[1,234.50|042|2.500]", "date[17.12.2026|2026/12/17|Nov 30, 2026]", "text[&lt;b&gt;|30.0|7.50]",
            "msg[Hello Jane, you have 9 topics.|Resource Not found:title|Sample topics]",
            "conv[café au lait|café]",
            "bad[<b>&lt;util:format&gt;:INVALID_ATTRIBUTE:Invalid value &quot;bogus&quot; for the type attribute of &lt;util:format&gt;. Accepted values: string, date, double, integer, javadate.</b>|"
            + "<b>&lt;util:format&gt;:JAVA_ERROR:java.lang.IllegalArgumentException</b>]");
        // the scoped msgbundle name stands in for the bundle attribute
        has(new WebApp().get("/util/format.jsp?n=1&msgbundle=sample.messages"), "|Sample topics|");
        // A non-numeric n is not caught by the tag; it escapes as a NumberFormatException and
        // produces an HTTP 500 page.
        page = new WebApp().get("/util/format.jsp?n=abc");
        has(page, "HTTP 500", "NumberFormatException: For input string: &quot;abc&quot;");
    }

    @Test
    public void browserCapabilitiesFromTheTable() throws Exception {
        String page = new WebApp().get("/util/browser.jsp");
        has(page, "ie[true\nIE\n]", "ff[false\nFirefox\n]");
        // Finds the capability table under the classes directory, which the classes.dir system
        // property can override, and moves it aside to force the load failure.
        File table = new File(System.getProperty("classes.dir", "target/classes"), "lotus/domino/beans/browsercap.properties");
        File moved = new File(table.getPath() + ".away");
        // If the rename fails, the test stops here with the table still in place.
        assertTrue(table.renameTo(moved));
        try {
            page = new WebApp().get("/util/browser.jsp?onfailure=inline");
        } finally {
            // Puts the table back even if the request throws, since later tests read it.
            assertTrue(moved.renameTo(table));
        }
        has(page, "ie[<b>&lt;util:browsertag&gt;:INVALID_STATE:The helper bean could not load its configuration file.</b>]");
    }

    @Test
    public void preservedValuesReachScriptAndLinks() throws Exception {
        // mode is given twice, once with an encoded space. The script receives both values as an
        // array with the space written as '+', and the links list them in reverse order.
        String page = new WebApp().get("/util/nav.jsp?mode=a%20b&mode=c");
        has(page, "DominoArgs[escape('cat')]='Fruit';",
            "DominoArgs[escape('mode')]= new Array('a+b','c');",
            "function navSubmit(opValue) {", "function navPage(pageName, pageNumber) {",
            "<a href=\"edit.jsp?mode=c&mode=a+b&cat=Fruit&dbname=sample.nsf&unid=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0101\" >edit</a>",
            "<a href=\"edit.jsp?mode=c&mode=a+b&cat=Fruit&dbname=sample.nsf&responseto=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0101\" >reply</a>",
            "<a href=\"show.jsp?dbname=sample.nsf&unid=8A1E5C0F3B2D4E6F8A1E5C0F3B2D0002\" >up</a>]",
            "top[up]",
            "img[<a href=\"javascript:navSubmit( 'E' ) ;\" ><img  src=\"edit.gif\" border=\"0\" alt=\"Edit\"></a>"
                + "|<img  src=\"save-off.gif\" border=\"0\" alt=\"Save\">"
                + "|<a href=\"javascript:DominoForm.unid.value='8A1E5C0F3B2D4E6F8A1E5C0F3B2D0003';javascript:navSubmit( 'N' ) ;\" >",
            "bad[<b>&lt;domino:docnavimg&gt;:INVALID_ATTRIBUTE:Invalid value &quot;X&quot; for the type attribute");
    }

    @Test
    public void inlineErrorsShowOnceEscapedOnce() throws Exception {
        // Each error appears inline exactly once inside its marker, and the text before and after
        // it still renders.
        String page = new WebApp().get("/util/errors.jsp?onfailure=inline");
        has(page, "before", "after",
            "tag[<b>&lt;domino:view&gt;:VIEW_NOT_FOUND:View NoSuchView not found.</b>]",
            "scoped[<b>&lt;util:if&gt;:INVALID_ATTRIBUTE:Invalid value &quot;Exclude&quot; for the trueaction attribute of &lt;util:if&gt;. Accepted values: exclude, include.</b>]",
            "cond[<b>&lt;util:condition&gt;:INVALID_ATTRIBUTE:Invalid value &quot;maybe&quot; for the  attribute of &lt;util:condition&gt;. Accepted values: true, false, 1, 0, yes, no.</b>body]",
            "setter[<b>&lt;domino:pagebar&gt;:INVALID_ATTRIBUTE:Invalid value &quot;bogus&quot; for the navstyle attribute");
    }

    @Test
    public void exceptionModeAndBadScopedOnfailure() throws Exception {
        // Without onfailure the page uses exception mode, so the first error aborts it with HTTP
        // 500.
        String page = new WebApp().get("/util/errors.jsp");
        has(page, "HTTP 500", "DominoTagException: Invalid value &quot;Exclude&quot; for the trueaction attribute of &lt;util:if&gt;.");
        // A bad onfailure value is itself reported as an exception, and the StackOverflowError
        // check shows that reporting it does not recurse.
        page = new WebApp().get("/util/errors.jsp?onfailure=x");
        has(page, "HTTP 500", "DominoTagException: Invalid value &quot;x&quot; for the onfailure attribute of &lt;util:if&gt;. Accepted values: exception, inline.");
        assertFalse(page, page.contains("StackOverflowError"));
    }

    @Test
    public void debugAndTimeTraceToStandardOutput() throws Exception {
        WebApp.start();
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The debug and time traces go to System.out, so it is swapped for an autoflushing buffer
        // during the request and restored in finally.
        System.setOut(new PrintStream(bytes, true));
        try {
            has(new WebApp().get("/util/errors.jsp?onfailure=inline"), "trace[traced]");
        } finally {
            System.setOut(out);
        }
        String trace = bytes.toString();
        // The debug trace lists the tag with its conditions, and the time trace prints the tag
        // name followed by ' : '.
        has(trace, "<util:if>\n\tcondition=yes\n\tcondition condition=true", "<util:if> : ");
    }
}
