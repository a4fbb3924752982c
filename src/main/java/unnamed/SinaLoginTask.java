package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginSina;
import com.quararex.uvanmobile.R;

/**
 * Runs one login for PageLoginSina. The activity is dropped after the result or a cancel, so the
 * outcome reaches it at most once.
 */
public class SinaLoginTask extends AsyncTask {
    private PageLoginSina activity;
    private Exception error;
    private String username;
    private String password;
    private String response;

    @Override
    protected Object doInBackground(Object[] arg0) {
        return request();
    }
  
  @Override
  protected void onPostExecute(Object result) {
      handleResult((ActivateResult) result);
  }
  
  public SinaLoginTask(PageLoginSina activity) {
      this.activity = activity;
  }
  public void setActivity(PageLoginSina activity) {
      this.activity = activity;
  }
  
  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      if (activity != null) {
          PageLoginSina.showProgressDialog(activity, activity.getString(R.string.login_ing), this);
          // Read on the UI thread here; doInBackground only uses the prebuilt response URL.
          username = PageLoginSina.getAccountEdit(activity).getText().toString();
          password = PageLoginSina.getPasswordEdit(activity).getText().toString();
          response = QKApiUtil.getLoginSinaUserUrl(username, password);
      }
  }
  protected ActivateResult request() {
      ActivateResult result = null;
      // Without an activity, an empty result is returned and no request is made.
      if (activity != null) {
          try {
              result = ImageRequestManager.getInstance().getUser(response, false, false);
          } catch (Exception e) {
              // The error is kept for handleLoginResult, and an empty result stands in for the
              // missing one.
              error = e;
              result = new ActivateResult();
          }
      } else {
          result = new ActivateResult();
      }
      return result;
  }
  
  protected void handleResult(ActivateResult result) {
      if (activity != null) {
          PageLoginSina.handleLoginResult(activity, result, error, username, password);
          activity = null;
      }
  }

  @Override
  protected void onCancelled() {
      if (activity != null) {
          Logger.getInstance().debug("PageLoginSina", "LoginTask cancelled");
          // Hides the progress dialog shown in onPreExecute.
          PageLoginSina.callHideProgressDialog(activity);
          activity = null;
      }
  }
}
