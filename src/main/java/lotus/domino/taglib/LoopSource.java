package lotus.domino.taglib;

/**
 * A database source that also supplies a loop (of view entries or documents) to inner tags.
 */
public interface LoopSource extends DatabaseSource {
}
