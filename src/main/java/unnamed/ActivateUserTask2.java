package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageActivateUser;
import com.quararex.uvanmobile.R;

/**
 * Registers the account being activated on PageActivateUser and hands the result back to the
 * page. The page is dropped after the result or a cancel, so it is called back once.
 */
public class ActivateUserTask2 extends AsyncTask<Void, Void, ActivateResult> {
    private PageActivateUser activity;
    private Exception error;
    private String requestString;

    public ActivateUserTask2(PageActivateUser activity) {
        this.activity = activity;
    }

    public void setActivity(PageActivateUser activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        if (this.activity != null) {
            Logger.getInstance().debug(PageActivateUser.getTag(), "ActivateUserTask2 onPreExecute");
            PageActivateUser.showProgressDialog(this.activity, this.activity.getString(R.string.activate_ing), this);
            // Built here on the UI thread, so the background work only uses the string.
            this.requestString = PageActivateUser.buildActivateRequest(this.activity);
        }
    }

    @Override
    protected ActivateResult doInBackground(Void... params) {
        if (this.activity == null || this.requestString == null) {
            return new ActivateResult();
        }
        try {
            return ImageRequestManager.getInstance().getUser(this.requestString, false, false);
        } catch (Exception e) {
            this.error = e;
            return new ActivateResult();
        }
    }

    @Override
    protected void onPostExecute(ActivateResult result) {
        if (this.activity != null) {
            PageActivateUser.onActivateResult(this.activity, result, this.error);
            this.activity = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (this.activity != null) {
            PageActivateUser.onActivateResult(this.activity, null, this.error);
            this.activity = null;
            super.onCancelled();
        }
    }
}
