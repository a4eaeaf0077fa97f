/* Stand-in for the Domino server API (lotus.domino): the API's checked exception, with its error id and text. */
package lotus.domino;

public class NotesException extends Exception {
    public int id;
    public String text;

    public NotesException(int id, String text) {
        super(text);
        this.id = id;
        this.text = text;
    }
}
