/*
 * Holds the venue list's busy state as a loading flag and a locating flag, and starts a
 * BrandPoisLoadTask only while loading is clear. Only cancelPois or setBusy(false) clear loading,
 * so after a normal finish setBusy(false) is needed before the next load.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandPoisList;

public class BrandPoisTaskManager {
	private boolean loading;
	private boolean locating;
	private BrandPoisLoadTask poisTask;

	public BrandPoisTaskManager() {
		loading = false;
		locating = false;
	}

	public boolean isBusy() {
		return loading || locating;
	}

	public void setLocating(boolean locating) {
		this.locating = locating;
	}

	public void setBusy(boolean loading) {
		this.loading = loading;
	}

	public void loadPois(PageBrandPoisList list) {
		if (!loading) {
			loading = true;
			poisTask = new BrandPoisLoadTask(list);
			poisTask.execute();
		}
	}

	public void cancelPois() {
		if (loading && poisTask != null
				&& poisTask.getStatus() != AsyncTask.Status.FINISHED) {
			loading = false;
			poisTask.cancel(true);
			poisTask = null;
		}
	}
}
