/* Stand-in for the Domino server API: the in-memory stand-in needs no per-thread initialisation. */
package lotus.notes;

public class NotesThread extends Thread {
    public static void sinitThread() {
    }

    public static void stermThread() {
    }
}
