/*
 * Login button handler that logs a click event and opens the login page with site 0. The page is
 * started for a result with request code 2, so the outcome returns to the login entry page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.PageLoginImpl;

public class LoginButtonClickListener implements android.view.View.OnClickListener {

  final PageLoginEntry loginEntry;
  
  public LoginButtonClickListener(PageLoginEntry loginEntry) {
    super();
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(View v) {
    PageLoginEntry.logEvent(loginEntry, "Button", "Click", "Login", 0);
    
    Intent login_intent = new Intent();
    
    login_intent.setClass(loginEntry, PageLoginImpl.class);
    login_intent.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", 0);
    loginEntry.startActivityForResult(login_intent, 2);
  }

}
