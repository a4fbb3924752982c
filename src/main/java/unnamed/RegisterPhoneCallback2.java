/*
 * Callback for a phone registration request; it logs an event for each outcome and hides the
 * OpenApiLogin progress indicator in every branch. On success it saves the account fields found in
 * the response body. On failure it toasts the message and opens the validation-code page. When the
 * number already exists and the response has code 100, it parses the user, saves the login and
 * opens the main tab.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.PageValidateCode;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import org.json.JSONObject;

public class RegisterPhoneCallback2 implements LoginCallback {

  final PageLoginEntry loginEntry;

  public RegisterPhoneCallback2(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onSuccess(ServerResponse registerResult) {
    PageLoginEntry.logEvent(loginEntry, "Response", "Return", "Register_phone_success",
        0);

    String username = null;
    String phone = null;
    String password = null;

    JSONObject body = registerResult.getBody();
    if (body != null) {
      // Account details are saved only when the body has a data object; optString returns empty
      // strings for absent keys, so missing fields are saved as empty.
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
    PageLoginEntry.logEvent(loginEntry, "Response", "Return", "Register_phone_fail", 0);
    
    OpenApiLogin.dismissProgress();

    Toast.makeText(loginEntry, message, Toast.LENGTH_SHORT).show();

    Intent registerIntent = new Intent(loginEntry, PageValidateCode.class);
    // Started with request code 4 so the login page receives the validation result.
    loginEntry.startActivityForResult(registerIntent, 4);
  }

  @Override
  public void onExists(ServerResponse loginResult) {
    PageLoginEntry.logEvent(loginEntry, "Response", "Return", "Register_phone_exist", 0);
    if (loginResult != null && loginResult.isCode100()) {
      // A parse or save failure is logged and the main tab is not opened, but the progress
      // indicator is still dismissed below.
      try {
        User user = User.parseUser(loginResult.getBody());
        User.saveLogin(user, 0, null, null, false, loginEntry);
        QKApplication.openMainTab(loginEntry);
      } catch (Exception e) {
        Logger.getInstance().error(PageLoginEntry.getTag(), e);
      }
    }
    OpenApiLogin.dismissProgress();
  }

}
