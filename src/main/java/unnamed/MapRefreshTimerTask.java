/*
 * Timer task that posts message code 2 to the map page's handler, so that code's work runs on the
 * handler's thread.
 */
package unnamed;

import com.quararex.qieke.PageWebMap;

import java.util.TimerTask;

public class MapRefreshTimerTask extends TimerTask
{
  final PageWebMap map;

  public MapRefreshTimerTask(PageWebMap map)
  {
    this.map = map;
  }

  public void run()
  {
    PageWebMap.getHandler(this.map).sendEmptyMessage(2);
  }
}
