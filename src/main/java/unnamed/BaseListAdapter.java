/*
 * Abstract list adapter that holds a list of items and adds a trailing "load more" footer row when
 * more data may exist. The constructor inflates the footer, hides its progress bar and installs a
 * FooterClickListener that asks the handler for more data. setLoadState and setLoadingState switch
 * the footer between its loading and load-more looks, and hasMore decides whether getCount
 * includes the footer. loadedIds and pendingIds track ids that subclasses can check with
 * isIdLoaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseListAdapter
  extends BaseAdapter
  implements LoadStateListener
{
  protected Activity activity;
  protected View footerView;
  protected ProgressBar footerProgress;
  protected TextView footerText;
  protected LayoutInflater inflater;
  protected ArrayList items;
  protected boolean hasMore;
  protected boolean loading;
  protected CallbackHandler handler;
  public Date lastUpdate;
  public ArrayList pendingIds;
  public ArrayList loadedIds;

  BaseListAdapter(Context context, CallbackHandler handler)
  {
    this.handler = handler;
    this.activity = ((Activity)context);
    this.inflater = LayoutInflater.from(this.activity);

    this.footerView = this.inflater.inflate(R.layout.item_list_tailview, null);
    this.footerView.setOnClickListener(new FooterClickListener(this));

    this.footerProgress = ((ProgressBar)this.footerView.findViewById(R.id.base_adapter_ProgressBar));
    this.footerProgress.setVisibility(View.GONE);
    this.footerText = ((TextView)this.footerView.findViewById(R.id.base_adapter_tailview_text));

    resetIds();
  }

  public int getCount()
  {
    // The footer row counts only while hasMore is set. For example, 10 items with hasMore gives
    // 11, 10 items without it gives 10, and no item list gives 0.
    return this.items == null ? 0 : this.hasMore ? 1 + this.items.size() : this.items.size();
  }

  public Object getItem(int position)
  {
    if (this.items == null)
      return null;

    int size = this.items.size();
    if (position < size)
      return this.items.get(position);

    // Any position at or past the end, including the footer row, maps to the last item. For
    // example, with size 10, position 10 returns item 9.
    if (position > 0)
      return this.items.get(size - 1);
    return this.items.get(position);
  }

  public void setItems(ArrayList items)
  {
    // Every new list stamps lastUpdate with the current time.
    this.lastUpdate = new Date(System.currentTimeMillis());

    this.items = items;
  }

  public void setActivity(Activity activity)
  {
    this.activity = activity;
  }

  public void setLoadState(boolean isLoading, boolean hasmore)
  {
    setLoadingState(isLoading);
    // hasMore changes getCount only once the list is notified again, for example through
    // refreshView.
    this.hasMore = hasmore;
  }

  public void setLoadingState(boolean isLoading)
  {
    this.loading = isLoading;
    if (this.loading)
    {
      this.footerProgress.setVisibility(View.VISIBLE);
      this.footerText.setText(R.string.common_loading);
    }
    else
    {
      this.footerProgress.setVisibility(View.GONE);
      this.footerText.setText(R.string.common_loadmore);
    }
  }

  public void refreshView()
  {
    notifyDataSetChanged();
  }

  public void setLoadedIds(ArrayList loadedIds)
  {
    this.loadedIds = loadedIds;
  }

  public void resetIds()
  {
    this.loadedIds = null;
    this.pendingIds = null;
    // New lists replace the old ones rather than clearing them, so a list handed in earlier
    // through setLoadedIds is left as it was.
    this.loadedIds = new ArrayList();
    this.pendingIds = new ArrayList();
  }

  protected boolean isIdLoaded(int id)
  {
    // An id counts as known if it is in either list. Integer.valueOf boxing lets indexOf match by
    // equals.
    return (this.loadedIds.indexOf(Integer.valueOf(id)) != -1) || (this.pendingIds.indexOf(Integer.valueOf(id)) != -1);
  }

  /**
   * Does nothing by default; subclasses that cache data override it.
   */
  public void clearCache()
  {
  }
}
