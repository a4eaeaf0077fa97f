package lotus.domino.taglib;

/**
 * A tag or data object that supplies the database its inner tags work in.
 */
public interface DatabaseSource {

	public DbData getDbData();
}
