/*
 * Shows a user's friend list page by page, with a text box that narrows the shown entries to names
 * starting with the typed text. A remove action and a bottom banner are each optional. allList
 * holds every friend received, and filteredList is the subset given to the adapter, rebuilt by
 * filterByName or by each new page. A load begins in prepareLoad, which disables the filter and
 * shows progress, and ends in onLoadResult, which adds any returned page, advances pageIndex and
 * re-enables the filter. onRemoveResult drops a removed friend locally and reapplies the filter;
 * public static methods taking the activity as context expose its private state to other classes.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.ApiException;
import unnamed.BannerClickListener;
import unnamed.ErrorDisplay;
import unnamed.FilterItemClickListener;
import unnamed.FilterLoadCallback;
import unnamed.FilterLoader;
import unnamed.FilterTextWatcher;
import unnamed.FriendsAdapter;
import unnamed.LoadResult2;
import unnamed.MessageHandler;
import unnamed.ProgressHelper;
import unnamed.PushResult;
import unnamed.Settings;
import unnamed.TipUrls;

public class PageFriendsList extends CommonTitleBarActivity {
	private static final String logTag = PageFriendsList.class.getName();

	private int userId;
	private ArrayList allList;
	private ArrayList filteredList;
	/**
	 * One-element array so the flag is shared by reference through getLoadingFlags; its value
	 * drives the adapter footer and the list's loading state.
	 */
	private boolean[] loadingFlags;
	private FriendsAdapter adapter;
	private FilterLoader loader;
	private AutoLoadListView listView;
	private ProgressHelper progressState;
	private ProgressBar titleProgress;
	private View filterContainer;
	private EditText filterEdit;
	private MessageHandler handler;
	/**
	 * Pages received so far; at 0 the next result replaces both lists.
	 */
	private int pageIndex = 0;
	private View emptyView;
	private ProgressBar emptyProgress;
	private TextView emptyText;
	/**
	 * Both flags come from intent extras and default to false. showRemove is handed to the
	 * adapter, and showBanner decides whether the bottom banner is shown.
	 */
	private boolean showRemove;
	private boolean showBanner;
	private View bottomBanner;
	private Button bannerButton;

	private String getFilterText() {
		return this.filterEdit.getText().toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_common_autoload_listview_with_filter);

		// Get parameters
		Bundle params = getIntent().getExtras();
		userId = params.getInt("USERID");
		showRemove = params.getBoolean("com.quararex.uvanmobile.PageFriendsList.showRemove", false);
		showBanner = params.getBoolean("com.quararex.uvanmobile.PageFriendsList.showBanner", false);

		// Initialize bottom banner
		bottomBanner = findViewById(R.id.common_autoload_bottom_banner);
		// bannerButton is looked up only when the banner is shown, so otherwise it stays null.
		if (showBanner) {
			// Show bottom banner
			bottomBanner.setVisibility(View.VISIBLE);

			// Handle banner button click
			this.bannerButton =
				(Button) this.findViewById(R.id.common_autoload_bottom_banner_btn);
			this.bannerButton.setVisibility(View.VISIBLE);
			this.bannerButton.setText(R.string.me_friends_handle_relate);
			this.bannerButton.setOnClickListener(new BannerClickListener(PageFriendsList.this));
		} else {
			// Hide bottom banner
			bottomBanner.setVisibility(View.GONE);
		}

		// Initialize progress state
		this.progressState = new ProgressHelper();
		this.titleProgress = (ProgressBar) this
				.findViewById(R.id.widget_common_titlebar_progressbar);

		// Initialize filter box
		this.filterContainer = this.findViewById(R.id.common_autoload_listview_filter);
		this.filterEdit = (EditText) this.filterContainer.findViewById(R.id.editTextFilter);
		this.filterEdit.setVisibility(View.VISIBLE);
		this.filterEdit.addTextChangedListener(new FilterTextWatcher(PageFriendsList.this));
		this.handler = new MessageHandler(new FilterLoadCallback(PageFriendsList.this));
		this.adapter = new FriendsAdapter(PageFriendsList.this, this.handler, this.showRemove);
		this.filteredList = new ArrayList();
		this.allList = new ArrayList();
		this.loadingFlags = new boolean[1];
		this.loadingFlags[0] = false;

		this.listView = (AutoLoadListView) this.findViewById(R.id.common_autoload_filter_listview);
		listView.setAdapter(this.adapter);
		listView.setLoadListener(this.handler);
		listView.setOnItemClickListener(new FilterItemClickListener(PageFriendsList.this));

		// Initialize loader
		this.loader = new FilterLoader(PageFriendsList.this);

		// Initialize empty view
		this.emptyView = this.findViewById(R.id.common_autoload_listview_filter_empty);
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
		this.adapter.release();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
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
		// Only when finishing is the loader released and then unbound; a plain pause keeps it.
		if (isFinishing()) {
			if (this.loader != null) {
				this.loader.release();
				this.loader.unbind();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message code 1 is posted, with pageIndex reset, only when nothing is loaded yet, so
		// coming back to the screen keeps pages already loaded.
		if (this.allList.size() == 0) {
			this.pageIndex = 0;
			this.handler.sendEmptyMessage(1);
		}
	}

	private void showEmptyState(String loadError) {
		// Reset
		emptyView.setVisibility(View.GONE);
		emptyProgress.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		// The empty view depends only on the loader reporting no items. It shows a spinner while
		// loading, else loadError, else the default hint.
		if (this.loader.isEmpty()) {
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
		// A fresh load at pageIndex 0 discards both the full and the filtered list.
		if (pageIndex == 0) {
			this.allList.clear();
			this.filteredList.clear();
		}

		// The filter box is emptied on every result, and filteredList is rebuilt below as a full
		// copy of allList, so each new page is shown unfiltered.
		this.filterEdit.setText("");

		if (results != null && results.size() > 0) {
			allList.addAll(results);
			filteredList.clear();
			filteredList.addAll(allList);

			listView.setVisibility(View.GONE);
			this.adapter.setItems(this.filteredList);
			this.adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);

			this.loader.setEmpty(false);

			// Back to top when reload
			if (pageIndex == 0) {
				resetScrollPosition();
			}

			// The footer follows loadingFlags[0].
			this.adapter.setFooter(false, this.loadingFlags[0]);
		} else {
			// With no new items the adapter stops loading. The loader is marked empty only when no
			// friend is held at all.
			this.adapter.setLoading(false);

			if (this.allList.size() == 0) {
				this.loader.setEmpty(true);
			}
		}
	}

	public static void onLoadResult(PageFriendsList context, LoadResult2 result, Exception ex) {
		// Cleared first so showEmptyState below shows the hint or error rather than a spinner.
		context.loader.setLoading(false);

		if (result.response != null && result.response.isValid()) {
			// Handle API error
			result.response.handle(context);

			// Process list data
			if (result.response.hasMore()) {
				// pageIndex rises only after addResults, which treats 0 as a fresh load. Example:
				// a refresh at index 0 replaces the list and leaves index 1 for the next page.
				if (result.items != null) {
					context.listView.setLoading(context.loadingFlags[0]);
					context.addResults(result.items);
					context.pageIndex++;
				}
			} else if (result.response.hasError()) {
				if (result.response.canRetry()) {
					// When retry returns true the method ends here, skipping the empty state,
					// progress, placeholders and filter re-enable below.
					if (result.response.retry(context, result.response)) {
						// Retry the current request
						return;
					}
				} else {
					// A non-retryable API error becomes an ApiException with the server message,
					// shown like a connection error.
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
		// Show placeholder
		ArrayList placeholderItems = new ArrayList();
		// Eight placeholder entries, the Integers 0 to 7, are set on the adapter.
		for (int i = 0; i < 8; i++) {
			placeholderItems.add(Integer.valueOf(i));
		}
		context.adapter.setPlaceholders(placeholderItems);
		context.adapter.notifyDataSetChanged();
		// Re-enables the filter box that prepareLoad disabled.
		context.setFilterEnabled(true);
	}

	public static void onRemoveResult(PageFriendsList context, PushResult result, Exception ex, 
			int deletedUserId) {
		// Cleared before anything else, so it is reset on every outcome, the retry return
		// included.
		context.loader.setRemoving(false);

		if (result.response != null && result.response.isValid()) {
			// Handle API error
			result.response.handle(context);

			if (result.success) {
				Toast.makeText(context, R.string.me_friends_remove_success,
						Toast.LENGTH_SHORT).show();

				// Remove item locally
				int listSize = context.allList.size();
				Settings delItem;
				int deletedIndex = -1;

				// Linear search for the first entry whose id equals deletedUserId. If none
				// matches, deletedIndex stays -1 and the lists are left as they are.
				for (int i = 0; i < listSize; i++) {
					delItem = (Settings) context.allList.get(i);
					if (delItem != null && delItem.getId() == deletedUserId) {
						deletedIndex = i;
						break;
					}
				}

				if (deletedIndex > -1) {
					context.allList.remove(deletedIndex);
					// filterByName does nothing on an empty allList, so after the last removal
					// filteredList is cleared here directly.
					if (context.allList.size() == 0) {
						context.filteredList.clear();
						context.adapter.notifyDataSetChanged();
					}
					// Reapplying the current filter text rebuilds filteredList without the removed
					// friend and scrolls back to the top.
					context.filterByName(context.getFilterText());
				}
			} else if (result.response.hasError()) {
				if (result.response.canRetry()) {
					if (result.response.retry(context, result.response)) {
						// Retry the current request
						return;
					}
				} else {
					ex = new ApiException(result.response.getErrorMessage());
				}
			}
		}

		// Shows a friendly message for an exception from the request or for a non-retryable API
		// error. A retryable error whose retry returned false passes ex through unchanged, which
		// may be null.
		if (ex != null) {
			// Show a friendly error message instead the raw error message
			ErrorDisplay.showError(context, ex);
		}
	}

	private void setFilterEnabled(final boolean b) {
		this.filterEdit.setEnabled(b);
	}

	private void resetScrollPosition() {
		if (!this.listView.isStackFromBottom()) {
			this.listView.setStackFromBottom(true);
		}
		// Always ends with stackFromBottom false. Setting it true first makes the value change
		// even when it started false.
		this.listView.setStackFromBottom(false);
	}

	private void filterByName(String filter) {
		int size = this.allList.size();
		// With no friends loaded the call does nothing, leaving filteredList as it was.
		if (size > 0) {
			this.filteredList.clear();

			// An empty or null filter shows every friend. Otherwise matching is a case-sensitive
			// prefix test on getName that skips null entries; for example, filter "An" keeps
			// "Anna" and "Andre" but not "anna" or "Dan".
			if (TextUtils.isEmpty(filter)) {
				this.filteredList.addAll(this.allList);
			} else {
				Settings item;
				for (int i = 0; i < size; i++) {
					item = (Settings) this.allList.get(i);
					if (item != null && item.getName().startsWith(filter)) {
						this.filteredList.add(item);
					}
				}
			}

			this.listView.setVisibility(View.GONE);
			this.adapter.setItems(this.filteredList);
			this.adapter.notifyDataSetChanged();
			this.listView.setVisibility(View.VISIBLE);

			// Back to top
			this.resetScrollPosition();

			this.adapter.setFooter(false, this.loadingFlags[0]);
		}
	}

	public static void stopLoading(PageFriendsList context) {
		context.loader.setRemoving(false);
	}

	private void hideProgress() {
		this.progressState.hide();
		if (this.progressState.isFinished()) {
			this.titleProgress.setVisibility(View.INVISIBLE);
		}
	}

	public static String prepareLoad(PageFriendsList context) {
		// The filter stays disabled during a load until onLoadResult or cancelLoading enables it
		// again.
		context.setFilterEnabled(false);

		// Show progress bar
		context.progressState.show();
		context.titleProgress.setVisibility(View.VISIBLE);

		// Hide empty hint first
		context.showEmptyState(null);

		// Only returns the friends URL for userId; this method does not issue the request itself.
		return TipUrls.getFriendsUrl(context.userId);
	}

	public static int setPageIndex(PageFriendsList context, int index) {
		context.pageIndex = index;
		return index;
	}

	public static int getPageIndex(PageFriendsList context) {
		return context.pageIndex;
	}

	public static String getFilterText(PageFriendsList context) {
		return context.getFilterText();
	}

	public static void filterByName(PageFriendsList context, String filter) {
		context.filterByName(filter);
	}

	public static void trackEvent(PageFriendsList context, String category, String action,
			String label, int value) {
		// Forwards to the inherited trackEvent so other classes can record events for this page.
		context.trackEvent(category, action, label, value);
	}

	public static FilterLoader getLoader(PageFriendsList context) {
		return context.loader;
	}

	public static boolean[] getLoadingFlags(PageFriendsList context) {
		return context.loadingFlags;
	}

	public static void cancelLoading(PageFriendsList context) {
		// Restores the filter box, adapter, loader and progress bar without changing the lists.
		context.setFilterEnabled(true);
		context.adapter.setLoading(false);
		context.loader.setLoading(false);
		context.hideProgress();
	}

}
