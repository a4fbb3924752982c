/*
 * Starts and cancels MapRouteTask runs for a PageWebMap page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageWebMap;

public class RouteTaskController
{
  private MapRouteTask routeTask;
  // The route is requested at most once per controller
  private boolean routeStarted = false;
  private boolean running = false;

  public void setRunning(boolean running)
  {
    this.running = running;
  }

  public void startRoute(PageWebMap map)
  {
    // running blocks overlapping starts. routeStarted is never reset here, so it blocks a second
    // start even after cancelRoute.
    if ((!this.running) && (!this.routeStarted))
    {
      this.running = true;
      this.routeTask = new MapRouteTask(map);
      this.routeTask.execute(new Void[0]);
      this.routeStarted = true;
    }
  }

  public void cancelRoute()
  {
    // Only an unfinished task is cancelled, and cancel(true) interrupts it.
    if ((this.running) && (this.routeTask != null) && (this.routeTask.getStatus() != AsyncTask.Status.FINISHED))
    {
      this.running = false;
      this.routeTask.cancel(true);
      this.routeTask = null;
    }
  }
}
