/*
 * Clears the whole cache on a background thread while the page shows a progress indicator, then
 * dismisses it and shows a success toast. After completion or cancellation the page reference is
 * dropped, so any later callback does nothing.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageSettings;
import com.quararex.uvanmobile.R;

public class CleanCacheTask extends AsyncTask<Void, Void, Void> {
	private PageSettings page;

	public CleanCacheTask(PageSettings page) {
		this.page = page;
	}
	
	@Override
	protected void onPreExecute() {
		if(page != null) {
            String title = page.getString(R.string.cache_cleaning);
            PageSettings.showProgress(page, title);
        }
	}

	@Override
	protected Void doInBackground(Void... params) {
		return cleanCache();
	}
	
	protected Void cleanCache() {
		Logger.getInstance().info(PageSettings.getTag(), "CleanAllCacheTask doInBackground");
		// page is read here on the worker thread; once it has been cleared, nothing is deleted.
		if(page != null) {
			CacheManager.getInstance().clearAll();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		onCacheCleaned();
	}
	
	protected void onCacheCleaned() {
		if(page != null) {
			PageSettings.dismissProgress(page);
			Toast.makeText(page, R.string.setting_clean_cache_success, Toast.LENGTH_SHORT).show();
			// Clearing page makes this method and onCancelled do nothing if either is called
			// again.
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if(page != null) {
			PageSettings.dismissProgress(page);
            page = null;
            super.onCancelled();
		}
	}
}
