package unnamed;

import android.content.DialogInterface;

import com.quararex.uvanmobile.UVANMobile;

/**
 * Test builds: the live server (type 0) is saved and used, then UVANMobile goes on with its
 * auto-login check.
 */
public class GoldServerListener implements DialogInterface.OnClickListener
{
  final UVANMobile page;

  public GoldServerListener(UVANMobile page)
  {
    this.page = page;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    UVANMobile.getPrefs(this.page).edit().putInt("preference_server_type", 0).commit();
    HttpRequestManager.setHostMode(0);
    dialog.dismiss();
    UVANMobile.startAutoLoginCheck(this.page);
  }
}
