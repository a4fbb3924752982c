/*
 * Runs a background request to the channel URL and applies its result to the login page on the UI
 * thread. Applying it saves auto-login, clears the first-launch flag and copies update counts into
 * CellWifiLocator. loadLaunch and onLoaded skip their work once loginEntry is null. onLoaded and
 * onCancelled set it to null, so a task that has delivered its result or been cancelled drops its
 * page reference. An exception from the request is kept in error and logged after the response is
 * handled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;

public class ClaimLaunchTask2 extends AsyncTask<Void, Void, LaunchResult> {

  private Exception error;
  /**
   * Page the result is applied to; cleared after completion or cancellation, except on the early
   * return below.
   */
  private PageLoginEntry loginEntry;

  public ClaimLaunchTask2(PageLoginEntry loginEntry) {
    super();
    this.loginEntry = loginEntry;
  }

  @Override
  protected void onPreExecute() {
    Logger.getInstance().debug(PageLoginEntry.getTag(),
        "ClaimNewLaunchTask onPreExecute");
  }

  @Override
  protected LaunchResult doInBackground(Void... params) {
    return loadLaunch();
  }

  @Override
  protected void onPostExecute(LaunchResult result) {
    onLoaded(result);
  }

  /**
   * Claim the new launch on the server.
   */
  protected LaunchResult loadLaunch() {
    LaunchResult result;
    // Without a page, an empty LaunchResult is returned and no request is made.
    if (loginEntry == null) {
      result = new LaunchResult();
    } else {
      Logger.getInstance().debug(PageLoginEntry.getTag(),
          "ClaimNewLaunchTask doInBackground");
      try {
        String launchUrl = QKApiUtil.getChannelUrl();
        result = ImageRequestManager.getInstance().getCounts(launchUrl);
      } catch (Exception e) {
        this.error = e;
        result = new LaunchResult();
      }
    }
    return result;
  }

  /**
   * Called in UI thread.
   */
  protected void onLoaded(LaunchResult result) {
    if (loginEntry != null) {
      Logger.getInstance().debug(PageLoginEntry.getTag(),
          "ClaimNewLaunchTask onPostExecute");
      // Auto-login is saved for every OK response, before the code decides whether the launch is
      // complete.
      if (result.response != null && result.response.isOk()) {
        result.response.saveAutoLogin(loginEntry);
        
        if(result.response.getCode() == 100) {
          QKApplication.clearFirstLaunch();
          
          Logger.getInstance().debug(PageLoginEntry.getTag(), "ClaimNewLaunchTask succeed.");
          // Counts are copied only when cellUpdateCount is positive, so a zero leaves
          // CellWifiLocator's current values in place.
          if(result.cellUpdateCount > 0) {
            CellWifiLocator.cellUpdateCount = result.cellUpdateCount;
            CellWifiLocator.wifiUpdateCount = result.wifiUpdateCount;
          }
        } else if(result.response.hasResponseCode()) {
          if(result.response.isSpecialCode()) {
            // When the special-code handler reports the response as handled, the method returns
            // early, skipping error logging and leaving loginEntry set.
            if(result.response.handleResponse(loginEntry, result.response)) {
              return;
            }
          } else {
            // A non-special response code becomes an exception carrying the server message, so it
            // is logged below like a request failure.
            error = new QKException(result.response.getMessage());
          }
        }
      }
      
      if (this.error != null) {
        Logger.getInstance().error(PageLoginEntry.getTag(), this.error);
        this.error = null;
      }
      
      loginEntry = null;
    }
  }

  protected void onCancelled() {
    if (loginEntry != null) {
      Logger.getInstance().debug(PageLoginEntry.getTag(), "ClaimNewLaunchTask onCancelled");
      loginEntry = null;
      super.onCancelled();
    }
  }

}
