package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginImpl;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one login for PageLoginImpl. The activity is dropped after the result or a cancel, so the
 * outcome reaches it at most once.
 */
public class LoginTask2 extends AsyncTask {
    private PageLoginImpl activity;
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
  
  public LoginTask2(PageLoginImpl activity, String username, String password) {
      this.activity = activity;
      this.username = username;
      this.password = password;
  }
  /**
   * Passing null makes request skip the network and makes handleResult deliver nothing.
   */
  public void setActivity(PageLoginImpl activity) {
      this.activity = activity;
  }
  
  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before the request. If activity is null, response stays null.
      if (activity != null) {
          PageLoginImpl.showProgressDialog(activity, activity.getString(R.string.login_ing), this);
          // Site 1 uses the Sina login URL. Any other value sends the common params plus name and
          // pwd.
          switch (PageLoginImpl.getLoginSite(activity)) {
              case 1:
                  response = QKApiUtil.getLoginSinaUserUrl(username, password);
                  break;
              default:
                  {
                      List list = new ArrayList<>();
                      list.add(new SortableNameValuePair("do", "loginSiteUserMagic2"));
                      list.addAll(QKApplication.getStatsParams());
                      list.add(new SortableNameValuePair("name", username));
                      list.add(new SortableNameValuePair("pwd", password));
                      response = QKApiUtil.buildHttpUrl("mobile2.app.example", "/", list, false);
                      break;
                  }
          }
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
          PageLoginImpl.handleLoginResult(activity, result, error, username, password);
          // Cleared so a later onCancelled does not act on the same activity.
          activity = null;
      }
  }

  @Override
  protected void onCancelled() {
      // Runs instead of onPostExecute after a cancel. It hides the progress dialog shown in
      // onPreExecute.
      if (activity != null) {
          Logger.getInstance().debug("PageLoginImpl", "LoginTask cancelled");
          PageLoginImpl.callHideProgressDialog(activity);
          activity = null;
      }
  }
}
