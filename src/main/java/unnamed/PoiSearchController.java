/*
 * Tracks a nearby POI search. isActive is true while locating or loading more, and start runs a
 * new load task unless one is loading. stop clears loadingMore, cancels any unfinished task and
 * drops it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOISearch;

public class PoiSearchController {

	private PoiSearchLoadTask task;
	private boolean locating = false;
	private boolean loadingMore = false;

	public boolean isActive() {
		return locating || loadingMore;
	}
	
	public void setLocating(boolean value) {
		locating = value;
	}
	
	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void setLoadingMore(boolean value) {
		loadingMore = value;
	}

	public void start(PagePOISearch context) {
		if (loadingMore)
			return;

		loadingMore = true;

		task = new PoiSearchLoadTask(context);
		task.execute();
	}

	public void stop() {
		if (!loadingMore && task == null)
			return;

		loadingMore = false;
		
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		
		task = null;
	}
}
