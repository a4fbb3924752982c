/*
 * Sends the page's selected users in one background call, with a progress dialog up meanwhile. The
 * page's getUserIds value is read on the UI thread before the call. The result, or a caught
 * exception, goes to handleSendResult, and a cancellation goes to onSendCancelled; each closes the
 * dialog unless the activity is finishing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRequestList;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SendRequestsTask extends AsyncTask<Void, Integer, ApiResult> {
    private Exception error;
    private MyProgressDialog progressDialog;
    private PageRequestList page;
    private String userIds;

    public SendRequestsTask(PageRequestList page) {
        super();
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            this.progressDialog = new MyProgressDialog(this.page, this.page.getString(R.string.me_friends_request_ing), this);
            this.progressDialog.show();
            PageRequestList.onRequestStarted(this.page);
            this.userIds = PageRequestList.getUserIds(this.page);
        }
    }

    protected ApiResult doInBackground(Void... voidParams) {
        if(this.page == null) {
            return new ApiResult();
        }
        try {
            // Joins the selected users' ids with commas and no trailing comma: ids 12, 34 and 56
            // give "12,34,56", one id gives "12", and no selection gives an empty string. The
            // joined list is submitted as the "userIDs" field along with the value read on the UI
            // thread.
            StringBuffer buffer = new StringBuffer();
            int size = PageRequestList.getSelectedUsers(this.page).size();
            for(int i = 0; i < size; ++i) {
                buffer.append(((User) PageRequestList.getSelectedUsers(this.page).get(i)).getUserId());
                if(i != size - 1) {
                    buffer.append(",");
                }
            }
            return ImageRequestManager.getInstance().submitField(this.userIds, "userIDs", buffer.toString());
        }
        catch(Exception e) {
            this.error = e;
            return new ApiResult();
        }
    }

    protected void onPostExecute(ApiResult result) {
        if(this.page != null) {
            PageRequestList.handleSendResult(this.page, result, this.error);
            if(this.progressDialog != null && !this.page.isFinishing()) {
                this.progressDialog.cancel();
            }
            this.page = null;
        }
    }

    protected void onCancelled() {
        if(this.page != null) {
            PageRequestList.onSendCancelled(this.page);
            if(this.progressDialog != null && !this.page.isFinishing()) {
                this.progressDialog.cancel();
            }
            this.page = null;
            super.onCancelled();
        }
    }
}
