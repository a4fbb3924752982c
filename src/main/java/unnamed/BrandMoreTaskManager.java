/*
 * Makes sure only one BrandMoreLoadTask runs at a time and records whether more pages remain,
 * which starts as true. cancelLoad clears loading only for an unfinished task. After a normal
 * finish, setLoading(false) must be called before loadMore will start another task.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandMore;

public class BrandMoreTaskManager {
	private boolean loading;
	private boolean hasMore;
	private BrandMoreLoadTask task;
	final PageBrandMore more;

	public BrandMoreTaskManager(PageBrandMore more) {
		this.more = more;
		loading = false;
		hasMore = true;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean more) {
		hasMore = more;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void loadMore(PageBrandMore more) {
		if (!loading) {
			loading = true;
			task = new BrandMoreLoadTask(more);
			task.execute();
		}
	}

	public void cancelLoad() {
		if (loading && task != null
				&& task.getStatus() != AsyncTask.Status.FINISHED) {
			loading = false;
			task.cancel(true);
			task = null;
		}
	}
}
