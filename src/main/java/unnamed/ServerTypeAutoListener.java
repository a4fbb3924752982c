/*
 * Dialog handler that picks server type 1 when DebugFlags.enabled is set and 2 otherwise. It saves
 * the choice under preference_server_type, applies it to HttpRequestManager, closes the dialog and
 * continues the welcome page's startup.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageWelcome;

public class ServerTypeAutoListener
  implements DialogInterface.OnClickListener
{
  final PageWelcome welcome;

  public ServerTypeAutoListener(PageWelcome welcome)
  {
    this.welcome = welcome;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    int serverType;
    if (DebugFlags.enabled)
      serverType = 1;
    else
      serverType = 2;
    PageWelcome.getPrefs(this.welcome).edit().putInt("preference_server_type", serverType).commit();
    HttpRequestManager.setHostMode(serverType);
    dialog.dismiss();
    PageWelcome.continueStartup(this.welcome);
  }
}
