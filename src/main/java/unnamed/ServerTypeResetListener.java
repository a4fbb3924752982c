/*
 * Dialog handler that stores server type 0 under preference_server_type and applies it to
 * HttpRequestManager. It then closes the dialog and continues the welcome page's startup.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageWelcome;

public class ServerTypeResetListener
  implements DialogInterface.OnClickListener
{
  final PageWelcome welcome;

  public ServerTypeResetListener(PageWelcome welcome)
  {
    this.welcome = welcome;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    PageWelcome.getPrefs(this.welcome).edit().putInt("preference_server_type", 0).commit();
    HttpRequestManager.setHostMode(0);
    dialog.dismiss();
    PageWelcome.continueStartup(this.welcome);
  }
}
