package lotus.domino.taglib;

/**
 * <domino:saveclosedoc
 * <br> saves the current document and then closes it
 * <p>dominotext key is built from DOCNAV and <b>saveclose</b>
 */

public class SaveCloseDocTag extends DocNavTag {

	static String MYNAME="saveclose";
	
	  // methods of the Tag interface

	  protected String getShortName() {return "<domino:saveclosedoc>";}
	  
	  protected String getDefaultLabelKey() {
	    // The label key is DOCNAV followed by "saveclose".
	    return DOCNAV + MYNAME;
	  }

    String getOperation() {return DocNavTag.CLOSE;}

    protected void adjustValidHref(String form, String validHref) {
	   	 println(getShortName() + "-inside adjustvalidhref with validhref of " + validHref);
	       // The href is forwarded to the form tag only when the form names this tag's operation,
	       // which is CLOSE, not SAVE.
	       if (getOperation().equals(form)) {
	           if (validHref != null) {
	          	 super.i_formTag.adjustValidHref(form, validHref);
	           }
	       }
	     }
	   
	  
	  protected void onTagInit() {
	      super.onTagInit();
	  }

}
