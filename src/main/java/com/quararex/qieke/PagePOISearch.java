/*
 * Shows POI search results for the query carried by the launching intent or by a later new intent.
 * handleIntent stores the query, saves it as a recent suggestion and sends message 1 to the
 * handler; results come back through onSearchFinished, or onSearchCancelled ends the load. A
 * RefCounter tracks pending loads: clearResults acquires it and shows title-bar progress, and
 * updateLoadingTitle releases it and hides the progress once it is idle. showEmptyOrResults
 * chooses between the result list with its add-POI footer and the empty view, using the
 * PoiSearchController state. handleBack opens the results on a map, and startSearch opens the page
 * for adding a POI.
 */
package com.quararex.qieke;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.providers.VenueSearchProvider;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.MapLauncher;
import unnamed.PoiListAdapter2;
import unnamed.PoiSearchBackListener;
import unnamed.PoiSearchController;
import unnamed.PoiSearchMessageHandler;
import unnamed.PoiSearchRetryListener;
import unnamed.PoiSearchToggleListener;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PagePOISearch extends LocationActivity {

	public static final String LOG_TAG = PagePOISearch.class.getSimpleName();

	/**
	 * Query criteria
	 */
	private String query;

	/**
	 * Title bar
	 */
	private CustomTitleBarWidget titleBar;

	/**
	 * The location error message
	 */
	private final String locationError = "Location is not believable";

	/**
	 * The assigned POI list view.
	 */
	private ListView listView;

	/**
	 * Listview footer
	 */
	private View footerView;

	/**
	 * Empty view
	 */
	private CustomEmptyLoading emptyView;

	/**
	 * POI List Adapter
	 */
	private PoiListAdapter2 adapter;

	/**
	 * The assigned callback handler.
	 * 
	 * @see CallbackHandler
	 */
	private CallbackHandler handler;

	/**
	 * 加载数量计数.
	 * 
	 * @see RefCounter
	 */
	private RefCounter loadingState;

	/**
	 * 检索条件与状态.
	 * 
	 * @see PoiSearchController
	 */
	private PoiSearchController resultState;

	/**
	 * Query results
	 */
	private ArrayList pois;

	/**
	 * Whether this activity comes from new intent.
	 */
	private boolean fromNewIntent;

	/**
	 * Whether this page should force reload poi result from server.
	 */
	private boolean forceReload = false;

	/**
	 * Opens the map only when there are results and the search is not active, passing a copy of
	 * the last known location and the result list.
	 */
	public static void handleBack(PagePOISearch search) {
		if (search.pois != null && !search.pois.isEmpty() && !search.resultState.isActive()) {
			QKLocation location = QKLocation.copyLastKnown();
			if (search.pois != null && search.pois.size() > 0) {
				MapLauncher.openMap(search, location, search.pois, 4);
			}
		}
	}

	/**
	 * Forwards the handler and the two message codes to the startUpdates of LocationActivity.
	 */
	public static void scheduleMessage(PagePOISearch search, CallbackHandler handler,
			int updatedWhat, int errorWhat) {
		search.startUpdates(handler, updatedWhat, errorWhat);
	}

	/**
	 * A successful response with null items keeps the previous results. A relogin handled by the
	 * response releases the loading state and returns without updating the results.
	 */
	public static void onSearchFinished(PagePOISearch search, InCommonResult result,
			Exception exception) {
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(search);
			if (result.response.isCode100()) {
				// The items are copied into a fresh list for the adapter, while pois is cleared
				// and refilled, so the two hold the same entries.
				if (result.items != null) {
					ArrayList items = result.items;
					if (items != null) {
						ArrayList list = new ArrayList();
						if (items != null) {
							list.addAll(items);
						}
						search.pois.clear();
						search.pois.addAll(items);
						// The list is hidden during the data change and then shown again.
						// Stack-from-bottom is turned on if it was off and then turned off, so it
						// always ends off.
						search.listView.setVisibility(View.GONE);
						search.adapter.setItems3(list);
						search.adapter.notifyDataSetChanged();
						search.listView.setVisibility(View.VISIBLE);
						if (!search.listView.isStackFromBottom()) {
							search.listView.setStackFromBottom(true);
						}
						search.listView.setStackFromBottom(false);
					}
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					// If handleResponse returns false, the code falls through to the common ending
					// with no exception.
					if (result.response.handleResponse(search, result.response)) {
						search.resultState.setLoadingMore(false);
						search.showEmptyOrResults(null);
						search.updateLoadingTitle();
						return;
					}
				} else {
					exception = new QKException(result.response.getMessage());
				}
			}
		}
		// Every path except the handled relogin ends here: loading-more is cleared, the view is
		// refreshed with the error message if there is one, and one loading count is released.
		search.resultState.setLoadingMore(false);
		search.showEmptyOrResults(exception != null ? ErrorHandler.getErrorMessage(search, exception) : null);
		search.updateLoadingTitle();
	}

	public static void setStatusMessage(PagePOISearch search, String message) {
		search.showEmptyOrResults(message);
	}

	/**
	 * Only sets forceReload and returns the value it stored.
	 */
	public static boolean setResultsShown(PagePOISearch search, boolean forceReload) {
		search.forceReload = forceReload;
		return forceReload;
	}

	/**
	 * Opens the page for adding a POI, with the current query as its name.
	 */
	public static void startSearch(PagePOISearch search) {
		QKLocation location = QKLocation.copyLastKnown();
		// With a location in China, the add page needs the map manager, or a toast is shown instead.
		// Elsewhere, the AddPoi action is used when a map is available on SDK above 4, and the
		// web map page otherwise. A non-empty query is passed as the POI name.
		if (ScreenUtil.isInChina((double) location.getLatitude(), (double) location.getLongitude())) {
			if (((QKApplication) search.getApplication()).getMapManager() != null) {
				Intent intent = new Intent(search, PageAddPoiForBDMap.class);
				if (!TextUtils.isEmpty(search.query)) {
					intent.putExtra("INTENT_PARAM_POIADD_NAME", search.query);
				}
				search.startActivity(intent);
			} else {
				Toast.makeText(search, R.string.baidu_map_init_failure, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Build.VERSION.SDK is a string; it is parsed into a number here for the comparison.
			int sdkVersion = new Integer(Build.VERSION.SDK);
			if (ScreenUtil.isGoogleMapsInstalled() && sdkVersion > 4) {
				Intent intent = new Intent("com.quararex.qieke.intent.action.AddPoi");
				if (!TextUtils.isEmpty(search.query)) {
					intent.putExtra("INTENT_PARAM_POIADD_NAME", search.query);
				}
				search.startActivity(intent);
			} else {
				Intent intent = new Intent(search, PageAddPoiForWebMap.class);
				if (!TextUtils.isEmpty(search.query)) {
					intent.putExtra("INTENT_PARAM_POIADD_NAME", search.query);
				}
				search.startActivity(intent);
			}
		}
	}

	public static PoiSearchController getSearchController(PagePOISearch search) {
		return search.resultState;
	}

	public static CallbackHandler getHandler(PagePOISearch search) {
		return search.handler;
	}

	/**
	 * Clears nothing: it takes one loading count and shows title-bar progress, and
	 * updateLoadingTitle has to release that count.
	 */
	public static void clearResults(PagePOISearch search) {
		search.loadingState.acquire();
		if (search.titleBar != null) {
			search.titleBar.showProgress();
		}
	}

	public static String getKeyword(PagePOISearch search) {
		return search.query;
	}

	/**
	 * Releases a count just as a finished search does, but leaves the shown results as they are.
	 */
	public static void onSearchCancelled(PagePOISearch search) {
		search.resultState.setLoadingMore(false);
		search.updateLoadingTitle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingState = new RefCounter();
		pois = new ArrayList();

		// With this key mode, typing on the page starts a global search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_GLOBAL);
		setContentView(R.layout.page_poi_list);

		titleBar = (CustomTitleBarWidget) findViewById(R.id.title_bar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.common_search_result));
		titleBar.setRightIcon(R.drawable.fg_explore_map_button);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new PoiSearchBackListener(this));

		listView = (ListView) findViewById(R.id.page_listmode_listview);
		listView.setVisibility(View.VISIBLE);
		
      // 添加底部视图
		footerView = getLayoutInflater().inflate(R.layout.item_add_poi_tip,null);
		// The add-POI footer stays hidden until showEmptyOrResults finds results.
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new PoiSearchToggleListener(this));
		listView.addFooterView(footerView);

		emptyView = (CustomEmptyLoading) findViewById(R.id.poi_search_empty_loading);
		// Starts in state 3, the same state that showEmptyOrResults sets when results are shown.
		emptyView.setLoadState(3);
		emptyView.setButtonMode(1);
		emptyView.setSingleButtonText(R.string.common_addPOI);
		emptyView.setSingleClickListener(new PoiSearchRetryListener(this));

		handler = new CallbackHandler(new PoiSearchMessageHandler(this));

		adapter = new PoiListAdapter2(this, handler);
		listView.setAdapter(adapter);

		resultState = new PoiSearchController();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final Intent current = getIntent();
		// The same intent or a null intent is ignored. The new intent is handled before setIntent,
		// and fromNewIntent keeps the following onResume from handling it a second time.
		if (current != intent && intent != null) {
			handleIntent(intent);
			// 标记为新请求
			fromNewIntent = true;
			setIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The intent is handled again when there are no results or a reload was asked for, but not
		// after onNewIntent. On first start pois is empty, so the launching intent is handled
		// here.
		if (pois == null || pois.isEmpty() || forceReload) {
			if (!fromNewIntent) {
				Intent intent = getIntent();
				if (intent != null) {
					handleIntent(intent);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (resultState != null) {
			// Stops the controller, clears the adapter's cache and calls recycleBitmap with this
			// activity; the footer and empty-view checks guard against null fields.
			resultState.stop();
		}
		adapter.clearCache();
		ImageRequestManager.getInstance().recycleBitmap((Object) this);
		if (listView != null && footerView != null) {
			listView.removeFooterView(footerView);
		}
		if (emptyView != null) {
			emptyView.release();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// / H E L P E R M E T H O D S
	// ////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Handles the {@link Intent}.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// The query is overwritten on every call, even with an empty value, so startSearch
			// always sees the latest one.
			query = intent.getStringExtra(SearchManager.QUERY);

			Logger.getInstance().debug(LOG_TAG,
					"New Intent: " + action + ", " + query);

			// An empty query is neither saved nor searched, so the previous results stay.
			if (!TextUtils.isEmpty(query)) {
				// Saves the recent query
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
						this, VenueSearchProvider.authority,
						1);
				suggestions.saveRecentQuery(query, null);

				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 使加载框消失.
	 */
	private void updateLoadingTitle() {
		// Releases one count per call, and the progress hides only once all counts are released.
		// For example, two acquires followed by one release leave the progress shown.
		loadingState.release();
		if (loadingState.isIdle() && titleBar != null) {
			titleBar.hideProgress();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////
	// / M E N U M E T H O D S
	// ////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 9 (search) and 1 (refresh) are the ones onPrepareOptionsMenu and
		// onOptionsItemSelected look up.
		MenuItem item = menu.add(0,
				9, 1, R.string.common_search);
		item.setIcon(R.drawable.ic_search);

		MenuItem item0 = menu.add(0,
				1, 2, R.string.common_refresh);
		item0.setIcon(R.drawable.ic_menu_refresh);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(1);
		// Refresh is disabled while more results are loading.
		if (!resultState.isLoadingMore()) {
			item.setEnabled(true);
		} else {
			item.setEnabled(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 9:
			// Both items set forceReload, so the next onResume handles the current intent again
			// even with results shown.
			forceReload = true;
			onSearchRequested();
			this.trackEvent("Button", "Click", "Poi_search_result_menu_search", 0);
			break;
		case 1:
			forceReload = true;
			handler.sendEmptyMessage(1);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示空或者结果列表.
	 * 
	 * @param message
	 *            错误信息
	 */
	private void showEmptyOrResults(String message) {
		// With no results, the list and footer are hidden and the empty view shows state 4 while
		// the controller is active, or state 5 with the message or the no-POI hint. With results,
		// the list and footer are shown, the empty view goes to state 3, and any message appears
		// as a toast.
		if (pois == null || pois.isEmpty()) {
			listView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			if (resultState.isActive()) {
				emptyView.setLoadState(4);
			} else {
				emptyView.setLoadState(5);
				if (TextUtils.isEmpty(message)) {
					message = getString(R.string.page_poilist_hint_nopoi);
				}
				emptyView.setHintText(message);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			emptyView.setLoadState(3);
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
