/*
 * Loads the detail of the special at an index in the background, with no progress dialog.
 * loadSpecialContentFor supplies the URL on the UI thread, and getSpecialDetail runs in
 * doInBackground with both flags false. handleDetailResult then receives the outcome along with
 * any caught exception.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialFetchTask extends AsyncTask<Object, Integer, DetailResult> {
	private PageSpeDetailNew page;
	private Exception error;
	private String requestUrl;
	private int index;

	public SpecialFetchTask(PageSpeDetailNew page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			requestUrl = PageSpeDetailNew.loadSpecialContentFor(page, index);
		}
	}

	protected DetailResult fetchInBackground() {
		DetailResult result;
		try {
			result = ImageRequestManager.getInstance().getSpecialDetail(requestUrl, false, false);
		} catch (Exception e) {
			error = e;
			result = new DetailResult();
		}
		return result;
	}

	protected void onFetchDone(DetailResult result) {
		if (page != null) {
			PageSpeDetailNew.handleDetailResult(page, result, error, index);
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			// A cancelled fetch resets the page's use state and delivers no result.
			PageSpeDetailNew.resetUseState(page);
			page = null;
		}
	}

	@Override
	protected DetailResult doInBackground(Object... arg0) {
		return fetchInBackground();
	}

	@Override
	protected void onPostExecute(DetailResult result) {
		onFetchDone(result);
	}
}
