/*
 * Runs the registration request in the background. onPreExecute shows the progress dialog and
 * takes the username from buildRegisterRequest on the UI thread. doInBackground looks the user up
 * with getUser, and the result or a caught exception goes to handleRegisterResult. Cancelling
 * hides the progress instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRegister;
import com.quararex.uvanmobile.R;

public class RegisterUserTask extends AsyncTask<Void, Integer, ActivateResult> {
    Exception error;
    String username;
    PageRegister page;

    public RegisterUserTask(PageRegister page) {
        this.page = page;
    }

    /**
     * Lets the page be swapped or detached. With a null page every step does nothing, and
     * doInBackground returns an empty ActivateResult.
     */
    public void setPage(PageRegister page) {
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            Logger.getInstance().debug(PageRegister.getTag(), "RegUserTask onPreExecute");
            PageRegister.showProgress(this.page, this.page.getString(R.string.register_ing), this);
            this.username = PageRegister.buildRegisterRequest(this.page);
        }
    }

    protected ActivateResult doInBackground(Void... params) {
        Logger.getInstance().debug(PageRegister.getTag(), "RegUserTask doInBackground");
        if(this.page == null) {
            return new ActivateResult();
        }
        try {
            return ImageRequestManager.getInstance().getUser(this.username, false, false);
        } catch(Exception e) {
            this.error = e;
            return new ActivateResult();
        }
    }

    protected void onPostExecute(ActivateResult result) {
        Logger.getInstance().debug(PageRegister.getTag(), "RegUserTask onPostExecute");
        if(this.page != null) {
            PageRegister.handleRegisterResult(this.page, result, this.error);
            // Dropping the page here and in onCancelled releases the activity once the task ends.
            this.page = null;
        }
    }

    protected void onCancelled() {
        Logger.getInstance().debug(PageRegister.getTag(), "RegUserTask onCancelled");
        if(this.page != null) {
            PageRegister.hideProgress(this.page);
            this.page = null;
            super.onCancelled();
        }
    }
}
