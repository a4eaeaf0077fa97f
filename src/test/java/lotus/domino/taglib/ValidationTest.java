/*
 * Posts form values to validation JSP pages and checks which rule markers and messages appear,
 * both for the server-side checks and for the client script the tags write. save prefixes each
 * field list with the save operation in edit mode. rules reduces the rules.jsp output to its
 * bracketed markers. count tallies occurrences, so a rejected save can be shown to add nothing to
 * the list page.
 */
package lotus.domino.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationTest {
    /**
     * Name/value pairs in which every field breaks its rule: a blank subject, a price over 100, a
     * date past the accepted range, a malformed code, a quantity above the price and a card number
     * the card rule rejects.
     */
    private static final String[] BAD_FORM = {"Subject", "  ", "Price", "150", "Due", "2030-01-01", "Code", "abc",
        "Qty", "200", "Card", "4111111111111112"};

    private static String[] save(String... fields) {
        // Places the fields after four slots holding das_op=S and das_mode=EDIT, so every post
        // asks for a save in edit mode; with no fields, the array holds just those four.
        String[] all = new String[fields.length + 4];
        all[0] = "das_op"; all[1] = "S"; all[2] = "das_mode"; all[3] = "EDIT";
        System.arraycopy(fields, 0, all, 4, fields.length);
        return all;
    }

    /** The bracketed markers of rules.jsp after saving the given fields, e.g. "R[r] RS[] ...". */
    private static String rules(String... fields) throws Exception {
        String page = new WebApp().post("/validation/rules.jsp", save(fields));
        // Keeps the page from the first R[ marker up to </form> and collapses each whitespace run
        // to one space, so tests can match ' N[] S[] ' across line breaks. A page lacking either
        // marker makes substring throw.
        return page.substring(page.indexOf("R["), page.indexOf("</form>")).replaceAll("\\s+", " ");
    }

    private static int count(String text, String part) {
        // Splits on the quoted literal with limit -1 so matches at the end still count; the number
        // of pieces minus one is the match count, e.g. 'a[b[' splits into 3 pieces, giving 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void serverChecksStopBadPostAndSaveGoodOne() throws Exception {
        WebApp app = new WebApp();
        // Counts '[' on the list page before posting so the failed save can be shown to add no
        // entry.
        int before = count(app.get("/validation/list.jsp"), "[");
        String page = app.post("/validation/form.jsp", save(BAD_FORM));
        assertTrue(page, page.contains("Sum[Please fix:<br>"));
        assertTrue(page, page.contains("R[Subject is required.]"));
        assertTrue(page, page.contains(
            "L[<span style=\"display:inline\" class=\"err\" >Subject needs 3 to 20 characters.</span>]"));
        assertTrue(page, page.contains(
            "N[<span style=\"color:red; display:inline\" >Price must lie in 1..100.</span>]"));
        assertTrue(page, page.contains("D[Please enter a valid date.]"));
        assertTrue(page, page.contains("P[Code looks like A123.]"));
        assertTrue(page, page.contains("W[Qty must be below Price.]"));
        assertTrue(page, page.contains("C[Bad card.]"));
        // The length message appears twice, once beside the field and once in the summary.
        assertEquals(page, 2, count(page, "Subject needs 3 to 20 characters."));   // field and summary
        assertEquals(before, count(app.get("/validation/list.jsp"), "["));

        // Each value lies just inside its rule, and the subject carries % and + to show they
        // survive the round trip to the list.
        page = app.post("/validation/form.jsp", save("Subject", "Good 50% + off", "Price", "50", "Due", "2027-12-31",
            "Code", "A12", "Qty", "49.5", "Card", "4111 1111 1111 1111"));
        assertTrue(page, page.contains("Sum[]") && page.contains("R[]") && page.contains("W[]") && page.contains("C[]"));
        String list = app.get("/validation/list.jsp");
        assertTrue(list, list.contains("[Good 50% + off]"));
        assertEquals(before + 1, count(list, "["));
    }

    @Test
    public void requiredAndLengthRules() throws Exception {
        // A lone space satisfies R, but a space with a tab fails RS; an empty R fails. L accepts 2
        // and 4 characters but rejects 5.
        assertTrue(rules("R", " ", "RS", " x ", "L", "ab").startsWith("R[] RS[] L[] "));
        assertTrue(rules("R", "", "RS", " \t", "L", "abcde").startsWith("R[r] RS[rs] L[l] "));
        // R and RS left out of the post fail just like empty values.
        assertTrue(rules("L", "abcd").startsWith("R[r] RS[rs] L[] "));
    }

    @Test
    public void rangeRules() throws Exception {
        // N trims surrounding spaces, and S compares case-insensitively by default, so both 'd'
        // and 'B' fall within b..d.
        String r = rules("N", " 5 ", "S", "d");
        assertTrue(r, r.contains(" N[] S[] "));
        r = rules("N", "10.0", "S", "B");
        assertTrue(r, r.contains(" N[] S[] "));
        // scs=true makes the comparison case-sensitive, so 'B' sorts before 'b' and fails.
        r = rules("S", "B", "scs", "true");
        assertTrue(r, r.contains(" S[s] "));
        // 10.01 is above the upper bound of 10, and 'da' sorts after 'd'.
        r = rules("N", "10.01", "S", "da");
        assertTrue(r, r.contains(" N[n] S[s] "));
        r = rules("N", "five", "S", "b");
        assertTrue(r, r.contains(" N[n] S[] "));
        // client.jsp writes both forms of the range script: one upper-cases both sides, the other
        // compares the values as written.
        String page = new WebApp().get("/validation/client.jsp");
        assertTrue(page, page.contains("\tvar baseVal = control.value.toUpperCase() ;\n"
            + "\tbValid = ('b'.toUpperCase() <= baseVal) && (baseVal <= 'd'.toUpperCase());"));
        assertTrue(page, page.contains("\tvar baseVal = control.value ;\n\tbValid = ('b' <= baseVal) && (baseVal <= 'd');"));
    }

    @Test
    public void dateAndPatternRules() throws Exception {
        // D accepts the last day of 2026 and rejects the next day; P accepts Z99 but rejects AB1.
        String r = rules("D", "2026-12-31", "P", "Z99");
        assertTrue(r, r.contains(" D[] P[] "));
        r = rules("D", "2027-01-01", "P", "AB1");
        assertTrue(r, r.contains(" D[d] P[p] "));
        // An unparsable date fails D, and a P left out passes.
        r = rules("D", "someday");
        assertTrue(r, r.contains(" D[d] P[] "));
    }

    @Test
    public void cardRules() throws Exception {
        // Spaces and dashes inside the number are ignored, and these numbers of 13, 14, 15 and 16
        // digits all pass.
        for (String ok : new String[] {"4111-1111 1111-1111", "378282246310005", "5105105105105100", "6011111111111117",
            "30569309025904", "4222222222222"})
            assertTrue(ok, rules("C", ok).contains(" C[] "));
        // Rejected: a passing number with its last digit changed, an arbitrary 16-digit run, and
        // shortened forms of passing numbers.
        for (String bad : new String[] {"4111111111111112", "1234567890123456", "411111111111111", "3782822463100"})
            assertTrue(bad, rules("C", bad).contains(" C[c] "));
    }

    @Test
    public void withRules() throws Exception {
        // W compares with v case-insensitively by default, and cs=true makes the comparison
        // case-sensitive.
        assertTrue(rules("W", "abc", "v", "ABC").endsWith("W[] "));
        assertTrue(rules("W", "abc", "v", "ABC", "cs", "true").endsWith("W[w] "));
        // As text, 9 lt 10 fails because '9' sorts after '1'; with type number it passes.
        assertTrue(rules("W", "9", "v", "10", "op", "lt").endsWith("W[w] "));
        assertTrue(rules("W", "9", "v", "10", "op", "lt", "type", "number").endsWith("W[] "));
        // Under type number a non-numeric value fails even NE.
        assertTrue(rules("W", "x", "v", "10", "op", "NE", "type", "number").endsWith("W[w] "));
        // of names another field to compare with: GE holds for 5 against 5 and fails for 5 against
        // 6, and NE against an absent field also fails.
        assertTrue(rules("W", "5", "of", "X", "X", "5", "op", "GE", "type", "number").endsWith("W[] "));
        assertTrue(rules("W", "5", "of", "X", "X", "6", "op", "GE", "type", "number").endsWith("W[w] "));
        assertTrue(rules("W", "5", "of", "X", "op", "NE").endsWith("W[w] "));
        // Values holding % and + are compared exactly as posted.
        assertTrue(rules("W", "50% + x", "of", "X", "X", "50% + x").endsWith("W[] "));
    }

    @Test
    public void badAttributesShowLibraryMessage() throws Exception {
        // badattr.jsp combines an invalid operation with a length tag that has no bounds, and each
        // produces its library message.
        String page = new WebApp().post("/validation/badattr.jsp", save("W", "a", "L", "a"));
        assertTrue(page, page.contains("Invalid value &quot;XX&quot; for the operation attribute of &lt;domino:validatewith&gt;. "
            + "Accepted values: EQ, NE, LT, GT, LE, GE."));
        assertTrue(page, page.contains("domino:validatelength needs a min or a max attribute."));
    }

    @Test
    public void clientScriptChecksBeforeSubmit() throws Exception {
        WebApp app = new WebApp();
        String page = app.get("/validation.jsp");
        // Cuts the page from the submit function onward so the following checks look at that
        // function's body.
        String submit = page.substring(page.indexOf("function topic_performSubmit()"));
        assertTrue(submit, submit.startsWith("function topic_performSubmit() {\n\tdomino_bSubmit = true ;"));
        assertTrue(submit, submit.contains("domino_validateOnSubmit( DominoForm.das_op.value ) ;"));
        assertTrue(submit, submit.contains("\t\treturn false ;"));
        assertTrue(page, page.contains("<input onchange=\"Subject_validate( this );\" name=\"Subject\" >"));
        assertTrue(page, page.contains("\tBudget_validate( DominoForm.Budget ) ;"));
        assertTrue(page, page.contains("\tvar theValue = DominoForm.Price.value ;"));
        assertTrue(page, page.contains("new RegExp( \"^\\\\d+(\\\\.\\\\d\\\\d)?$\")"));
        assertTrue(page, page.contains("\t\tbValid = nbase.valueOf() >= nValue.valueOf() ;"));
        assertTrue(page, page.contains("\tvar theValue = \"Done\" ;"));
        assertTrue(page, page.contains("\tbase = base.toUpperCase() ; theValue = theValue.toUpperCase() ;\n"
            + "\tbValid = base != theValue ;"));
        assertTrue(page, page.contains("\tcontents = control.value;"));
        assertTrue(page, page.contains("\tdomino_showAlert(\"A subject is required.\");"));
        assertTrue(page, page.contains("<span style=\"display:none\" class=\"err\" id=\"Budget_1_err\" >"));

        // With Price 5, Budget 4 is rejected on the server: the error span turns visible and the
        // topic is not listed.
        page = app.post("/validation.jsp", save("Subject", "Client post", "Body", "x", "Category", "Fruit", "Price", "5",
            "Budget", "4", "Due", "2026-05-05", "Status", "Open", "Card", "4111111111111111"));
        assertTrue(page, page.contains("<span style=\"display:inline\" class=\"err\" id=\"Budget_1_err\" >"));
        assertFalse(page, page.contains("<li>Client post"));
        // With Budget 5, no error span is shown, and the topic is saved and listed with its
        // category and price.
        page = app.post("/validation.jsp", save("Subject", "Client post", "Body", "x", "Category", "Fruit", "Price", "5",
            "Budget", "5", "Due", "2026-05-05", "Status", "Open", "Card", "4111111111111111"));
        assertFalse(page, page.contains("display:inline"));
        assertTrue(page, page.contains("<li>Client post (Fruit, 5)</li>"));
    }
}
