/*
 * Shows a paged leaderboard for the user id given in the intent. Loads are triggered by messages
 * to messageHandler: code 1 in onResume when the list is empty, and code 2 from the refresh menu
 * item. The static methods expose state and steps to the helper classes. getQuery builds the
 * request URL and may fill the first page at once, showResult appends a finished page and advances
 * page, and onLoadCancelled resets the views. page doubles as the load mode: while it is 0, the
 * next append replaces the list. loadingTracker counts pending loads, so the title-bar spinner
 * hides only when the last one is released.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.LeaderBoardAdapter;
import unnamed.LeaderBoardHandler;
import unnamed.LeaderBoardItemClickListener;
import unnamed.LeaderBoardLoader;
import unnamed.LeaderBoardRefreshClickListener;
import unnamed.LeaderBoardRetryClickListener;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.SortableNameValuePair;

public class PageLeaderBoardList extends QKAnalyticsActivity
{

	private static final String className = PageLeaderBoardList.class
			.getName();

	private CustomTitleBarWidget titleBar;
	/**
	 * Acquired once per fetchLeaderBoard and released in hideProgress, which showResult and
	 * onLoadCancelled call.
	 */
	private RefCounter loadingTracker;
	/**
	 * 0 means the next appendItems clears the list first; showResult adds 1 after each page that
	 * returns items.
	 */
	private int page = 0;
	private AutoLoadListView listView;
	private ArrayList items;
	/**
	 * A one-element array, so getLeaderBoard and the getSpecialFlags caller share the same
	 * element; its value drives auto-loading and the adapter's load state.
	 */
	private boolean loadingFlag[];
	private LeaderBoardAdapter adapter;
	private LeaderBoardLoader loadMoreController;
	private CustomEmptyLoading emptyView;
	private CallbackHandler messageHandler;
	private int userId;

	/**
	 * Sets page directly and returns the new value; setting 0 makes the next append replace the
	 * list.
	 */
	public static int setLoadMode(PageLeaderBoardList pageleaderboardlist, int i) {
		pageleaderboardlist.page = i;
		return i;
	}

	public static LeaderBoardLoader getLoader(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.loadMoreController;
	}

	/**
	 * Toggling stackFromBottom on and then off lays the list out again from its first row.
	 */
	private void resetScrollPosition() {
		if (!listView.isStackFromBottom()) {
			listView.setStackFromBottom(true);
		}
		listView.setStackFromBottom(false);
	}

	/**
	 * This runs after a page load. Only a successful status that carries items advances the page.
	 * If handleError consumes an error, the method updates the empty state without a message and
	 * returns before the adapter is updated.
	 */
	public static void showResult(PageLeaderBoardList pageleaderboardlist, InCommonResult loadResult, Exception exception) {
		// Loading is cleared and the progress count released before any branch, so every result
		// balances the acquire in fetchLeaderBoard.
		pageleaderboardlist.loadMoreController.setLoading(false);
		pageleaderboardlist.hideProgress();
		if(loadResult.response != null && loadResult.response.isOk()){
			loadResult.response.saveAutoLogin(pageleaderboardlist);
			if(loadResult.response.isCode100()){
				if(loadResult.items != null){
					// A non-null but empty item list still advances page. Example: page 0 with 20
					// items appends them and page becomes 1.
					pageleaderboardlist.listView.setAutoLoadEnabled(pageleaderboardlist.loadingFlag[0]);
					pageleaderboardlist.appendItems(loadResult.items);
					pageleaderboardlist.page = 1 + pageleaderboardlist.page;
				}
			}else if(loadResult.response.hasResponseCode()){
				if(loadResult.response.isSpecialCode()){
					if(loadResult.response.handleResponse(pageleaderboardlist, loadResult.response)){
						pageleaderboardlist.updateEmptyState(null);
						return;
					}
				}else{
					exception = new QKException(loadResult.response.getMessage());
				}
				// With page 0 this empties the list, and since nothing remains, hasMore is set
				// true so the empty view can appear.
				pageleaderboardlist.appendItems(null);
			}
		}else{
			pageleaderboardlist.appendItems(null);
		}
		String message = null;
		 if(exception != null){
			 message = ErrorHandler.getErrorMessage(pageleaderboardlist, exception);
		 }
		 pageleaderboardlist.updateEmptyState(message);
		 ArrayList indices = new ArrayList();
		 // The avatars of the first eight positions (0 to 7) are always loaded, whatever the item
		 // count.
		 for(int i = 0; i<8; i++){
			 indices.add(i);
		 }
		 pageleaderboardlist.adapter.setLoadedIds(indices);
		 pageleaderboardlist.adapter.notifyDataSetChanged();
	}

	/**
	 * State 3 is always set first and stays unless hasMore() is true, which appendItems sets only
	 * when the list ends up empty.
	 */
	private void updateEmptyState(String message) {
		emptyView.setLoadState(3);

		// While loading, state 4 is shown; otherwise state 5 is shown with the given message or
		// the default empty hint.
		if(loadMoreController.hasMore()){
			if(loadMoreController.isLoading()){
				emptyView.setLoadState(4);
			}else if(message == null){
				emptyView.setLoadState(5);
				emptyView.setHintTextResource(R.string.me_common_hint_empty);
			}else{
				emptyView.setLoadState(5);
				emptyView.setHintText(message);
			}
		}
	}

	private void appendItems(ArrayList arraylist) {
		// page 0 means a fresh list, so earlier rows are dropped even when the new batch is empty.
		if(page == 0)
			items.clear();
		if(arraylist != null && arraylist.size() > 0){
			items.addAll(arraylist);
			// The list is hidden around the adapter update and shown again afterwards.
			listView.setVisibility(View.GONE);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			// With rows present, hasMore is false, so updateEmptyState keeps the empty view at
			// state 3.
			loadMoreController.setHasMore(false);
			if(page == 0)
				resetScrollPosition();
			adapter.setLoadState(false, loadingFlag[0]);
		}else{
			adapter.setLoadState(false, false);
			if(items.size() == 0)
				loadMoreController.setHasMore(true);
		}
	}

	/**
	 * This builds the request URL with do=leaderBoard and userID. It reads a list directly only
	 * for the first page with nothing loaded. It returns the URL either way, or "" if building it
	 * failed. Every acquire here is balanced by release in hideProgress.
	 */
	private String fetchLeaderBoard() {
		int i = userId;
		// The acquire precedes the try, so it happens even when building the URL fails;
		// hideProgress must still run later.
		loadingTracker.acquire();
		titleBar.showProgress();
		String s = "";
		updateEmptyState(null);
		try {
			List list = new ArrayList();
			list.add(new SortableNameValuePair("do", "leaderBoard"));
			list.add(new SortableNameValuePair("userID", String.valueOf(i)));
			s = QKApiUtil.buildUrl(list);
			if (page == 0 && items.size() == 0) {
				InCommonResult loadResult = ImageRequestManager.getInstance().getLeaderBoard(s, true, false, loadingFlag);
				// The shared flag is reset right after the direct read, whatever getLeaderBoard
				// left in it.
				loadingFlag[0] = false;
				if (loadResult.items != null) {
					// page stays 0 here, so the later showResult for the same load clears these
					// rows and appends its own.
					appendItems(loadResult.items);
					updateEmptyState(null);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(className, e);
		}		
		return s;
	}

	public static String getQuery(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.fetchLeaderBoard();
	}

	public static int getLoadMode(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.page;
	}

	private void hideProgress() {
		// The release comes first; the spinner hides only once isIdle() reports true. Example: two
		// loads acquired, the first release keeps the spinner.
		loadingTracker.release();
		if(loadingTracker.isIdle())
			titleBar.hideProgress();
	}

	public static boolean[] getSpecialFlags(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.loadingFlag;
	}

	public static CallbackHandler getHandler(PageLeaderBoardList pageleaderboardlist) {
		return pageleaderboardlist.messageHandler;
	}

	public static void onLoadCancelled(PageLeaderBoardList pageleaderboardlist) {
		// A cancelled load also releases its progress count, so the title bar does not keep
		// spinning.
		pageleaderboardlist.adapter.setLoadState(false, false);
		pageleaderboardlist.loadMoreController.setLoading(false);
		pageleaderboardlist.updateEmptyState(null);
		pageleaderboardlist.hideProgress();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_common_autoload_listview);
		// Bundle.getInt returns 0 when USERID is absent; getExtras() must not be null.
		userId = getIntent().getExtras().getInt("USERID");
		loadingTracker = new RefCounter();
		titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.me_leaderboard_last_7day));
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new LeaderBoardRefreshClickListener(this));
		// The handler is built before the adapter and list view because both take it.
		messageHandler = new CallbackHandler(new LeaderBoardHandler(this));
		items = new ArrayList();
		// The flag starts false, so auto-loading is off until a load sets it.
		boolean aflag[] = new boolean[1];
		aflag[0] = false;
		loadingFlag = aflag;
		listView = ((AutoLoadListView) findViewById(R.id.common_autoload_listview));
		adapter = new LeaderBoardAdapter(this, messageHandler);
		listView.setAdapter(adapter);
		listView.setHandler(messageHandler);
		listView.setOnItemClickListener(new LeaderBoardItemClickListener(this));
		loadMoreController = new LeaderBoardLoader(this);
		emptyView = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_empty);
		emptyView.setButtonMode(1);
		emptyView.setSingleButtonText(R.string.common_refresh);
		emptyView.setSingleClickListener(new LeaderBoardRetryClickListener(this));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
		menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Only the adapter's cache is cleared; any running load is cancelled in onPause when
		// finishing.
		adapter.clearCache();
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 1: // '\001'
			// Message codes 1 and 2 are handled through LeaderBoardHandler.
			messageHandler.sendEmptyMessage(2);
			break;

		case 3: // '\003'
			// Menu id 3 scrolls the list back to its first row.
			resetScrollPosition();
		}
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {
		super.onPause();
		// A load is cancelled only when the activity is finishing, so a pause without finishing
		// lets it complete.
		if (isFinishing() && loadMoreController != null)
			loadMoreController.cancelLoad();
	}

	protected void onResume() {
		super.onResume();
		// A reload happens only when nothing is shown; page is reset first so the result replaces
		// the list.
		if (items.size() == 0) {
			page = 0;
			messageHandler.sendEmptyMessage(1);
		}
	}
}
