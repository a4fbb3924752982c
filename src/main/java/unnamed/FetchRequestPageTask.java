/*
 * Runs one background request built by QKApiUtil.handleRequestUrl from an index and a size, and
 * shows a progress dialog while it runs. The result, or any exception caught, goes back to the
 * request-list page through its static handlePageResult; a cancellation goes to onPageCancelled
 * instead. Both end callbacks null page afterwards, so the task lets go of the activity once it
 * ends.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRequestList;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class FetchRequestPageTask extends AsyncTask<Integer, Integer, ApiResult> {
    private Exception error;
    private MyProgressDialog progressDialog;
    private PageRequestList page;
    private int pageIndex;
    private int pageSize;

    public FetchRequestPageTask(PageRequestList page) {
        super();
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            this.progressDialog = new MyProgressDialog(this.page, this.page.getString(R.string.me_friends_request_ing), this);
            this.progressDialog.show();
            PageRequestList.onRequestStarted(this.page);
        }
    }

    /**
     * Takes exactly two Integers, index then size. Any other count returns null, and that null is
     * still handed to handlePageResult. RequestListHandler message 3 with obj 5 arrives here as
     * {5, 1}. A thrown exception is kept in error, and an empty ApiResult is returned instead.
     */
    protected ApiResult doInBackground(Integer... params) {
        if(this.page == null) {
            return new ApiResult();
        }
        try {
            if(params == null) {
                return null;
            }
            if(params.length != 2) {
                return null;
            }
            this.pageIndex = params[0];
            this.pageSize = params[1];
            return ImageRequestManager.getInstance().checkStatus(QKApiUtil.handleRequestUrl(this.pageIndex, this.pageSize, 0));
        }
        catch(Exception e) {
            this.error = e;
            return new ApiResult();
        }
    }

    protected void onPostExecute(ApiResult result) {
        if(this.page != null) {
            PageRequestList.handlePageResult(this.page, result, this.error, this.pageIndex, this.pageSize);
            if(this.progressDialog != null && !this.page.isFinishing()) {
                this.progressDialog.cancel();
            }
            this.page = null;
        }
    }

    protected void onCancelled() {
        if(this.page != null) {
            PageRequestList.onPageCancelled(this.page);
            if(this.progressDialog != null && !this.page.isFinishing()) {
                this.progressDialog.cancel();
            }
            this.page = null;
            super.onCancelled();
        }
    }
}
