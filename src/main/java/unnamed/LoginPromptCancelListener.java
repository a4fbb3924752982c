/*
 * Dialog button handler that turns the login page's prompt off, whichever button was pressed; it
 * does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageLoginEntry;

public class LoginPromptCancelListener implements android.content.DialogInterface.OnClickListener {

  final PageLoginEntry loginEntry;

  public LoginPromptCancelListener(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    PageLoginEntry.setPromptEnabled(this.loginEntry, false);
  }

}
