package lotus.domino.taglib;

/**
 * What a page tag tells about the page it shows.
 */
public interface PageInfo {

	public int getPage();

	public int getTotalRowCount();

	public int getPageCount();

	public boolean isFirstPage();

	public boolean isLastPage();

	public boolean isOnlyPage();

	public boolean isEmptyPage();
}
