/*
 * Button handler that logs an OtherLogin click and opens the third-party login page with start tab
 * 0. It starts that page for a result with request code 2, the same code the login button uses.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.PageLoginThirdParty;

public class ThirdPartyLoginClickListener implements
    android.view.View.OnClickListener {

  final PageLoginEntry loginEntry;
  
  public ThirdPartyLoginClickListener(PageLoginEntry loginEntry) {
    super();
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(View v) {
    PageLoginEntry.logEvent(loginEntry, "Button", "Click", "OtherLogin", 0);
    
    Intent thirdparty = new Intent();
    thirdparty.setClass(loginEntry, PageLoginThirdParty.class);
    thirdparty.putExtra("activity_start_tab", 0);
    loginEntry.startActivityForResult(thirdparty, 2);
  }

}
