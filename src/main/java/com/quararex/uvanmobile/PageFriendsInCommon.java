/*
 * Shows a user's friends in two tabs. The first tab lists the friends in common passed in through
 * the intent. The second pages through the user's full friend list. updateView decides which list
 * is visible from showCommon. A load begins in invokeLoad, which shows the progress bar and may
 * fill the first page at once from ConfigManager. It ends in onLoadResult, which adds any returned
 * page, advances pageIndex and refreshes the empty view, progress bar and placeholders. Public
 * static methods that take the activity as context expose its private state and steps to other
 * classes.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.CustomTabWidget;

import java.util.ArrayList;

import unnamed.AllListClickListener;
import unnamed.ApiException;
import unnamed.CommonListClickListener;
import unnamed.CommonLoadCallback;
import unnamed.CommonLoader;
import unnamed.ConfigManager;
import unnamed.ErrorDisplay;
import unnamed.FriendsAdapter;
import unnamed.FriendsInCommon;
import unnamed.InCommonTabListener;
import unnamed.LoadResult2;
import unnamed.Logger;
import unnamed.MessageHandler;
import unnamed.ProgressHelper;
import unnamed.TipUrls;

public class PageFriendsInCommon extends CommonTitleBarActivity {
	private static final String logTag = PageFriendsInCommon.class.getName();

	/**
	 * Read from the USERID extra; invokeLoad builds the friends URL from it.
	 */
	private int userId;
	private FriendsInCommon commonFriends;
	private ProgressHelper progressState;
	/**
	 * Count of pages received on the all tab. At 0 the next result replaces allList instead of
	 * being appended; onLoadResult increments it after each page.
	 */
	private int pageIndex = 0;
	/**
	 * True while the common tab is shown. It selects the visible list and which adapter gets
	 * placeholders, and the empty view can appear only when it is false.
	 */
	private boolean showCommon = true;

	/**
	 * Set once the common list has been handed to its adapter, so later onResume calls do not
	 * rebuild it.
	 */
	private boolean dataLoaded = false;
	private ArrayList allList;
	private ArrayList commonList;
	/**
	 * One-element array so the same boolean is shared by reference: getLoadingFlags hands it out
	 * and ConfigManager.fetch receives it. Its value feeds setLoading and setFooter.
	 */
	private boolean[] loadingFlags;
	private FriendsAdapter allAdapter;
	private FriendsAdapter commonAdapter;
	private CustomTabWidget tabWidget;
	private AutoLoadListView allListView;
	private AutoLoadListView commonListView;
	private MessageHandler handler;
	private CommonLoader loader;
	private ProgressBar progressBar;
	private View emptyView;
	private ProgressBar emptyProgress;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_common_autoload_listview_with_header);

		// Get parameters
		Bundle params = getIntent().getExtras();
		// Extras must be present here; a missing USERID reads as 0 from getInt.
		userId = params.getInt("USERID");
		commonFriends = (FriendsInCommon) params.getSerializable("FRIENDS_IN_COMMON");

		// Initialize progress state
		this.progressState = new ProgressHelper();
		this.progressBar = (ProgressBar) this
				.findViewById(R.id.widget_common_titlebar_progressbar);
		this.handler = new MessageHandler(
				new CommonLoadCallback(PageFriendsInCommon.this));
		this.commonAdapter = new FriendsAdapter(PageFriendsInCommon.this, handler);
		this.allAdapter = new FriendsAdapter(PageFriendsInCommon.this, handler);
		this.commonList = new ArrayList();
		// Either the serialized object or its friends list may be absent; the common tab then
		// starts empty.
		if (this.commonFriends != null && this.commonFriends.friends != null) {
			this.commonList.addAll(commonFriends.friends);
		}
		this.allList = new ArrayList();
		this.loadingFlags = new boolean[1];
		this.loadingFlags[0] = false;

		// Initialize tab widget
		this.tabWidget = (CustomTabWidget) this.findViewById(R.id.common_listview_with_header_tab);
		tabWidget.clearTabs();
		tabWidget.addTabs(new String[] {
				getString(R.string.me_friends_in_common),
				getString(R.string.me_friends_in_all)
		});
		// Tab 0 is the common tab, matching the initial showCommon value of true.
		tabWidget.selectTab(0);
		tabWidget.setTabListener(new InCommonTabListener(this));

		this.commonListView = (AutoLoadListView) this
				.findViewById(R.id.common_listview_with_header_list_one);
		commonListView.setAdapter(this.commonAdapter);
		commonListView.setOnItemClickListener(new CommonListClickListener(PageFriendsInCommon.this));

		this.allListView = (AutoLoadListView) this
				.findViewById(R.id.common_listview_with_header_list_two);
		allListView.setAdapter(this.allAdapter);
		// Only the all list gets the handler as load listener; the common list holds just the
		// items taken from the intent.
		allListView.setLoadListener(this.handler);
		allListView.setOnItemClickListener(new AllListClickListener(PageFriendsInCommon.this));

		// Initialize loader
		this.loader = new CommonLoader(PageFriendsInCommon.this);

		// Initialize empty view
		this.emptyView = this.findViewById(R.id.common_autoload_listview_with_header_empty);
		this.emptyProgress = (ProgressBar) this.findViewById(R.id.emptyProgress);
		this.emptyText = (TextView) this.findViewById(R.id.emptyText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Menu.FIRST + 0, 1, R.string.common_refresh).
		setIcon(R.drawable.ic_refresh);
		menu.add(0, Menu.FIRST + 2, 1, R.string.common_back_top).
		setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release resources
		this.commonAdapter.release();
		this.allAdapter.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			// Refresh posts message code 2 to the handler; the Menu.FIRST + 2 item brings the
			// visible list back to the top.
			this.handler.sendEmptyMessage(2);
			break;
		case Menu.FIRST + 2:
			this.resetScrollPosition();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loader is released only when the activity is finishing, not on a pause that may be
		// followed by a resume.
		if (isFinishing()) {
			if (this.loader != null) {
				this.loader.release();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	private void updateView() {
		// On the common tab, the intent's list and eight placeholders go to the adapter on the
		// first call only.
		if (showCommon) {
			if (!dataLoaded) {
				commonAdapter.setItems(commonList);
				fillPlaceholderItems();
				dataLoaded = true;
			}
			commonListView.setVisibility(View.VISIBLE);
			allListView.setVisibility(View.GONE);
		} else {
			commonListView.setVisibility(View.GONE);
			allListView.setVisibility(View.VISIBLE);
			// On the all tab, message code 1 is posted with pageIndex reset only while no friends
			// are held, so returning to the tab keeps pages already loaded.
			if (allList.size() == 0) {
				pageIndex = 0;
				this.handler.sendEmptyMessage(1);
			}
		}
		// Passing no error replaces any earlier error text with the spinner or the default hint.
		showEmptyState(null);
	}

	private void fillPlaceholderItems() {
		ArrayList placeholderItems = new ArrayList();
		// Eight placeholder entries, the Integers 0 to 7, go to the adapter of whichever tab is
		// showing.
		for (int i = 0; i < 8; i++) {
			placeholderItems.add(Integer.valueOf(i));
		}
		if (showCommon) {
			commonAdapter.setPlaceholders(placeholderItems);
			commonAdapter.notifyDataSetChanged();
		} else {
			allAdapter.setPlaceholders(placeholderItems);
			allAdapter.notifyDataSetChanged();
		}
	}

	// Toggling stack-from-bottom brings the visible list back to the top
	private void resetScrollPosition() {
		if (showCommon) {
			if (!commonListView.isStackFromBottom()) {
				commonListView.setStackFromBottom(true);
			}
			commonListView.setStackFromBottom(false);
		} else {
			if (!allListView.isStackFromBottom()) {
				allListView.setStackFromBottom(true);
			}
			allListView.setStackFromBottom(false);
		}
	}

	private void showEmptyState(String loadError) {
		// Reset
		emptyView.setVisibility(View.GONE);
		emptyProgress.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		// The empty view appears only for the all tab and only while the loader reports no items.
		// A spinner wins while loading; otherwise loadError is shown, or the default hint when it
		// is null.
		if (!showCommon && this.loader.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			if (loader.isLoading()) {
				emptyProgress.setVisibility(View.VISIBLE);
			} else if (loadError == null) {
				emptyText.setText(R.string.me_friends_empty_hint);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setText(loadError);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void addResults(ArrayList results) {
		// pageIndex 0 marks a fresh load, so earlier pages are discarded before the new ones are
		// added.
		if (pageIndex == 0) {
			this.allList.clear();
		}

		if (results != null && results.size() > 0) {
			allList.addAll(results);

			// The list is hidden while the adapter swaps items, then shown again only if the all
			// tab is the one showing.
			allListView.setVisibility(View.GONE);
			allAdapter.setItems(allList);
			allAdapter.notifyDataSetChanged();
			if (!showCommon) {
				allListView.setVisibility(View.VISIBLE);
			}

			this.loader.setEmpty(false);

			// Back to top when reload
			if (pageIndex == 0) {
				resetScrollPosition();
			}

			// The footer follows loadingFlags[0], the same flag passed to setLoading in
			// onLoadResult.
			allAdapter.setFooter(false, loadingFlags[0]);
		} else {
			// Null or empty results stop the adapter's loading state. The loader is marked empty
			// only when no earlier page is held, so a failed later page keeps the list.
			allAdapter.setLoading(false);

			if (this.allList.size() == 0) {
				this.loader.setEmpty(true);
			}
		}
	}

	public static void onLoadResult(PageFriendsInCommon context, LoadResult2 result, Exception ex) {
		// Cleared first so the showEmptyState call below shows the hint or error instead of a
		// spinner.
		context.loader.setLoading(false);

		if (result.response != null && result.response.isValid()) {
			// Handle API error
			result.response.handle(context);

			// Process list data
			if (result.response.hasMore()) {
				// Items are added only when the response reports hasMore. pageIndex rises after
				// addResults because addResults reads 0 as a fresh load. Example: a first page at
				// index 0 replaces allList and scrolls to the top, leaving index 1; the next page
				// is appended with no scroll.
				if (result.items != null) {
					context.allListView.setLoading(context.loadingFlags[0]);
					context.addResults(result.items);
					context.pageIndex++;
				}
			} else if (result.response.hasError()) {
				if (result.response.canRetry()) {
					// When retry returns true the method ends here, leaving the empty view,
					// progress bar and placeholders untouched.
					if (result.response.retry(context, result.response)) {
						// Retry the current request
						return;
					}
				} else {
					// A non-retryable API error becomes an ApiException carrying the server
					// message, so it is shown below like a connection error.
					ex = new ApiException(result.response.getErrorMessage());
				}

				// Hide auto-loading in case of API errors
				context.addResults(null);
			}
		} else {
			// Hide auto-loading in case of connection errors
			context.addResults(null);
		}

		// Show a friendly error message instead the raw error message
		String loadError = null;
		if (ex != null) {
			loadError = ErrorDisplay.getMessage(ex);
		}
		context.showEmptyState(loadError);

		context.hideProgress();
		context.fillPlaceholderItems();
	}

	private void hideProgress() {
		this.progressState.hide();
		// The bar is hidden only when isFinished reports true after this hide; otherwise it stays
		// visible.
		if (this.progressState.isFinished()) {
			this.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public static String invokeLoad(PageFriendsInCommon context) {
		// Show progress bar
		context.progressState.show();
		context.progressBar.setVisibility(View.VISIBLE);

		// Hide empty hint first
		context.showEmptyState(null);

		String loadUrl = "";
		try {
			loadUrl = TipUrls.getFriendsUrl(context.userId);

			// Fetch the first page right away while the list is empty
			if (context.pageIndex == 0 && context.allList.size() == 0) {
				LoadResult2 cachedData = ConfigManager.getInstance().
						fetch(loadUrl, true, false, context.loadingFlags);
				// Whatever fetch left in loadingFlags[0] is reset to false. Any items it returned
				// fill the all list, and showEmptyState then re-reads the loader state.
				context.loadingFlags[0] = false;
				if (cachedData.items != null) {
					context.addResults(cachedData.items);
					context.showEmptyState(null);
				}
			}
		} catch (Exception ex) {
			// An exception from building the URL or fetching is only logged. The URL is still
			// returned, or an empty string if TipUrls threw.
			Logger.getInstance().error(logTag, ex);
		}
		return loadUrl;
	}

	/**
	 * Like setShowCommon, this returns the value it stores.
	 */
	public static int setPageIndex(PageFriendsInCommon context, int index) {
		context.pageIndex = index;
		return index;
	}

	public static int getPageIndex(PageFriendsInCommon context) {
		return context.pageIndex;
	}

	public static void updateView(PageFriendsInCommon context) {
		context.updateView();
	}

	public static boolean setShowCommon(PageFriendsInCommon context, boolean show) {
		context.showCommon = show;
		return show;
	}

	public static boolean isShowCommon(PageFriendsInCommon context) {
		return context.showCommon;
	}

	public static CommonLoader getLoader(PageFriendsInCommon context) {
		return context.loader;
	}

	public static boolean[] getLoadingFlags(PageFriendsInCommon context) {
		return context.loadingFlags;
	}

	public static void cancelLoading(PageFriendsInCommon context) {
		// Undoes the loading state on the adapter, loader and progress bar without touching the
		// lists.
		context.allAdapter.setLoading(false);
		context.loader.setLoading(false);
		context.hideProgress();
	}

}
