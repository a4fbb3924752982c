package com.quararex.uvanmobile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ConfigManager;
import unnamed.ErrorDisplay;
import unnamed.LeaderBoardAdapter;
import unnamed.LeaderBoardCallback;
import unnamed.LeaderBoardClickListener;
import unnamed.LoadMoreController;
import unnamed.LoadResult2;
import unnamed.Logger;
import unnamed.MessageHandler;
import unnamed.NameValuePair;
import unnamed.ProgressHelper;
import unnamed.TipUrls;

/**
 * Seven-day leaderboard for the USERID given in the intent, loaded page by page into an
 * auto-loading list.
 */
public class PageLeaderBoardList extends CommonTitleBarActivity
{

	private static final String className = PageLeaderBoardList.class
			.getName();

	private TextView titleText;
	private ProgressHelper loadingTracker;
	private ProgressBar titleProgressBar;
	private int page = 0;
	private AutoLoadListView listView;
	private ArrayList items;
	/**
	 * This is a one-element array so that loadList and the callbacks can write the flag back
	 * through the shared reference.
	 */
	private boolean loadingFlag[];
	private LeaderBoardAdapter adapter;
	private LoadMoreController loadMoreController;
	private View emptyView;
	private ProgressBar emptyProgress;
	private TextView emptyText;
	private MessageHandler messageHandler;
	private int userId;

	public static int setPage(PageLeaderBoardList pageleaderboardlist, int i) {
		pageleaderboardlist.page = i;
		return i;
	}

	public static LoadMoreController getLoadMoreController(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.loadMoreController;
	}

	/**
	 * Switching stack-from-bottom on and then off scrolls the list back to the top.
	 */
	private void resetScrollPosition() {
		if (!listView.isStackFromBottom()) {
			listView.setStackFromBottom(true);
		}
		listView.setStackFromBottom(false);
	}

	/**
	 * This runs after a page load. Only a successful status that carries items advances the page.
	 * If handleError consumes an error, the method returns before the empty state and the adapter
	 * are updated.
	 */
	public static void onLoadFinished(PageLeaderBoardList pageleaderboardlist, LoadResult2 loadResult, Exception exception) {
		pageleaderboardlist.loadMoreController.setLoading(false);
		pageleaderboardlist.hideProgress();
		if(loadResult.status != null && loadResult.status.isValid()){
			loadResult.status.report(pageleaderboardlist);
			if(loadResult.status.isSuccess()){
				if(loadResult.items != null){
					pageleaderboardlist.listView.setLoading(pageleaderboardlist.loadingFlag[0]);
					pageleaderboardlist.appendItems(loadResult.items);
					pageleaderboardlist.page = 1 + pageleaderboardlist.page;
				}
			}else if(loadResult.status.isError()){
				if(loadResult.status.needsHandling()){
					if(loadResult.status.handleError(pageleaderboardlist, loadResult.status))
						return;
				}else{
					// An unhandled error status becomes an exception, whose message appears in the
					// empty view.
					exception = new ApiException(loadResult.status.getMessage());
				}
				pageleaderboardlist.appendItems(null);
			}
		}else{
			pageleaderboardlist.appendItems(null);
		}
		String message = null;
		 if(exception != null){
			 message = ErrorDisplay.getMessage(exception);
		 }
		 pageleaderboardlist.updateEmptyState(message);
		 ArrayList indices = new ArrayList();
		 // The first eight positions (0 to 7) are always highlighted, whatever the item count.
		 for(int i = 0; i<8; i++){
			 indices.add(i);
		 }
		 pageleaderboardlist.adapter.setHighlightPositions(indices);
		 pageleaderboardlist.adapter.notifyDataSetChanged();
	}

