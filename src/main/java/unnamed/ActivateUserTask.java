/*
 * Runs a user activation request off the UI thread and reports the outcome to a PageWelcome page.
 * setWelcome must be called before execute. onPreExecute shows a progress dialog and builds the
 * request URL from the phone number, verification code, last known location and channel values.
 * The background step sends that request, and onPostExecute or onCancelled hands the outcome to
 * PageWelcome.onActivateResult.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageWelcome;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class ActivateUserTask extends AsyncTask
{
  private String channelId;
  private String channelKey;
  /**
   * Exception caught in activateUser. It is written on the background thread and read in
   * onActivated or onCancelled, so it stays null when the request succeeds.
   */
  private Exception error;
  private String phoneNumber;
  private String requestString;
  private String verifyCode;
  private PageWelcome welcome;

  protected Object doInBackground(Object[] params)
  {
    return activateUser();
  }

  protected void onPostExecute(Object result)
  {
    onActivated((ActivateResult)result);
  }

  public void setWelcome(PageWelcome welcome)
  {
    this.welcome = welcome;
  }

  protected void onPreExecute()
  {
    Logger.getInstance().debug(PageWelcome.getTag(), "ActivateUserTaskV2 onPreExecute");
    if (this.welcome != null)
    {
      String message = this.welcome.getString(R.string.activate_ing);
      PageWelcome.showProgressDialog(this.welcome, message, this);
      QKLocation location = QKLocation.copyLastKnown();
      // With no page set, requestString stays null, and activateUser then returns an empty result
      // without sending anything.
      this.requestString = QKApiUtil.getRegSdoUserUrl(this.phoneNumber, this.verifyCode, location.getLatitudeText(), location.getLongitudeText(), this.channelId, this.channelKey, "phone", 1);
    }
  }

  /**
   * Never returns null. A missing page, a missing request string or any exception from getUser
   * each yield a new empty ActivateResult, and the exception is kept in error.
   */
  protected ActivateResult activateUser()
  {
    Logger.getInstance().debug(PageWelcome.getTag(), "ActivateUserTaskV2 doInBackground");
    ActivateResult result;
    if (this.welcome == null)
    {
      result = new ActivateResult();
    }
    else
    {
      try
      {
        if (this.requestString != null)
          result = ImageRequestManager.getInstance().getUser(this.requestString, false, false);
        else
          result = new ActivateResult();
      }
      catch (Exception e)
      {
        this.error = e;
        result = new ActivateResult();
      }
    }
    return result;
  }

  protected void onActivated(ActivateResult result)
  {
    Logger.getInstance().debug(PageWelcome.getTag(), "ActivateUserTaskV2 onPostExecute");
    if (this.welcome != null)
      PageWelcome.onActivateResult(this.welcome, result, this.error, this.channelId, this.channelKey);
    // Clearing the page drops the reference to the activity, and any later callback then skips the
    // report.
    this.welcome = null;
  }

  protected void onCancelled()
  {
    Logger.getInstance().debug(PageWelcome.getTag(), "ActivateUserTaskV2 onCancelled");
    if (this.welcome != null)
      PageWelcome.onActivateResult(this.welcome, null, this.error, this.channelId, this.channelKey);
    this.welcome = null;
    super.onCancelled();
  }
}
