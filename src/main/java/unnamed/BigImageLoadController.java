/*
 * Starts and cancels BigImageLoadTask runs for a PageViewBigImage page. The loading flag allows
 * one start until the flag is cleared through setLoading or cancelLoad.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageViewBigImage;

public class BigImageLoadController
{
  private boolean loading;
  private BigImageLoadTask loadTask;

  public BigImageLoadController()
  {
    this.loading = false;
  }

  public void setLoading(boolean loading)
  {
    this.loading = loading;
  }

  public boolean isLoading()
  {
    return this.loading;
  }

  public void startLoad(PageViewBigImage page, String url)
  {
    if (!this.loading)
    {
      this.loading = true;
      this.loadTask = new BigImageLoadTask(page);
      String[] urls = new String[1];
      urls[0] = url;
      this.loadTask.execute(urls);
    }
  }

  public void cancelLoad()
  {
    // Only an unfinished task is cancelled, and cancel(true) also interrupts its running
    // background thread.
    if ((this.loading) && (this.loadTask != null) && (this.loadTask.getStatus() != AsyncTask.Status.FINISHED))
    {
      this.loading = false;
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
  }
}