	/**
	 * Everything is hidden first and shown only for an empty list. That means a spinner while
	 * loading, otherwise the given message or the default empty hint.
	 */
	private void updateEmptyState(String message) {
		emptyView.setVisibility(View.GONE);
		emptyProgress.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		if(loadMoreController.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
			if(loadMoreController.isLoading()){
				emptyProgress.setVisibility(View.VISIBLE);
			}else if(message == null){
				emptyText.setText(R.string.me_common_hint_empty);
				emptyText.setVisibility(View.VISIBLE);
			}else{
				emptyText.setText(message);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Page 0 replaces the list and later pages append to it. A null or empty page marks the list
	 * empty only when nothing was loaded before, so existing rows stay.
	 */
	private void appendItems(ArrayList arraylist) {
		if(page == 0)
			items.clear();
		if(arraylist != null && arraylist.size() > 0){
			items.addAll(arraylist);
			// The list is hidden while the adapter swaps its items and is shown again afterwards.
			listView.setVisibility(View.GONE);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			loadMoreController.setEmpty(false);
			if(page == 0)
				resetScrollPosition();
			adapter.setLoadingState(false, loadingFlag[0]);
		}else{
			adapter.setLoading(false);
			if(items.size() == 0)
				loadMoreController.setEmpty(true);
		}
	}

	/**
	 * This builds the request URL with do=leaderBoard and userID. It reads a list directly only
	 * for the first page with nothing loaded. It returns the URL either way, or "" if building it
	 * failed. Every begin here is balanced by end in hideProgress.
	 */
	private String fetchLeaderBoard() {
		int i = userId;
		loadingTracker.begin();
		titleProgressBar.setVisibility(0);
		String s = "";
		updateEmptyState(null);
		try {
			List list = new ArrayList();
			list.add(new NameValuePair("do", "leaderBoard"));
			list.add(new NameValuePair("userID", String.valueOf(i)));
			s = TipUrls.buildUrl(list);
			if (page == 0 && items.size() == 0) {
				LoadResult2 loadResult = ConfigManager.getInstance().loadList(s, true, false, loadingFlag);
				// The flag is cleared after the call, whatever loadList wrote into it.
				loadingFlag[0] = false;
				if (loadResult.items != null) {
					appendItems(loadResult.items);
					updateEmptyState(null);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(className, e);
		}		
		return s;
	}

	public static String startFetch(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.fetchLeaderBoard();
	}

	public static int getPage(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.page;
	}

	private void hideProgress() {
		loadingTracker.end();
		// The title spinner is hidden only once the tracker is idle, so overlapping loads keep it
		// visible.
		if(loadingTracker.isIdle())
			titleProgressBar.setVisibility(View.INVISIBLE);
	}

	public static boolean[] getLoadingFlag(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.loadingFlag;
	}

	public static void stopLoading(PageLeaderBoardList pageleaderboardlist) {
		pageleaderboardlist.adapter.setLoading(false);
		pageleaderboardlist.loadMoreController.setLoading(false);
		pageleaderboardlist.updateEmptyState(null);
		pageleaderboardlist.hideProgress();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		setContentView(R.layout.page_common_autoload_listview);
		userId = getIntent().getExtras().getInt("USERID");
		loadingTracker = new ProgressHelper();
		titleProgressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
		titleText = (TextView) findViewById(R.id.common_autoload_listview_title);
		titleText.setText(R.string.me_leaderboard_last_7day);
		messageHandler = new MessageHandler(new LeaderBoardCallback(this));
		items = new ArrayList();
		boolean aflag[] = new boolean[1];
		aflag[0] = false;
		loadingFlag = aflag;
		listView = ((AutoLoadListView) findViewById(R.id.common_autoload_listview));
		adapter = new LeaderBoardAdapter(this, messageHandler);
		listView.setAdapter(adapter);
		listView.setLoadListener(messageHandler);
		listView.setOnItemClickListener(new LeaderBoardClickListener(this));
		loadMoreController = new LoadMoreController(this);
		emptyView = findViewById(R.id.common_autoload_listview_empty);
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		emptyText = (TextView) findViewById(R.id.emptyText);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
		menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 1: // '\001'
			// Message codes 1 and 2 are handled through LeaderBoardCallback.
			messageHandler.sendEmptyMessage(2);
			break;

		case 3: // '\003'
			resetScrollPosition();
		}
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {
		super.onPause();
		// Pending loads are cancelled only when the screen is leaving for good.
		if (isFinishing() && loadMoreController != null)
			loadMoreController.cancel();
	}

	protected void onResume() {
		super.onResume();
		// Loading restarts from page 0 only when nothing is shown yet, so returning to the screen
		// keeps the pages already loaded.
		if (items.size() == 0) {
			page = 0;
			messageHandler.sendEmptyMessage(1);
		}
	}
}
