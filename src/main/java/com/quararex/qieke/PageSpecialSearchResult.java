/*
 * Runs a keyword search for specials near the last known location and lists the results page by
 * page. The query comes from the "query" extra at creation, or from SearchManager.QUERY in
 * onNewIntent, and each query is saved to recent search suggestions. onCreate posts message 0 to
 * the CallbackHandler, or first calls startUpdates when the last known location is stale.
 * buildSearchRequest forms the URL for the current page, and onSearchLoaded merges each result
 * into resultList and advances page. resultList, page and hasMoreFlags are shared between these
 * steps, and onNewIntent resets them for a new query.
 */
package com.quararex.qieke;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.providers.SpecialSearchProvider;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.InCommonResult;
import unnamed.QKApiUtil;
import unnamed.SearchResultHandler;
import unnamed.SearchResultSearchButtonListener;
import unnamed.SearchResultSearchClickListener;
import unnamed.SearchResultTaskController;
import unnamed.SortableNameValuePair;
import unnamed.SpecialAdapter;
import unnamed.TypeCodeMapper;

public class PageSpecialSearchResult extends LocationActivity {
	
	final private static String TAG = PageSpecialSearchResult.class.getSimpleName();
	
	private String query;

	private SpecialAdapter adapter;

	/**
	 * Null until a first result arrives. applyResultState and onPrepareOptionsMenu treat null,
	 * empty and filled differently.
	 */
	private ArrayList resultList;

	private CustomEmptyLoading emptyLoading;
	private CustomTitleBarWidget titleBar;

	private SearchResultTaskController loadingHelper;
	private CallbackHandler handler;

	private AutoLoadListView listView;

	/**
	 * Starts at 0 and rises by one on each code-100 result with a non-null item list, even an
	 * empty one.
	 */
	private int page;

	private boolean[] hasMoreFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent data = getIntent();
		query = data.getStringExtra("query");

		// Only a missing extra finishes the activity; an empty query still builds the page, with
		// the generic result title.
		if (query == null) {
			finish();
		} else {
			setContentView(R.layout.page_special_search_result);

			listView = (AutoLoadListView) findViewById(R.id.page_special_search_result_list);
			emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_special_search_result_loading);
			titleBar = (CustomTitleBarWidget) findViewById(R.id.page_special_search_result_titlebar);
			
			handler = new CallbackHandler( new SearchResultHandler(this) );
			adapter = new SpecialAdapter(this, handler);
			hasMoreFlags = new boolean[1];
			
			loadingHelper = new SearchResultTaskController(this);

			listView.setHandler(handler);
			listView.setAdapter(adapter);
			
			titleBar.attach(this);
			if (!TextUtils.isEmpty(query)) {
				titleBar.setTitle(query);
			} else {
				titleBar.setTitle(getString(R.string.common_search_result));
			}

			titleBar.setRightViewVisible(true);
			titleBar.setRightIcon(R.drawable.btn_search);
			titleBar.setRightButtonListener(new SearchResultSearchClickListener(this));

			// When the last known location is stale, updates are started with this handler instead
			// of posting message 0 directly.
			if (QKLocation.isLastKnownStale()) {
				startUpdates(handler, 0, 5);
			} else {
				handler.sendEmptyMessage(0);
			}

