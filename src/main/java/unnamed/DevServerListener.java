package unnamed;

import android.content.DialogInterface;

import com.quararex.uvanmobile.UVANMobile;

/**
 * Test builds: the development server (debug builds) or the test server is saved as the server
 * type and used, then UVANMobile goes on with its auto-login check.
 */
public class DevServerListener implements DialogInterface.OnClickListener
{
  final UVANMobile page;

  public DevServerListener(UVANMobile page)
  {
    this.page = page;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    int serverType = DebugFlags.enabled ? 1 : 2;
    UVANMobile.getPrefs(this.page).edit().putInt("preference_server_type", serverType).commit();
    HttpRequestManager.setHostMode(serverType);
    dialog.dismiss();
    UVANMobile.startAutoLoginCheck(this.page);
  }
}
