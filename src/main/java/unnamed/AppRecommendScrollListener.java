package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageAppRecommend;

import java.util.ArrayList;

/**
 * When the app list stops scrolling, hands the positions now on screen to the adapter, so their
 * icons load.
 */
public class AppRecommendScrollListener implements AbsListView.OnScrollListener
{
	final PageAppRecommend page;

	public AppRecommendScrollListener(PageAppRecommend page)
	{
		this.page = page;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			ArrayList positions = new ArrayList();
			for (int i = PageAppRecommend.getAppList(this.page).getFirstVisiblePosition(); i <= PageAppRecommend.getAppList(this.page).getLastVisiblePosition(); i++)
			{
				if (i >= 0)
				{
					positions.add(i);
				}
			}
			PageAppRecommend.getAppAdapter(this.page).setSampleItems(positions);
			PageAppRecommend.getAppAdapter(this.page).notifyDataSetChanged();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
