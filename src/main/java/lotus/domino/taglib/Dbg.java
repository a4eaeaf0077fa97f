package lotus.domino.taglib;

import java.util.ResourceBundle;

import lotus.domino.NotesException;

/**
 * Gates console debug output on a trace level that is read once, when the class loads, from the
 * DebugResources bundle. Level 1 turns on print and println, level 2 adds trace, and level 3 adds
 * exception dumps. A missing bundle or key, or a value that does not parse, counts as level 0 and
 * leaves every flag off.
 */
public class Dbg {
  static final boolean DEBUG = true;
  static final String DBG_RESBUNDLE = "DebugResources";

  static boolean c_print = false;
  static boolean c_trace = false;
  static boolean c_dump  = false;
  
  static {
    int trace;
    try {
      String tstr =  ResourceBundle.getBundle(DBG_RESBUNDLE).getString("trace");
      trace = Integer.parseInt(tstr);
    } catch (Exception e) {
      trace = 0;
    }
    // Levels are cumulative: a value of 2 sets c_print and c_trace but not c_dump.
    if (trace >= 1) {
      c_print = true;
    }
    if (trace >= 2) {
      c_trace = true;
    }
    if (trace >= 3) {
      c_dump = true;
    }
  }

  static void dbgAssert(boolean b) {
    if (!b) {
      // Throws whatever the trace level is.
      throw new RuntimeException("Debug assert");
    }
  }
  
  static void trace(String message) {
    if (c_trace) {
      System.out.println(message);
    }
  }
  
  static void print(String message) {
    if (c_print) {
      System.out.print(message);
    }
  }
  
  static void println(String message) {
    if (c_print) {
      System.out.println(message);
    }
  }
  
  static void dump(Exception ex) {
    if (c_dump) {
      ex.printStackTrace();
    }
  }
  
  static void dump(NotesException ne) {
    if (c_dump) {
      System.err.println("NOTES EXCEPTION: (" + ne.id + ") " + ne.text);
      ne.printStackTrace();
    }
  }
  
  public static void stackTrace() {
    try {
      // A Throwable is thrown and caught only to print the current call stack, and no flag gates
      // this output.
      throw new Throwable();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
