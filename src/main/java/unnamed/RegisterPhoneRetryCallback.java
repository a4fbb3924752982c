/*
 * Registration callback that handles success and an existing number the same way as
 * RegisterPhoneCallback2. On failure it sends message 3 to the login page's handler instead of
 * showing a toast and opening the validation-code page.
 */
package unnamed;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import org.json.JSONObject;

public class RegisterPhoneRetryCallback implements LoginCallback {

  final PageLoginEntry loginEntry;

  public RegisterPhoneRetryCallback(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onSuccess(ServerResponse registerResult) {
    PageLoginEntry.logEvent(loginEntry, "Response", "Return", "Register_phone_success",
        0);

    String username = null;
    String phone = null;
    String password = null;

    // Fields from body.data are saved through saveAccount; a missing body or data object saves
    // nothing, and progress is still dismissed.
    JSONObject body = registerResult.getBody();
    if (body != null) {
      JSONObject data = body.optJSONObject("data");
      if (data != null) {
        username = data.optString("sn");
        phone = data.optString("mobile");
        password = data.optString("snKey");
        PageLoginEntry.saveAccount(loginEntry, username, password, phone, null);
      }
    }
    
    OpenApiLogin.dismissProgress();
  }

  @Override
  public void onFailure(String message) {
    // Failure sends message 3 before dismissing progress, and no failure event is logged on this
    // path.
    PageLoginEntry.getHandler(loginEntry).sendEmptyMessage(3);
    OpenApiLogin.dismissProgress();
  }

  @Override
  public void onExists(ServerResponse loginResult) {
    PageLoginEntry.logEvent(loginEntry, "Response", "Return", "Register_phone_exist", 0);

    // Only a response with code 100 logs the user in; any other response, or a null one, just
    // dismisses progress.
    if (loginResult != null) {
      //register exist, move to login
      if (loginResult.isCode100()) {
        try {
          User user = User.parseUser(loginResult.getBody());
          User.saveLogin(user, 0, null, null, false, loginEntry);
          QKApplication.openMainTab(loginEntry);
        } catch (Exception e) {
          Logger.getInstance().error(PageLoginEntry.getTag(), e);
        }
      }
    }
    OpenApiLogin.dismissProgress();
  }

}
