/*
 * Loads a page of comments for a PageMSG screen. onPreExecute reads the URL on the UI thread.
 * doInBackground fetches the page using the screen's page index and parameters. The outcome, with
 * any exception, goes to handleOlderResult, and cancellation reports to onOlderLoadCancelled. The
 * page reference is cleared on either path.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;

public class HistoryLoadTask extends AsyncTask {
	private String url;
	private PageMSG page;
	private Exception error;

    public HistoryLoadTask(PageMSG page) {
        this.page = page;
    }

	@Override
	protected void onPreExecute() {
		if (this.page != null) {
			// If page is null here, url stays null, but fetchHistory then never uses it.
			this.url = PageMSG.getOlderUrl(this.page);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchHistory();
	}

	@Override
	protected void onPostExecute(Object list) {
		this.deliverHistory((InCommonResult)list);
	}

	protected InCommonResult fetchHistory() {
		InCommonResult result;

		if (this.page == null) {
            result = new InCommonResult();
        } else {
            try {
            	// Only page index 0 passes true as the third argument; every later page passes
            	// false.
            	if (PageMSG.getOlderPageIndex(this.page) == 0) {
            		result = ImageRequestManager.getInstance().getCommentList(this.url, false, true, PageMSG.getOlderParam(this.page));
            	}
            	else {
					result = ImageRequestManager.getInstance().getCommentList(this.url, false, false, PageMSG.getOlderParam(this.page));
            	}
            } catch (Exception e) {
                this.error = e;
                result = new InCommonResult();
            }
        }

        return result;
	}

	protected void deliverHistory(InCommonResult list) {
		if (this.page != null) {
			PageMSG.handleOlderResult(this.page, list, this.error);
			// Clearing page ensures the result or the cancellation is handled at most once.
			this.page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.page != null) {
			PageMSG.onOlderLoadCancelled(this.page);
			this.page = null;
			super.onCancelled();
		}
	}
}
