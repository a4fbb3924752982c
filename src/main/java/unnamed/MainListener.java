package unnamed;

import com.quararex.uvanmobile.UVANMobile;

/**
 * Hands the results of UVANMobile's tasks to the screen. A task's listener is set to null before
 * the task is cancelled, so nothing reaches a closed screen.
 */
public class MainListener
{
  final UVANMobile page;

  public MainListener(UVANMobile page)
  {
    this.page = page;
  }

  public void onActivated(ActivateResponse result, Exception error, String account, String password)
  {
    UVANMobile.handleActivationResult(this.page, result, error, account, password);
  }
}
