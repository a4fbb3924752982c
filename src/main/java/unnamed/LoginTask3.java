/*
 * Background task for the register page that requests the status of the channel URL. On the UI
 * thread, an ok response stores auto-login data, and the task then either clears the first-launch
 * flag on success or routes special response codes to handleResponse. A request exception, or a
 * non-special response code, ends as an error that is logged. The page reference is cleared after
 * completion or cancellation, so late callbacks return early.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRegister;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;

public class LoginTask3 extends AsyncTask<Object, Void, ApiResult> {

    private PageRegister page;
    private Exception error;

    public LoginTask3(PageRegister page) {

        this.page = page;
    }

    @Override
    protected void onPreExecute() {

        Logger.getInstance().info(PageRegister.getTag(), "ClaimNewLaunchTask onPreExecute");
    }

    @Override
    protected ApiResult doInBackground(Object... params) {

        Logger.getInstance().info(PageRegister.getTag(), "ClaimNewLaunchTask doInBackground");

        // A null page yields an empty ApiResult without any request.
        if (page == null) {

            return new ApiResult();
        }

        ApiResult result = null;

        try {

            String url = QKApiUtil.getChannelUrl();
            result = ImageRequestManager.getInstance().checkStatus(url);
        } catch (Exception e) {
            // The exception is kept for onPostExecute and replaced by an empty ApiResult, so the
            // UI step receives an object and logs the error there.
            error = e;
            result = new ApiResult();
        }

        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {

        if (page == null) {

            return;
        } else {
            Logger.getInstance().info(PageRegister.getTag(), "ClaimNewLaunchTask onPostExecute");
        }

        // Success is only considered inside a non-null ok response; anything else falls straight
        // through to the error logging below.
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);

            if (result.success) {
                QKApplication.clearFirstLaunch();

                Logger.getInstance().info(PageRegister.getTag(), "ClaimNewLaunchTask succeed.");
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When handleResponse reports it handled the code, the method returns at once,
                    // skipping the logging and the page reset below.
                    if (result.response.handleResponse(page, result.response)) {

                        return;
                    }
                } else {

                    error = new QKException(result.response.getMessage());
                }
            }
        }

        if (error != null) {

            Logger.getInstance().error(PageRegister.getTag(), error);
            // Cleared after logging so the same error is not reported twice.
            error = null;
        }

        page = null;
    }

    @Override
    protected void onCancelled() {

        Logger.getInstance().info(PageRegister.getTag(), "ClaimNewLaunchTask onCancelled");

        page = null;

        super.onCancelled();
    }
}
