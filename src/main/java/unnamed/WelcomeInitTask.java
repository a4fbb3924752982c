/*
 * Runnable that opens the main tab through QKApplication, starting from the welcome page.
 */
package unnamed;

import com.quararex.qieke.PageWelcome;
import com.quararex.qieke.QKApplication;

public class WelcomeInitTask
  implements Runnable
{
  final PageWelcome welcome;

  public WelcomeInitTask(PageWelcome welcome)
  {
    this.welcome = welcome;
  }

  public void run()
  {
    QKApplication.openMainTab(this.welcome);
  }
}
