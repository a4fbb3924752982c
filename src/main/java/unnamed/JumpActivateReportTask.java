/*
 * Reports in the background that the user was sent to the activation step, then logs the outcome
 * on the UI thread. report runs in doInBackground and builds the URL from the parameter given at
 * construction. deliverResult runs in onPostExecute. An exception from the background step is kept
 * in error and shown on the page afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageValidateCode;

/**
 * 激活页面跳转日志
 */
public class JumpActivateReportTask extends AsyncTask {
    public JumpActivateReportTask(PageValidateCode page, String param) {
        this.activity = page;
        this.reportParam = param;
    }

    private PageValidateCode activity;
    private String reportParam;
    private Exception error;

    @Override
    protected Object doInBackground(Object[] params) {
        return report();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ApiResult) result);
    }

    protected ApiResult report() {
        ApiResult result = null;
        try {
            String url = QKApiUtil.getHawaRegLogUrl(0, reportParam, "", 3);
            result = ImageRequestManager.getInstance().checkStatus(url);
        } catch (Exception e) {
            error = e;
            // On failure an empty ApiResult is returned rather than null, so onPostExecute always
            // gets an object to cast.
            result = new ApiResult();
        }
        return result;
    }

    protected void deliverResult(ApiResult result) {
        // Success or failure is logged only when a response came back and reports ok.
        if (result != null && result.response != null && result.response.isOk()) {
            if (result.success) {
                Logger.getInstance().debug(PageValidateCode.getTag(), "jump to activate reported");
            } else {
                Logger.getInstance().debug(PageValidateCode.getTag(), "jump to activate report failed");
            }
        }
        if (error != null) {
            ErrorHandler.showError(activity, error);
            // The error is cleared after it is shown, so a later deliverResult call on the same
            // task does not show it again.
            error = null;
        }
    }

    @Override
    protected void onCancelled() {
        Logger.getInstance().debug(PageValidateCode.getTag(), "jump to activate report cancelled");
        super.onCancelled();
    }
}
