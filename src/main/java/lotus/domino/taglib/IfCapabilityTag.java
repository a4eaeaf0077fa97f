package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * <code>IfCapabilityTag</code> allows conditional execution based on whether
 * or not a custom tag implementation would be available.  The condition is
 * set with one of several attributes that match the attributes of other custom
 * tags.  IfCapability can be nested and a nested tag is considered to be
 * available if all the ancestor tags are too.  See <code>DominoConditionalTag</code>
 * for more information on the specific behavior of these tags.
 *
 *
 */
public class IfCapabilityTag
    extends DominoConditionalTag
{
	//--------------------------------------------------------------------------------

	  /**
	   * Utility class for converting and comparing version numbers
	   */
	  static class VersionNumber
	  { //{{{

		  /**
		   * Both constructors set all three parts, so UNSPECIFIED is never kept as a field value.
		   */
		  private static final int   UNSPECIFIED = -1;

		  // Instance Data Members
		  private int i_major      = UNSPECIFIED;
		  private int i_minor      = UNSPECIFIED;
		  private int i_maintainance    = UNSPECIFIED;


		  /**
		   *
		   * <P><STRONG>Exceptions:</STRONG><BR>
		   * -None-
		   */
		  VersionNumber(int major, int minor, int maintainance)
		  { //{{{
			  super();  // implicit
			  //--------------------------------
			  i_major      = major;
			  i_minor      = minor;
			  i_maintainance    = maintainance;

		  } //}}}

		  /**
		   *
		   * <P><STRONG>Exceptions:</STRONG><BR>
		   * -None-
		   */
		  VersionNumber(int major, int minor)
		  { //{{{
			  // A two-part version has maintenance 0, so "2.0" and "2.0.0" compare equal.
			  this(major, minor, 0);

		  } //}}}


		  /**
		   * Compares major, then minor, then maintenance, and equal counts as true. For example,
		   * 1.9.9 <= 2.0 is true, 2.0.0 <= 2.0 is true, and 2.0.1 <= 2.0 is false.
		   */
		  boolean lessOrEqualTo(VersionNumber comparedTo)
		  { 
			  boolean lessOrEqual = false;
			  // Checks in order of difference.

			  if(i_major < comparedTo.i_major) {
				  lessOrEqual = true;

			  } else if( i_major == comparedTo.i_major ) { // fall-thru-ok
				  // Only set the return value if we know the
				  // answer at this depth, else fall thru to
				  // check next depth...

				  if( i_minor < comparedTo.i_minor) {
					  lessOrEqual = true;

				  } else if( i_minor == comparedTo.i_minor ) { // fall-thru-ok
					  if( i_maintainance <= comparedTo.i_maintainance) {
						  lessOrEqual = true;
					  }
				  }
			  }

			  // Return
			  return lessOrEqual;
		  }
		  
		  

	  } //}}}

	//--------------------------------------------------------------------------------

	private static final  VersionNumber CURRENT_TAGLIB_VERSION = new VersionNumber(2, 0);
	  /**
	   * Names are lowercase and matched exactly, so "Session" is not found.
	   */
	  private static   HashSet       s_tagNameSet = new HashSet();
	  private static int  s_currDominoVersion = -1;

	  //----------------------------------------------------------
	  // Init this thing...
	  static
	  { //{{{
		  //--------------------------------

		  // For Capability = tag
		  // This is the list of tag names recognized by the tag attribute.

		  // Session
		  s_tagNameSet.add("session");
		  s_tagNameSet.add("db");
		  s_tagNameSet.add("preserve");

		  // Views
		  s_tagNameSet.add("view");
		  s_tagNameSet.add("ftsearch");
		  s_tagNameSet.add("novalues");

		  s_tagNameSet.add("item");
		  s_tagNameSet.add("setitem");
		  s_tagNameSet.add("indent");
		  s_tagNameSet.add("viewitem");
		  s_tagNameSet.add("ifcategoryentry");
		  s_tagNameSet.add("ifconflictentry");
		  s_tagNameSet.add("ifdocumententry");
		  s_tagNameSet.add("iftotalentry");

		  s_tagNameSet.add("ifeditmode");  // Doc
		  s_tagNameSet.add("ifdisplaymode");
		  s_tagNameSet.add("ifcapability");

		  s_tagNameSet.add("unid");
		  s_tagNameSet.add("formula");

		  s_tagNameSet.add("viewloop");
		  s_tagNameSet.add("docloop");

		  s_tagNameSet.add("page");
		  s_tagNameSet.add("pagebar");
		  s_tagNameSet.add("pagefirst");
		  s_tagNameSet.add("pagelast");
		  s_tagNameSet.add("pagenext");
		  s_tagNameSet.add("pageprev");

  		  // Form
		  s_tagNameSet.add("formlink");
		  s_tagNameSet.add("document");
		  s_tagNameSet.add("form");
		  s_tagNameSet.add("input");
		  s_tagNameSet.add("checkbox");
		  s_tagNameSet.add("radio");
		  s_tagNameSet.add("attachments");
		  s_tagNameSet.add("attachmentlist");
		  s_tagNameSet.add("textarea");
		  s_tagNameSet.add("richtext");
		  s_tagNameSet.add("select");
		  s_tagNameSet.add("dbselect");
		  s_tagNameSet.add("option");
		  s_tagNameSet.add("fill");
		  s_tagNameSet.add("dbfill");
		  s_tagNameSet.add("validaterequired");
		  s_tagNameSet.add("validatecc");
		  s_tagNameSet.add("validatepattern");
		  s_tagNameSet.add("validatedate");
		  s_tagNameSet.add("validatewith");
		  s_tagNameSet.add("validaterange");
		  s_tagNameSet.add("validatelength");
		  s_tagNameSet.add("validatesummary");

  		  // Action
		  s_tagNameSet.add("action");
		  s_tagNameSet.add("savedoc");
		  s_tagNameSet.add("saveclosedoc");
		  s_tagNameSet.add("prevdoc");
		  s_tagNameSet.add("nextdoc");
		  s_tagNameSet.add("newdoc");
		  s_tagNameSet.add("deletedoc");
		  s_tagNameSet.add("editdoc");
		  s_tagNameSet.add("docnavimg");

		  s_tagNameSet.add("msg");

  		  // Security
		  s_tagNameSet.add("ifmanager");
		  s_tagNameSet.add("ifdesigner");
		  s_tagNameSet.add("ifeditor");
		  s_tagNameSet.add("ifauthor");
		  s_tagNameSet.add("ifreader");
		  s_tagNameSet.add("ifdepositor");
		  s_tagNameSet.add("ifnoaccess");
		  s_tagNameSet.add("ifdbrole");
		  s_tagNameSet.add("ifdocauthor");
		  s_tagNameSet.add("ifdocreader");

  		  // Add on tags...
		  s_tagNameSet.add("responses");
		  s_tagNameSet.add("rthead");

		  s_tagNameSet.add("created");
		  s_tagNameSet.add("lastmodified");
		  s_tagNameSet.add("lastaccessed");
		  s_tagNameSet.add("authors");
		  s_tagNameSet.add("parentlink");

		  s_tagNameSet.add("preset");
		  s_tagNameSet.add("default");

		  s_tagNameSet.add("runagent");

  		  // Generic stuff
		  s_tagNameSet.add("mailto");
		  s_tagNameSet.add("ifserverevent");
		  s_tagNameSet.add("selectentry");
		  s_tagNameSet.add("selectedloop");

		  //--------------------------------
	  } //}}}

	  //----------------------------------------------------------
	  // PRIVATE DATA MEMBERS
	  //----------------------------------------------------------
	  // Values of attributes
	  private   String  i_tagName     = null; // attribute: tag

	  // Passed values (from attributes)
		private VersionNumber i_passedTaglibVersion = null; // attribute: taglibversion
		private int           i_passedDominoVersion = -1;   // attribute: dominoversion

	  //----------------------------------------------------------
	  // PUBLIC METHODS (mostly getters/setters)
	  //----------------------------------------------------------

	  //--------------------------------------------------
	  //  setTag()
	  /**
	   *  Sets the attribute <tt>tag</tt>.<br>
	   *  The <tt>tag</tt> attribute is the name of another tag
	   *  implemented in the domino tag library.  The tag check to
	   *  see if the current capability supports the specified
	   *  tag.
	   *
	   *  @param tag
	   *              String value indicating the name of a tag
	   *
	   *  @see  DominoConditionalTag
	   */
	  //--------------------------------------------------
	  public void setTag(String tag)
	  { //{{{
		  //--------------------------------

		  i_tagName = tag;          // That's it...
		  //--------------------------------
	  } //}}}

	  //--------------------------------------------------
	  //  setTaglibversion()
	  /**
	   *  Sets the attribute <tt>taglibversion</tt>.<br>
	   *  The <tt>taglibversion</tt> attribute allows checks to
	   *  be made on the version of this tag.
	   *
	   *  @param version
	   *              The value of the version of the tag
	   *
	   *  @see  DominoConditionalTag
	   */
	  //--------------------------------------------------
		public void setTaglibversion(String version) 
		throws JspException 
		{
			// Null when the string could not be parsed and logging did not throw.
			i_passedTaglibVersion = parseVersionString(version, "taglibversion");
		}

	  //--------------------------------------------------
	  //  setDominoversion()
	  /**
	   *  Sets the attribute <tt>dominoversion</tt>.<br>
	   *  The <tt>dominoversion</tt> attribute allows checks to be
	   *  made on the domino server that the app is running
	   *  against.
	   *
	   *  @param dominoVersion
	   *              The version of the domino server.
	   *
	   *  @see  DominoConditionalTag
	   */
	  //--------------------------------------------------
		public void setDominoversion(String dominoVersion) 
		throws JspException 
		{
			// The server is queried only while the cached value is -1. If there is no session or
			// evaluate fails, the value stays -1 and the next call tries again.
			if (s_currDominoVersion == -1) {

				Session session = getSession();
				if( session != null ) {
					try {

						Vector vec = session.evaluate("@Version");
						// The first element of the result is cast to String and parsed as an int.
						String verString = (String) vec.firstElement();

						s_currDominoVersion = Integer.parseInt(verString);

					} catch ( NotesException ne ) {
						logException(ne);
					}
				} else {
					logException("err.missing_session");
				}
			}

			try {
				// On a non-numeric value, the error is logged and i_passedDominoVersion keeps its
				// previous value, -1 after init.
				i_passedDominoVersion = Integer.parseInt(dominoVersion);

			} catch ( NumberFormatException ne ) {
				logException("err.invalid_attribute_version", "dominoversion", getShortName(), dominoVersion);
			}

		}

	    /*
	     * Get the tag name
	     */
	    protected String getShortName()
	    { //{{{
	      return "<domino:ifcapability>";
	    } //}}}

	  //-----------------------------------------------------------------
	  // PROTECTED METHODS
	  //-----------------------------------------------------------------
	  //--------------------------------------------------
	  //  checkTagName()
	  /**
	   *  Check if this tag has the specified capability available.
	   *
	   */
	  //--------------------------------------------------
	  protected boolean checkTagName()
	  { //{{{
		  //--------------------------------

		  // Check to see if this tag is supported
		  return (s_tagNameSet.contains(i_tagName));
		  //--------------------------------
	  } //}}}

	  //--------------------------------------------------
	  //  checkTaglibVersion()
	  /**
	   *  Check if the passed tlib version is supported by current
	   *  custom tag lib.
	   *
	   */
	  //--------------------------------------------------
	  protected boolean checkTaglibVersion()
	  { //{{{
		  //--------------------------------
		  return i_passedTaglibVersion.lessOrEqualTo(CURRENT_TAGLIB_VERSION);
		  //--------------------------------
	  } //}}}

	  //--------------------------------------------------
	  //  checkDominoVersion()
	  /**
	   *  Check if the passed Domino version is <= the version
	   *  of the running server
	   *
	   */
	  //--------------------------------------------------
	  protected boolean checkDominoVersion()
	  { //{{{
		  //--------------------------------
		  return (i_passedDominoVersion <= s_currDominoVersion);
		  //--------------------------------
	  } //}}}

	  //--------------------------------------------------
	  //  parseVersionString()
	  /**
	   *  Parses a "major.minor" or "major.minor.maintenance" string.
	   *
	   *  @param verString  the version string
	   *  @param attrName   the attribute name used in error messages
	   */
	  //--------------------------------------------------
	  protected VersionNumber parseVersionString(String verString, String attrName)
	  throws JspException
	  { //{{{
		  //--------------------------------
		  VersionNumber verObj = null;
		 try {

			// At least one dot is required: "2" is rejected, while "1.5" gives 1.5.0.
			int  firstDot = verString.indexOf('.');

			if( firstDot != -1 ) {
				int secondDot = verString.indexOf('.', firstDot+1);

				int major = Integer.parseInt(verString.substring(0, firstDot));
				int minor, maint;

				if( secondDot != -1 ) {
					String minStr = verString.substring(firstDot+1, secondDot);

					String maintStr = verString.substring(secondDot+1);

					minor = Integer.parseInt(minStr);
					maint = Integer.parseInt(maintStr);

					verObj = new VersionNumber(major, minor, maint);

				} else {
					minor = Integer.parseInt(verString.substring(firstDot+1));
					verObj = new VersionNumber(major, minor);

				}

			} else {
				logException("err.invalid_attribute_version", attrName, getShortName(), verString);
			}

		 } catch ( NumberFormatException ne ) {
			 // Pass on exception
			 logException("err.invalid_attribute_version", attrName, getShortName(), verString);
		 }

		 // Null when parsing failed and logException returned.
		 return verObj;
		 //--------------------------------
	  } //}}}

	  /*
	  * Use the ones specified and determine if the body code needs evaluated
	  * or not.
	  */
	  public boolean includeBody()
	  throws  JspException
	  { //{{{
		  boolean capability = false;
		  //--------------------------------

		  // The attributes are mutually exclusive.
		  if( i_tagName != null ) {
			  // Exact, case-sensitive match against s_tagNameSet.
			  capability = checkTagName();
		  } else if( i_passedTaglibVersion != null ) {
			  // True for versions up to 2.0, e.g. 1.5 or 2.0.0, but not 2.0.1.
			  capability = checkTaglibVersion();
		  } else if( i_passedDominoVersion != -1 ) {
			  // Compared against the cached server version. While that is still -1, any passed
			  // version of 0 or more fails.
			  capability = checkDominoVersion();
		  } else {
			  // Error...no attributes specified
			  logException("err.missing_exclusive_attribute", "domino:ifcapability", "tag", "taglibversion");
		  }

		  // Return
		  return capability;
		  //--------------------------------
	  } //}}}

	  /*
	   * Perform initialization
	   */
	  protected void onTagInit()
	  { //{{{
	    super.onTagInit();

		// Clear the values
	    i_tagName       = null;
	    i_passedTaglibVersion   = null;
	    // -1 marks dominoversion as unset, which is the value includeBody tests for.
	    i_passedDominoVersion   = -1;

	  } //}}}


}
