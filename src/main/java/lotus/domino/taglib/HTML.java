package lotus.domino.taglib;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Static helpers that build HTML fragments as strings.
 */
public class HTML {


	/** Returns the text string with invalid HTML characters escaped*/
	public static String escapeBody(String text) {
		// A null text gives an empty string, not "null".
		if (text != null) {

			// The input length is only the starting capacity. Escaped output can be longer; "<"
			// alone becomes four characters.
			DomStringBuffer s = new DomStringBuffer(text.length());
			escapeBody(text, s);
			return s.toString();
		}
		else return "";

	}


	/** fills the passed DomStringBuffer with the valid HTML string where HTML invalid characters are escaped*/
	public static void escapeBody(String text, DomStringBuffer s) {
		// A null text appends nothing.
		if (text != null) {

			for(int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// Both quote kinds are escaped, so the result can go inside single- or
				// double-quoted attribute values as well as element content.
				switch( c ) {
				case '<' : s.append("&lt;"); break;
				case '>' : s.append("&gt;"); break;
				case '&' : s.append("&amp;"); break;
				// The numeric reference is used here; escapeXML uses the named &apos; for the same
				// character.
				case '\'' : s.append("&#039;"); break;
				case '"' : s.append("&quot;"); break;
				default: s.append(c); break;
				}
			}
		}
	}

	/** Returns the text string with XML invalid characters escaped*/
	public static String escapeXML(String text) {
		if (text != null) {

			DomStringBuffer s = new DomStringBuffer(text.length());
			escapeXML(text, s);
			return s.toString();
		}
		else return "";

	}

	/** fills the passed DomStringBuffer with the valid XML string where XML invalid characters are escaped*/
	public static void escapeXML(String text, DomStringBuffer s) {
		if (text != null) {

			for(int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch( c ) {
				case '<' : s.append("&lt;"); break;
				case '>' : s.append("&gt;"); break;
				case '&' : s.append("&amp;"); break;
				case '\'' : s.append("&apos;"); break;
				case '"' : s.append("&quot;"); break;
				default: s.append(c); break;
				}
			}
		}
	}

	/**
	 * Escape the text so that it can be used in
	 * for example javascript code.
	 * @param text
	 * @return
	 */
	public static String escapeString(String text) {
		if (text != null) {

			DomStringBuffer s = new DomStringBuffer(text.length());
			escapeString(text, s);
			return s.toString();
		}
		else return "";

	}

	/**
	 * Escape the text so that it can be used in
	 * for example javascript code.
	 * @param text
	 * @param s
	 */
	public static void escapeString(String text, DomStringBuffer s) {
		if (text != null) {

			for(int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// Produces text for a JavaScript string literal in either quote style. For
				// example, it's becomes it\'s, and a line break becomes the two characters \n.
				// Other characters pass through unchanged.
				switch( c ) {
				case '\'' : s.append("\\'"); break;
				case '"' : s.append("\\\""); break;
				case '\\' : s.append("\\\\"); break;
				case '\n': s.append("\\n"); break;
				case '\r': s.append("\\r"); break;
				case '\t': s.append("\\t"); break;
				default: s.append(c); break;
				}
			}
		}
	}

	/**
	 * F_END closes the attribute quote and the start tag. getstyle("color:red") gives <SPAN
	 * style="color:red">. These helpers only open the span.
	 */
	static final String F_CLASS = "<SPAN class=\"";
	static final String F_STYLE = "<SPAN style=\"";
	static final String F_END = "\">";
	static final String F_CLOSE = "</SPAN>";
	static final String F_NAMESTR = "name";

	/**
	 * The padding spaces let these be used directly as the buildTag suffix between the tag name
	 * and the first attribute.
	 */
	static String CHECKED = " CHECKED ";
	static String SELECTED = " SELECTED ";

	public static String getstyle(String s) {
		DomStringBuffer buf = new DomStringBuffer();
		// A null style or class gives an empty string, so no span is opened.
		if (s != null) {
			buf.append(F_STYLE);
			buf.append(s);
			buf.append(F_END);
		}
		return buf.toString();
	}

	public static String getclass(String s) {
		DomStringBuffer buf = new DomStringBuffer();
		if (s != null) {
			buf.append(F_CLASS);
			buf.append(s);
			buf.append(F_END);
		}
		return buf.toString();
	}

	public static String anchorOpen(String href) {
		// A tab, not a space, separates the element name from href.
		return "<a\thref=\"" + href + "\">";
	}

	//Properties name,value pairs are built into a string for HTML tag attributes.
	//
	//  Action: To open an anchor tag for hypertext creation use;
	//          Where, 'props' includes href and target properties
	//      Format of string returned:
	//           <a href="http://.../file" target="window name">

	public static String anchorOpen(Properties props, String name)
	{
		return buildTag("a", props, name);
	}

	public static String anchorOpen(String href, String target) {
		// The target is inserted verbatim, so it must be complete attribute text such as
		// target="main".
		return "<a "+target+" href=\"" + href + "\">";
	}

	public static String anchorClose() {
		return ("</a>");
	}

	public static String anchor(String href, String name) {
			return (anchorOpen(href) + name + anchorClose());
	}

