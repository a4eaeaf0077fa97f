package lotus.domino.taglib;

/**
 * <domino:savedoc
 * <p>saves the current document
 * <p>dominotext key is built from DOCNAV and <b>save</b>
 */

public class SaveDocTag extends DocNavTag {

	static String MYNAME="save";
	
	  // methods of the Tag interface

	  protected String getShortName() {return "<domino:savedoc>";}
	  
	  protected String getDefaultLabelKey() {
	    // The label key is DOCNAV followed by "save".
	    return DOCNAV + MYNAME;
	  }

      String getOperation() {return DocNavTag.SAVE;}

	  
	  protected void onTagInit() {
	      super.onTagInit();
	  }

}
