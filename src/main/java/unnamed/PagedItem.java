/*
 * Result holder for a page index, page size and title, defaulting to 0, 0 and empty.
 */
package unnamed;

public class PagedItem extends BaseResult {

	private static final String TAG = PagedItem.class.getSimpleName();

	public int pageIndex = 0;
	public int pageSize = 0;
	public String title = "";
}