	// border and alt are only written when they are not null
	public static String imageOpen(String src, String border, String alt) {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append("<img ");
		buf.append(" src=\""+src+"\"");
		if (border != null)
			buf.append(" border=\""+border+"\"");
		if (alt != null)
			buf.append(" alt=\""+alt+"\"");
		buf.append(">");
		return buf.toString();
	}

	public static String image(String src, String border, String alt){
		return imageOpen(src, border, alt);
	}

	//  BOLD A STRING
	public static String boldOpen() {return ("<b>" );}
	public static String boldClose() {return ("</b>" );}

	public static String bold(String boldthis) {
		return (boldOpen()+boldthis+boldClose());
	}


	//  FORM GENERATION
	private static String buildTag(String open_element, Properties props, String name) {

		DomStringBuffer buf = new DomStringBuffer();
		buf.append ("<");                          // begin open
		buf.append (open_element + " ");          // element


		// propertyNames also returns keys from the Properties defaults. Attribute order follows
		// hashtable order, not insertion order.
		Enumeration e = props.propertyNames();
		// Values are appended as given here; the four-argument buildTag escapes them. Each pair
		// ends with a space, e.g. {type=text} gives <input type="text" >.
		if (name == null || name.length() == 0)
		{
			while (e.hasMoreElements()) {         // dump all the elements
				String key = (String)e.nextElement();
				buf.append(key);
				buf.append("=\"");
				buf.append(props.getProperty(key, ""));
				buf.append("\" ");
			}
		}
		else
		{
			while (e.hasMoreElements()) {         // dump all the elements
				String key = (String)e.nextElement();
				buf.append(key);
				buf.append("=\"");
				// check for name attribute because we need to set it to the any element name
				if(key.compareTo(F_NAMESTR) == 0)
					buf.append(name);
				// For the name key, the name argument is placed before the property's own value:
				// name "f" and property value "1" give name="f1".
				buf.append(props.getProperty(key, ""));
				buf.append("\" ");
			}
		}

		buf.append (">");
		return buf.toString ();                // an attribute for a form field
	}

	private static String buildTag(String tag_name, Properties props, String suffix, String name){

		// A null suffix becomes one space, so the tag name and the first attribute stay separated.
		if(suffix == null)
			suffix = " ";

		DomStringBuffer buf = new DomStringBuffer();
		buf.append ("<");                          // begin open
		buf.append (tag_name);                    // name of tag
		buf.append (suffix);                    // suffix after the tag name

		Enumeration e = props.propertyNames();
		if (name == null || name.length() == 0)
		{
			while (e.hasMoreElements()) {         // dump all the elements
				String key = (String)e.nextElement();
				buf.append(key);
				buf.append("=\"");
				// Values are escaped, so a quote inside a value cannot end the attribute. Keys are
				// written as given.
				escapeBody(props.getProperty(key, ""), buf);
				buf.append("\" ");
			}
		}
		else
		{
			while (e.hasMoreElements()) {         // dump all the elements
				String key = (String)e.nextElement();
				buf.append(key);
				buf.append("=\"");
				// check for name attribute because we need to set it to the any element name
				if(key.compareTo(F_NAMESTR) == 0)
					buf.append(name);
				escapeBody(props.getProperty(key, ""), buf);
				buf.append("\" ");
			}
		}

		buf.append (">");
		return buf.toString ();                // an attribute for a form field
	}

	//  Tag opening and closing methods for HTML tags
	public static String formOpen(Properties props, String name)
	{
		return buildTag("form", props, name);
	}
	public static String formClose() {return ("</form>");}

	public static String inputOpen(Properties props, boolean checked, String name)
	{
		String suffix = null;
		// A checked box gives <input CHECKED type="checkbox" >, with the flag placed before the
		// attributes.
		if (checked)
			suffix = CHECKED;
		return (buildTag("input", props, suffix, name));
	}

	public static String selectOpen(Properties props, String name)
	{
		return (buildTag("select", props, name));
	}

	public static String selectClose() {return ("</select>");}

	public static String spanOpen(Properties props, String name)
	{
		return (buildTag("span", props, name));
	}
	public static String spanClose() {return ("</span>");}

	public static String framesetOpen(Properties props, String name)
	{
		return (buildTag("frameset", props, name));
	}
	public static String framesetClose() {return ("</frameset>");}

	public static String optionOpen(Properties props, boolean selected, String name)
	{
		String suffix = null;
		if (selected)
			suffix = SELECTED;
		return (buildTag("option", props, suffix, name));
	}

	public static String optionClose() {return ("</option>");}

	public static String scriptOpen(){return ("<script language=\"JavaScript1.2\">");}
	public static String scriptClose(){return ("</script>");}


	public static String textareaOpen(Properties props, String name)
	{
		return (buildTag("textarea", props, name));
	}

	public static String textareaClose() {return ("</textarea>");}

	public static String objectTagOpen(Properties props, String name)
	{
		return (buildTag("object", props, name));
	}

	public static String objectTagClose() {return ("</object>");}
	/**
	 * Only the value is quoted; the name is inserted bare.
	 */
	public static String paramTag(String name, String value) {return ("<param name=" + name + " value=\"" + value + "\">");}
}
