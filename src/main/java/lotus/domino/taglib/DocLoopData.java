package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Per-tag state for a document loop that also serves nested tags as their document context. init
 * finds the enclosing DocLoopSource, takes its DocLoop and DbData, applies start, direction and
 * count to the loop, and starts it. getNextDocument then advances the loop and keeps the result as
 * the current document. The UNID, note id, item and hasItem queries all read that current document
 * and return null, an empty string or false when there is none.
 */
public class DocLoopData extends Data implements DocumentContext {
  /**
   * Defaults to -1; getDebugDesc shows the count only when it is positive and the start only when
   * it is above 1.
   */
  int i_count = -1;
  int i_start = 1;
  boolean i_ascending = true;

  DbData i_dbData = null;
  DocLoop i_loop = null;
  Document i_currDocument = null;
  
  DocLoopData() {
  }
  
  DomStringBuffer getDebugDesc() {
    DomStringBuffer sb = new DomStringBuffer();
    sb.append("\n\tascending=");
    sb.append(i_ascending);
    if (i_count > 0) {
      sb.append("\n\tcount=");
      sb.append(i_count);
    }
    if (i_start > 1) {
      sb.append("\n\tstart=");
      sb.append(i_start);
    }
    return sb;
  }
  
  void init() throws JspException {
    // Look for the containing selector tag
    DocLoopSource docLoopSource = getDocLoopSource();
    if (docLoopSource != null) {
      i_loop = docLoopSource.getDocLoop();
      if (i_loop == null) {
        // A source without a loop leaves this data uninitialized and the loop null, so
        // getNextDocument returns null from then on.
        return;
      }
      i_dbData = docLoopSource.getDbData();
      
      // Applied before i_loop.init() so that init sees the configured start, direction and count.
      i_loop.setStart(i_start);
      i_loop.setAscending(i_ascending);
      i_loop.setCount(i_count);
      i_loop.init();
    } else {
      logException("err.invalid_docloop_context", "domino:docloop");
    }
    setInitialized(true);
  }
  
  void setCount(int count) {
    i_count = count;
  }
  
  void setStart(int start) {
    i_start = start;
  }
  
  void setAscending(boolean ascending) {
    i_ascending = ascending;
  }
  
  Document getNextDocument() {
    // The handle belongs to the loop and is recycled on its next move, so the current document is
    // valid only until the next call.
    i_currDocument = (i_loop == null) ? null : i_loop.getNextDocument();
    return i_currDocument;
  }
  
  Document getCurrDocument() {
    return i_currDocument;
  }

  /**
   * When no formatter can be found for the hint, falls back to the item's own value string, or to
   * an empty string if that also fails.
   */
  private String formatItem(Item item, String hint, Locale locale, TimeZone tz) {
    Formatter formatter = null;
    Vector values = null;
    try {
      formatter = Formatter.getFormatter(hint);
      values = item.getValues();
    } catch (NotesException ne) {
      Dbg.dump(ne);
    } catch (DominoTagException dte) {
      Dbg.dump(dte);
    }
    if (formatter == null) {
      try {
        return item.getValueString();
      } catch (NotesException ne) {
        Dbg.dump(ne);
        return "";
      }
    }
    return formatter.format(values, locale, tz);
  }
  
  public String getUNID() {
    String unid = null;
    try {
      if (i_currDocument != null) {
        unid = i_currDocument.getUniversalID();
      }
    } catch (NotesException ne) {
      Dbg.dump(ne);
    }
    return unid;
  }

  public String getNoteID() {
    String noteid = null;
    try {
      if (i_currDocument != null) {
        noteid = i_currDocument.getNoteID();
      }
    } catch (NotesException ne) {
      Dbg.dump(ne);
    }
    return noteid;
  }

  public Document getDocument() {
    return i_currDocument;
  }
  
  public String getItemData(String itemname, Formatter defaultFormatter, Locale locale, TimeZone tz) {
    String ret = "";
    if (i_currDocument != null) {
      // Formatting goes through Util with the loop's session data; a current document exists only
      // after init has set i_dbData.
      ret = Util.getFormattedItemData(i_dbData.getSessionData(), i_currDocument, itemname, defaultFormatter, locale, tz);
    }
    return ret;
  }
  
  public boolean hasItem(String itemname) {
    boolean ret = false;
    try {
      if ((i_currDocument != null) && (i_currDocument.hasItem(itemname))) {
        ret = true;
      }
    } catch (NotesException ne) {
      Dbg.dump(ne);
    }
    return ret;
  }
  
  public DbData getDbData() {
    return i_dbData;
  }
}
