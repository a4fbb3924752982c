/*
 * Sends a one-off report to a registration log URL built from activateUrl and logs whether the
 * server accepted it. The request runs in the background. onReported runs on the UI thread, logs
 * success or failure only for an OK response, and passes any caught exception to ErrorHandler with
 * the login page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginEntry;

public class JumpActivateReportTask2 extends AsyncTask<Void, Void, ApiResult> {

  /**
   * Exception from the request; it is consumed and cleared in onReported.
   */
  private Exception error;
  
  private PageLoginEntry loginEntry;

  private String activateUrl;
  
  public JumpActivateReportTask2(PageLoginEntry loginEntry, String activateUrl) {
    super();

    this.loginEntry = loginEntry;
    this.activateUrl = activateUrl;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return reportActivate();
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onReported(result);
  }

  /**
   * Report the jump to activation to the server.
   */
  protected ApiResult reportActivate() {
    ApiResult result;
    try {
      // QKApiUtil builds the URL from activateUrl together with fixed further arguments.
      String regUrl = QKApiUtil.getHawaRegLogUrl(0, activateUrl, "", 3);
      result = ImageRequestManager.getInstance().checkStatus(regUrl);
    } catch (Exception e) {
      this.error = e;
      result = new ApiResult();
    }
    return result;
  }

  /**
   * Called in UI thread.
   */
  protected void onReported(ApiResult result) {
    if (result != null && result.response != null && result.response.isOk()) {
      // The success flag is read only inside an OK response; a missing or non-OK response logs
      // neither message.
      if (result.success) {
        Logger.getInstance().debug(PageLoginEntry.getTag(), "jump to activate reported");
      } else {
        Logger.getInstance().debug(PageLoginEntry.getTag(), "jump to activate report failed");
      }
    }
    
    if (this.error != null) {
      ErrorHandler.getErrorMessage(loginEntry, error);
      
      this.error = null;
    }
  }

  /**
   * Cancellation only logs; the loginEntry reference is kept.
   */
  protected void onCancelled() {
    Logger.getInstance().debug(PageLoginEntry.getTag(), "jump to activate report cancelled");
    
    super.onCancelled();
  }

}
