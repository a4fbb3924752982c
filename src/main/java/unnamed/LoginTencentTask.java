/*
 * Submits login credentials to the API. onPreExecute runs on the UI thread: it shows the page's
 * progress dialog and builds the request URL from the three token fields plus the app's stats
 * parameters. The worker fetches an ActivateResult and passes it, with any exception, to
 * handleLoginResult. If the task is cancelled, it clears the controller's login flag and hides the
 * dialog. Both paths clear the page reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginTencent;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交腾讯授权信息
 */
public class LoginTencentTask extends AsyncTask {
	private String url;
	private PageLoginTencent page;
	private Exception error;
	private String token;
	private String tokenSecret;
	private String lastKey;

    public LoginTencentTask(PageLoginTencent page, String token, String tokenSecret, String lastKey) {
        this.page = page;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.lastKey = lastKey;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        // The dialog and URL are set up only when the page and all three tokens are non-null;
        // otherwise url stays null.
        if (this.page != null && this.token != null && this.tokenSecret != null && this.lastKey != null) {
            PageLoginTencent.showProgressDialog(this.page, this.page.getString(R.string.login_ing), this);
            List params = new ArrayList();
            params.add(new SortableNameValuePair("do", "loginQqUser"));
            params.add(new SortableNameValuePair("oauth_token", this.token));
            params.add(new SortableNameValuePair("oauth_token_secret", this.tokenSecret));
            params.add(new SortableNameValuePair("last_key", this.lastKey));
            // The shared stats parameters are appended after the login fields in the same list
            // before the URL is built.
            params.addAll(QKApplication.getStatsParams());
            this.url = QKApiUtil.buildHttpUrl("api.service.example", "/", params, false);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchLoginResult();
    }

    @Override
    protected void onPostExecute(Object user) {
        this.deliverLoginResult((ActivateResult)user);
    }

    /**
     * Never throws: a null page or any exception gives an empty ActivateResult, and an exception
     * is also kept in error.
     */
    protected ActivateResult fetchLoginResult() {
        ActivateResult result;

        if (this.page == null) {
            result = new ActivateResult();
        } else {
            try {
                result = ImageRequestManager.getInstance().getUser(this.url, false, false);
            } catch (Exception e) {
                this.error = e;
                result = new ActivateResult();
            }
        }
        return result;
    }

    protected void deliverLoginResult(ActivateResult result) {
        if (this.page != null) {
            PageLoginTencent.handleLoginResult(this.page, result, this.error);
            // Clearing page makes a later onCancelled on this task do nothing.
            this.page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if(this.page != null) {
            // Clears the controller flag so startLogin is accepted again, then hides the dialog
            // shown in onPreExecute.
            PageLoginTencent.getAuthState(this.page).setLoginRunning(false);
            PageLoginTencent.callHideProgressDialog(this.page);
            this.page = null;
        }
    }
}