			// With a null message this shows the loading view and title progress until the first
			// result.
			applyResultState(true, null);
			
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, SpecialSearchProvider.authority, 1);
			suggestions.saveRecentQuery(query, null);
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		if (loadingHelper != null) {
			loadingHelper.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		final Intent cv = getIntent();
		// Only an intent that differs from the current one is handled, and it becomes the
		// activity's intent even when its query is empty.
		if( !cv.equals(intent) && intent != null ) {
			if (intent != null) {
				intent.getAction();
				query = intent.getStringExtra(SearchManager.QUERY);
				if (!TextUtils.isEmpty(query)) {
					
					// record this search, supplying null for extension data
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, SpecialSearchProvider.authority, 1);
					suggestions.saveRecentQuery(query, null);
					
					// Clearing the results and the page makes the next load request page 0 and
					// replace the list. A load still running for the old query is dropped, so
					// the new one starts.
					resultList = null;
					page = 0;
					flushListScroll();
					loadingHelper.cancel();
					loadingHelper.setPending(false);
					titleBar.setTitle(query);

					handler.sendEmptyMessage(0);
				}
			}
			
			setIntent(intent);
		}
	}
	

	/**
	 * Ends with stackFromBottom false in every case; when it was already false it is set true
	 * first, so the final call is always a change.
	 */
	private void flushListScroll() {
		if (!listView.isStackFromBottom()) {
			listView.setStackFromBottom(true);
		}
		listView.setStackFromBottom(false);
	}

	/**
	 * Title progress and button mode are reset first, so each call starts from hidden progress and
	 * setLoadingMode(false). A true result with a null message shows the loading view and
	 * progress. A message over an empty list shows the hint with the search button, and any other
	 * message shows the hint. A false result shows the list.
	 */
	private void applyResultState(boolean result, String resultMessage) {
		titleBar.hideProgress();
		setLoadingMode(false);
		if (result) {
			listView.setVisibility(View.GONE);
			if (resultMessage == null) {
				emptyLoading.setLoadState(4);
				titleBar.showProgress();
			} else if (resultList != null && resultList.isEmpty()) {
				emptyLoading.setHintText(resultMessage);
				emptyLoading.setLoadState(5);
				setLoadingMode(true);
			} else {
				// Reached when resultList is null or holds items. Results already listed stay
				// shown, with the message below them.
				if (resultList != null)
					listView.setVisibility(View.VISIBLE);
				emptyLoading.setHintText(resultMessage);
				adapter.setLoadingState(false);
				emptyLoading.setLoadState(5);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLoading.setLoadState(3);
		}
	}

	/**
	 * True switches to button mode 1 with a fresh SearchResultSearchButtonListener, and false
	 * switches to mode 0.
	 */
	private void setLoadingMode(boolean loading) {
		if (loading) {
			emptyLoading.setButtonMode(1);
			emptyLoading.setSingleClickListener(new SearchResultSearchButtonListener(this));
		} else {
			emptyLoading.setButtonMode(0);
		}
	}
	
	final private static int backId = 3;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, backId, 0, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
    	return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * The back-to-top item is enabled only while resultList holds items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem backButton = menu.findItem(backId);
		
		if( resultList != null && !resultList.isEmpty() ) {
			backButton.setEnabled(true);
		} else {
			backButton.setEnabled(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case backId:
				handler.sendEmptyMessage(1);
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads a copy of the last known location, plus page and query, with 10 items per page, and
	 * changes no state. For example, page 2 sends "page" as "2".
	 */
	public static String buildSearchRequest( PageSpecialSearchResult activity ) {
		QKLocation loc = QKLocation.copyLastKnown();
		String lat = loc.getLatitudeText();
		String lng = loc.getLongitudeText();
		String geo = TypeCodeMapper.codeForType(1);
		String acc = loc.getAccuracyText();
		int requestPage = activity.page;
		String keyword = activity.query;
		
		List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
		pairs.add(new SortableNameValuePair("do", "searchSpecial"));
		pairs.add(new SortableNameValuePair("lat", lat));
		pairs.add(new SortableNameValuePair("lng", lng));
		pairs.add(new SortableNameValuePair("geo", geo));
		pairs.add(new SortableNameValuePair("acc", acc));
		pairs.add(new SortableNameValuePair("page", String.valueOf(requestPage)));
		pairs.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
		pairs.add(new SortableNameValuePair("kWord", keyword));

		String request = QKApiUtil.buildUrl(pairs);
		
		return request;
	}
	
	public static void onSearchLoaded(PageSpecialSearchResult activity, InCommonResult cachedData, Exception loadError) {
		String errorMessage = null;
		// Cleared before the result is examined, so every path leaves it cleared.
		activity.loadingHelper.setPending(false);
		
		if( cachedData != null && 
				cachedData.response != null && 
				cachedData.response.isOk()) {
			cachedData.response.saveAutoLogin(activity);
			
			if( cachedData.response.isCode100() ) {
				if (cachedData.items != null) {
					ArrayList specialList = cachedData.items;
					
					if (specialList != null && specialList.size() > 0) {
						// The first non-empty page takes the result's own list object as
						// resultList and passes ids 0 through 7 to the adapter. Later pages are
						// appended, so two pages of 10 give 20.
						if( activity.resultList == null || activity.resultList.isEmpty() ) {
							activity.resultList = specialList;
							ArrayList gpsViews = new ArrayList();
							for (int i = 0; i < 8; i++)
								gpsViews.add(Integer.valueOf(i));

							activity.adapter.setLoadedIds(gpsViews);
						} else {
							activity.resultList.addAll( specialList );
						}

						activity.adapter.setItems(activity.resultList);
						activity.adapter.notifyDataSetChanged();
						activity.applyResultState(false, null);
						
						activity.listView.setAutoLoadEnabled( activity.hasMoreFlags[0] );
						activity.adapter.setLoadState(false, activity.hasMoreFlags[0]);
					} else {
						
						// An empty page shows the no-result text only when nothing is listed;
						// otherwise the list stays, and only page changes.
						if( activity.resultList == null || activity.resultList.isEmpty() ) {
							activity.resultList = specialList;
							activity.applyResultState(true, activity.getString( R.string.special_search_none) );
						}
					}
					
					activity.page++;
					// Returning here skips the final applyResultState, which would otherwise hide
					// the list.
					return;
				}
			} else if( cachedData.response.hasResponseCode() ) {
					
				if( cachedData.response.isSpecialCode() ) {
					// Whether or not it is handled, the page leaves its loading state below.
					cachedData.response.handleResponse(activity, cachedData.response);
				} else {
					loadError = new QKException(cachedData.response.getMessage());
				}
			}
		}
		
		// Covers failed responses, a code-100 result with a null item list, and handled special
		// codes, all of which show the no-result text.
		if (loadError == null && errorMessage == null) {
			errorMessage = activity.getString(R.string.special_search_none);
		}
		activity.applyResultState(true, loadError != null ? ErrorHandler.getErrorMessage(activity, loadError): errorMessage );
	}
	
	public static void showResultState(PageSpecialSearchResult activity, boolean result, String resultMessage) {
		activity.applyResultState(result, resultMessage);
	}
	
	public static boolean[] getHasMoreFlags(PageSpecialSearchResult activity) {
		return activity.hasMoreFlags;
	}
	
	public static void stopPending(PageSpecialSearchResult activity) {
		activity.loadingHelper.setPending(false);
	}
	
	public static SearchResultTaskController getLoadingHelper(PageSpecialSearchResult activity) {
		return activity.loadingHelper;
	}
	
	public static CustomTitleBarWidget getTitleBar(PageSpecialSearchResult activity) {
		return activity.titleBar;
	}
	
	public static void resetListScroll(PageSpecialSearchResult activity) {
		activity.flushListScroll();
	}
}
