/*
 * Loads the message group list for a PageMSG screen. The URL is read on the UI thread before the
 * worker starts. The worker fetches the list using the screen's page index and parameters.
 * handleListResult receives the outcome with any exception, and cancellation calls
 * onListLoadCancelled. The page reference is dropped afterwards so each outcome is handled once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;

public class MessageListLoadTask extends AsyncTask{
    private String url;
    private Exception error;
    private PageMSG page;

    public MessageListLoadTask(PageMSG page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (this.page != null) {
            // Read on the UI thread before the worker thread uses it.
            this.url = PageMSG.getListUrl(this.page);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchMessageList();
    }

    @Override
    protected void onPostExecute(Object list) {
        this.deliverMessageList((InCommonResult)list);
    }

    protected InCommonResult fetchMessageList() {
        InCommonResult result;
        if (this.page == null) {
            result = new InCommonResult();
        } else {
            Logger.getInstance().debug(PageMSG.getLogTag(), "MessageTask doInBackground");
            try {
            	// The third argument is true only for page index 0; later pages pass false.
            	if (PageMSG.getListPageIndex(this.page) == 0) {
            		result = ImageRequestManager.getInstance().getMsgGroupList(this.url, false, true, PageMSG.getListParam(this.page));
            	}
            	else {
					result = ImageRequestManager.getInstance().getMsgGroupList(this.url, false, false, PageMSG.getListParam(this.page));
            	}
            } catch (Exception e) {
                this.error = e;
                result = new InCommonResult();
            }
        }

        return result;
    }

    protected void deliverMessageList(InCommonResult list) {
        if (this.page != null) {
            PageMSG.handleListResult(this.page, list, this.error);
            this.page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (this.page != null) {
            // Tells the screen the load stopped; the page is then cleared so nothing further is
            // delivered.
            PageMSG.onListLoadCancelled(this.page);
            this.page = null;
            super.onCancelled();
        }
    }
}
