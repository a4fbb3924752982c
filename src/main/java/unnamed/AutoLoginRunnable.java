package unnamed;

import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.UVANMobile;

/**
 * Auto login of UVANMobile, once the saved user is loaded: opens the main page.
 */
public class AutoLoginRunnable implements Runnable
{
  final UVANMobile page;

  public AutoLoginRunnable(UVANMobile page)
  {
    this.page = page;
  }

  public void run()
  {
    UVANApplication.startMainPage(this.page);
  }
}
