package lotus.domino.taglib;

/**
 * Supplies the tag name and Names.c_defaults as the accepted names; AttributeDefaultTagBase does
 * everything else.
 */
public class DefaultTag extends AttributeDefaultTagBase {
  protected String getShortName() {
    return "<domino:default>";
  }
  
  protected String[] getNameArray() {
    return Names.c_defaults;
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
}
