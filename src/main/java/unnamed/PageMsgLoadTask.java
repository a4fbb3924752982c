/*
 * Loads one page of message threads for a PageMSG in the background and reports back through the
 * page's static callbacks. The request key is read on the UI thread in onPreExecute, then sent
 * with the page index in fetchPage. deliverResult passes the result and any caught exception to
 * onLoadFinished, while cancelling calls onLoadCancelled instead. Both paths clear the page
 * reference, so each page gets at most one callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;

public class PageMsgLoadTask extends AsyncTask<Void, Void, MessageListResult> {
    
    private PageMSG page;
    
    /**
     * Read from the page before the background step starts and used by every request.
     */
    private String requestKey;
    
    private Exception error;
    

    public PageMsgLoadTask(PageMSG page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            requestKey = PageMSG.getRequestKey(page);
        }
    }

    @Override
    protected MessageListResult doInBackground(final Void... params) {
        return fetchPage();
    }
    
    @Override
    protected void onPostExecute(MessageListResult result) {
        deliverResult(result);
    }
    
    @Override
    protected void onCancelled() {
        // super runs first; the page is told only if no result was delivered before.
        super.onCancelled();
        if (page != null) {
            PageMSG.onLoadCancelled(page);
            page = null;
        }
    }
    
    /**
     * Fetch message page list
     */
    protected MessageListResult fetchPage() {
        MessageListResult result = null;
        // With no page an empty result is returned and no request is made.
        if (page == null) {
            result = new MessageListResult();
        } else {
            try {
                // Send request
                if (PageMSG.getCurrentTab(page) == 0) {
                    result = ImageRequestManager.getInstance().getMsgThread(
                            requestKey, false, PageMSG.getPageIndex(page));
                } else {
                    result = ImageRequestManager.getInstance().getMsgThread(
                            requestKey, false, PageMSG.getPageIndex(page));
                }
            } catch (Exception e) {
                // The exception is kept and an empty result returned, so onLoadFinished receives
                // both.
                error = e;
                result = new MessageListResult();
            }
        }
        return result;
    }
    
    /**
     * Result handler
     */
    protected void deliverResult(MessageListResult result) {
        if (page != null) {
            PageMSG.onLoadFinished(page, result, error);
            page = null;
        }
    }
    

    
    
}
