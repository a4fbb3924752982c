/*
 * Keeps the tips list and page index for a PageVenueTips page and starts or cancels one
 * TipListLoadTask at a time. The loading flag blocks a new load until it is cleared with
 * setLoading or cancelLoad. refreshTips points an existing task at a new page instance.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueTips;

import java.util.ArrayList;

public class VenueTipsLoader
{
  final PageVenueTips tips;
  private boolean loading;
  private ArrayList tipsList;
  private int pageIndex;
  private TipListLoadTask tipsTask;

  public VenueTipsLoader(PageVenueTips page)
  {
    this.tips = page;
    this.tipsList = new ArrayList();
    this.loading = false;
  }

  public ArrayList getTipsList()
  {
    return this.tipsList;
  }

  public int getPageIndex()
  {
    return this.pageIndex;
  }

  public void setPageIndex(int index)
  {
    this.pageIndex = index;
  }

  public void refreshTips(PageVenueTips page)
  {
    if (this.tipsTask != null)
      this.tipsTask.setTips(page);
  }

  public void setLoading(boolean loading)
  {
    this.loading = loading;
  }

  public void loadTips(PageVenueTips page)
  {
    if (!this.loading)
    {
      this.loading = true;
      this.tipsTask = new TipListLoadTask(page);
      this.tipsTask.execute(new Void[0]);
    }
  }

  public void cancelLoad()
  {
    // Only an unfinished task is cancelled, and cancel(true) interrupts it.
    if ((this.loading) && (this.tipsTask != null) && (this.tipsTask.getStatus() != AsyncTask.Status.FINISHED))
    {
      this.loading = false;
      this.tipsTask.cancel(true);
      this.tipsTask = null;
    }
  }
}
