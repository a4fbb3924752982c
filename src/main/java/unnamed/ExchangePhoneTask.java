/*
 * Runs one phone-exchange reply for the friends page off the UI thread. It shows a progress dialog
 * chosen by the action code, sends a confirmExchangePhone request with the other user's id and a
 * type derived from that action, and reports the outcome or a cancellation back to the page. The
 * page reference is cleared after either report, so the page hears from a task instance at most
 * once. Any exception from the request is kept and passed along with an empty result.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangePhoneTask extends AsyncTask<Void, Void, ApiResult> {
    /**
     * Holds an exception caught on the background thread; handleResult reads it later on the UI
     * thread.
     */
    private Exception error;
    private int action;
    /**
     * Server type code set in onPreExecute from action: 101 gives 1, 102 gives 0, and 103 or any
     * other action gives 2. It stays 0 if page was null at that point.
     */
    private int type;
    private PageFriendsWithReqAndExh page;
    private ExchangePhone phone;
    private MyProgressDialog dialog;

    public ExchangePhoneTask(PageFriendsWithReqAndExh page, ExchangePhone exchangePhone, int action) {
        this.page = page;
        this.phone = exchangePhone;
        this.action = action;
    }

    @Override
    protected void onPreExecute() {
        MyProgressDialog dialog = null;
        if (page != null) {
            if (action == 101) {
                dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_exchange_accept_ing), this);
                type = 1;
            } else if (action == 102) {
                dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_exchange_deny_ing), this);
                type = 0;
            } else if (action == 103) {
                dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_exchange_download_ing), this);
                type = 2;
            } else {
                dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_exchange_confirm_ignore_ing), this);
                type = 2;
            }
            this.dialog = dialog;
            this.dialog.show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendsWithReqAndExh.onExchangeTaskCancelled(page);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            // Clearing page makes handleResult do nothing, and makes a sendRequest that has not
            // yet started return an empty result without calling the server.
            page = null;
            super.onCancelled();
        }
    }

    protected ApiResult sendRequest() {
        if (page == null) {
            return new ApiResult();
        }
        try {
            int fromUserId = phone.userId;
            // Reads the type fixed by onPreExecute, which runs on the UI thread before
            // doInBackground. For action 103 the query carries do=confirmExchangePhone, userID
            // from phone.userId and type=2 before QKApiUtil.buildUrl turns it into a URL.
            int type = this.type;
            List<SortableNameValuePair> paras = new ArrayList<SortableNameValuePair>();
            paras.add(new SortableNameValuePair("do", "confirmExchangePhone"));
            paras.add(new SortableNameValuePair("userID", String.valueOf(fromUserId)));
            paras.add(new SortableNameValuePair("type", String.valueOf(type)));
            String url = QKApiUtil.buildUrl(paras);
            return ImageRequestManager.getInstance().checkStatus(url);
        } catch (Exception ex) {
            error = ex;
            return new ApiResult();
        }
    }

    /**
     * Passes the result, any stored error, the phone and the original action to the page, then
     * closes the dialog unless the activity is finishing.
     */
    protected void handleResult(ApiResult result) {
        if (page != null) {
            PageFriendsWithReqAndExh.onExchangeTaskFinished(page, result, error, phone, action);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            page = null;
        }
    }
}
