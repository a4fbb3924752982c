/*
 * Fetches the request list in the background for the page's username, which onPreExecute reads on
 * the UI thread, and passes the page's refresh flag array into getUserList. The result, or a
 * caught exception, goes to handleFetchResult; a cancellation goes to onFetchCancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRequestList;

public class FetchRequestsTask extends AsyncTask<Void, Integer, InCommonResult> {
    private Exception error;
    private PageRequestList page;
    private String username;

    public FetchRequestsTask(PageRequestList page) {
        super();
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            this.username = PageRequestList.getUsername(this.page);
        }
    }

    protected InCommonResult doInBackground(Void... voidParams) {
        if(this.page == null) {
            return new InCommonResult();
        }
        try {
            return ImageRequestManager.getInstance().getUserList(this.username, false, false, PageRequestList.getRefreshFlag(this.page));
        }
        catch(Exception e) {
            this.error = e;
            return new InCommonResult();
        }
    }

    protected void onPostExecute(InCommonResult result) {
        if(this.page != null) {
            // Resets the shared refresh flag before the result is handled, so the next fetch runs
            // without it unless the page sets it again.
            PageRequestList.getRefreshFlag(this.page)[0] = false;
            PageRequestList.handleFetchResult(this.page, result, this.error);
            this.page = null;
        }
    }

    protected void onCancelled() {
        if(this.page != null) {
            PageRequestList.onFetchCancelled(this.page);
            this.page = null;
            super.onCancelled();
        }
    }
}
