package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginEntry;

/**
 * Reports a registration button click in the background. The outcome is only logged, and any
 * exception reaches ErrorHandler on the UI thread.
 */
public class RegButtonReportTask extends AsyncTask {
    private Exception error;
    private PageLoginEntry owner;

    @Override
    protected Object doInBackground(Object[] arg0) {
        return sendReport();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleReportResult((ApiResult) result);
    }

    public RegButtonReportTask(PageLoginEntry activity) {
        owner = activity;
    }
    protected ApiResult sendReport() {
        ApiResult result = null;
        try {
            String regUrl = QKApiUtil.getHawaRegLogUrl(0, "", "", 1);
            result = ImageRequestManager.getInstance().checkStatus(regUrl);
        } catch (Exception e) {
            // The exception is kept for onPostExecute, and an empty ApiResult is returned instead
            // of null.
            error = e;
            result = new ApiResult();
        }
        return result;
    }

    protected void handleReportResult(ApiResult result) {
        // Only a result whose state is ok gets logged.
        if (result != null && result.response != null && result.response.isOk()) {
            if (result.success) {
                Logger.getInstance().debug(PageLoginEntry.getTag(), "reg button click reported");
            } else {
                Logger.getInstance().debug(PageLoginEntry.getTag(), "reg button click report failed");
            }
        }
        if (error != null) {
            ErrorHandler.getErrorMessage(owner, error);
            // Cleared so the same error is not reported twice.
            error = null;
        }
    }
    
    @Override
    protected void onCancelled() {
        Logger.getInstance().debug(PageLoginEntry.getTag(), "reg button click report cancelled");
        super.onCancelled();
    }
}
