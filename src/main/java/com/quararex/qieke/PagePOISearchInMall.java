/*
 * Shows search results limited to one venue for a query that arrives through an Android search
 * intent. handleIntent reads the query and a venue id from the intent's app data, saves the query
 * as a recent suggestion and posts message 0 to the CallbackHandler. The result comes back through
 * onSearchResult, which refills the cached results and redraws either the list or the
 * empty/loading widget. A RefCounter pairs startLoading's acquire with the release in
 * updateTitleBar, so the title-bar spinner hides only once every load has settled. The
 * controller's running flag decides between the loading state and the no-results state in
 * updateView.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.providers.VenueInMallSearchProvider;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.PoiListAdapter;
import unnamed.PoiSearchInMallController;
import unnamed.PoiSearchInMallMessageHandler;
import unnamed.PoiSearchInMallSearchListener;
import unnamed.RefCounter;

public class PagePOISearchInMall extends QKCommonActivity {
    private CustomTitleBarWidget titleBar;
    private ListView listView;
    private CustomEmptyLoading emptyLoading;
    private PoiListAdapter adapter;
    /**
     * Holds the last successful result set; whether it is empty drives both updateView and the
     * reload check in onResume.
     */
    private ArrayList results; // cached results
    public static final String TAG = PagePOISearchInMall.class.getSimpleName();
    /**
     * Zero means no venue is known; handleIntent searches, and onSearchRequested attaches a venue,
     * only when this is above zero.
     */
    private int venueId = 0;
    /**
     * Set by the search and refresh menu items so the next onResume re-reads the current intent
     * even when results are already cached.
     */
    private boolean forceRefresh = false;
    private PoiSearchInMallController resultState;
    private RefCounter loadState;
    private CallbackHandler handler;
    private String searchQuery;
    /**
     * Set when a different intent arrives through onNewIntent; while it is true onResume does not
     * handle the intent again, because onNewIntent already did.
     */
    private boolean newIntentReceived;

    /**
     * Static accessors such as this one let code outside the class reach private state when it has
     * only the activity instance.
     */
    public static PoiSearchInMallController getSearchController(PagePOISearchInMall activity) {
        return activity.resultState;
    }

    /**
     * Handles a finished search. Only an OK response whose isCode100 check passes replaces the
     * results. A response with another code becomes a QKException carrying the server message,
     * unless it is a special code that handleResponse consumes. Every path that reaches the end
     * clears the running flag, redraws with the error text or no message, and releases one load
     * count. For example, a null result skips every branch, so the list stays as it was and
     * updateView gets a null message.
     */
    public static void onSearchResult(PagePOISearchInMall activity, InCommonResult result, Exception exception) {
        // Never reassigned, so without an exception the view falls back to its default hint and
        // shows no toast.
        String message = null;
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (result.items != null) {
                    ArrayList pois = result.items;
                    if (pois != null) {
                        // Cleared and refilled rather than replaced, so the adapter is handed the
                        // same list object each time.
                        activity.results.clear();
                        activity.results.addAll(pois);
                        // The list is hidden while the adapter swaps its data and is shown again
                        // after notifyDataSetChanged.
                        activity.listView.setVisibility(View.GONE);
                        activity.adapter.setItems(activity.results);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.setVisibility(View.VISIBLE);
                        // toggling stack-from-bottom scrolls the list back to the top
                        if (!activity.listView.isStackFromBottom()) {
                            activity.listView.setStackFromBottom(true);
                        }
                        activity.listView.setStackFromBottom(false);
                    }
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When handleResponse takes over, the running flag and the load counter are
                    // reset and the view is updated without a message before this returns.
                    if (result.response.handleResponse(activity, result.response)) {
                        activity.resultState.setRunning(false);
                        activity.updateView(null);
                        activity.updateTitleBar();
                        return;
                    }
                } else {
                    // A non-special code is turned into an exception so the shared tail below
                    // reports it through ErrorHandler like any thrown exception.
                    exception = new QKException(result.response.getMessage());
                }
            }
        }
        // Runs for success, failure and unhandled special codes alike. Clearing running before
        // updateView matters: an empty list then shows the hint instead of the loading state.
        activity.resultState.setRunning(false);
        activity.updateView(exception != null ? ErrorHandler.getErrorMessage(activity, exception) : message);
        activity.updateTitleBar();
    }

    public static void refreshView(PagePOISearchInMall activity, String extraMsg) {
        activity.updateView(extraMsg);
    }

    public static void sendTrackEvent(PagePOISearchInMall activity, String category, String action, String label, int value) {
        activity.trackEvent(category, action, label, value);
    }

    /**
     * Returns the value it stores.
     */
    public static boolean setForceRefresh(PagePOISearchInMall activity, boolean forceRefresh) {
        activity.forceRefresh = forceRefresh;
        return forceRefresh;
    }

    public static int getVenueId(PagePOISearchInMall activity) {
        return activity.venueId;
    }

    public static CallbackHandler getHandler(PagePOISearchInMall activity) {
        return activity.handler;
    }

    /**
     * Each call should be balanced by exactly one updateTitleBar call, made through onSearchResult
     * or stopLoading, because the progress indicator hides only when the counter reports idle
     * after a release.
     */
    public static void startLoading(PagePOISearchInMall activity) {
        activity.loadState.acquire();
        if (activity.titleBar != null) {
            activity.titleBar.showProgress();
        }
    }

    public static String getSearchQuery(PagePOISearchInMall activity) {
        return activity.searchQuery;
    }

    /**
     * Ends a load without results: it clears running and releases the count taken by startLoading,
     * and leaves the list and the empty view untouched.
     */
    public static void stopLoading(PagePOISearchInMall activity) {
        activity.resultState.setRunning(false);
        activity.updateTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadState = new RefCounter();
        results = new ArrayList();
        // Typing while nothing takes key input starts a global search.
        this.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_GLOBAL);

        setContentView(R.layout.page_poi_list);

        titleBar = (CustomTitleBarWidget)findViewById(R.id.title_bar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.common_search_result));
        titleBar.setRightViewVisible(true);
        titleBar.setRightIcon(R.drawable.btn_search);
        titleBar.setRightButtonListener(new PoiSearchInMallSearchListener(this));

        listView = (ListView)findViewById(R.id.page_listmode_listview);
        listView.setVisibility(View.VISIBLE);
        
        emptyLoading = (CustomEmptyLoading)findViewById(R.id.poi_search_empty_loading);
        // Starts in state 3, the same state updateView uses when the list has items.
        emptyLoading.setLoadState(3);

        // The handler dispatches its messages to PoiSearchInMallMessageHandler, which is given
        // this activity; the adapter gets the same handler.
        handler = new CallbackHandler(new PoiSearchInMallMessageHandler(this));

        adapter = new PoiListAdapter(this, handler);
        adapter.setShowDistance(false);
        listView.setAdapter(adapter);

        resultState = new PoiSearchInMallController();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Compared by reference, so the current intent object delivered again is ignored.
        // handleIntent runs before setIntent and reads the new extras directly.
        if ((getIntent() != intent) && (intent != null)) {
            this.handleIntent(intent);
            newIntentReceived = true;
            this.setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from the stored intent when nothing is cached or a refresh was requested, unless
        // onNewIntent has already handled an intent. For example, a first launch with an empty
        // list and the flag false runs handleIntent again, while a resume after a new search
        // intent does not.
        if (((results == null) || results.isEmpty() || forceRefresh) && !newIntentReceived) {
            Intent intent = this.getIntent();
            if (intent != null) {
                this.handleIntent(intent);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy ()
    {
        // Stops the controller, then clears the adapter cache and releases the empty-view widget
        // before the base class tears down.
        if (resultState != null) {
            resultState.stop();
        }

        adapter.clearCache();
        if (emptyLoading != null) {
            emptyLoading.release();
        }
        super.onDestroy();
    }

    private void handleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The query is overwritten on every intent, even with null, while venueId keeps its
            // previous value when the intent has no app data.
            searchQuery = intent.getStringExtra(SearchManager.QUERY);

            Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
            if (appData != null) {
                // getInt returns 0 when the key is missing, and 0 turns off the search below.
                venueId = appData.getInt("venue_id");
            }

            Logger.getInstance().info(TAG, "New Intent: " + action + ", " + searchQuery);
            
            // Needs both a positive venue and a non-empty query. The query is saved to the
            // recent-suggestions provider with mode 1, which must match the provider's setup, and
            // message 0 carries the venue id as arg1.
            if ((venueId > 0) && !TextUtils.isEmpty(searchQuery)) {
                (new SearchRecentSuggestions(this,
                               VenueInMallSearchProvider.authority, 1))
                  .saveRecentQuery(searchQuery, null);
                handler.sendMessage(handler.obtainMessage(0, venueId, 0));
            }
        }
    }

    private void updateTitleBar() {
        // Releases one count per call; with two overlapping loads the first release leaves the
        // spinner showing and only the second hides it.
        loadState.release();
        if (loadState.isIdle() && (titleBar != null)) {
            titleBar.hideProgress();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 9, 1, R.string.common_search).setIcon(R.drawable.ic_search);
        menu.add(0, 1, 2, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item 1 is the refresh entry added in onCreateOptionsMenu; it is greyed out while the
        // controller reports a pending request.
        MenuItem refreshItem = menu.findItem(1);
        if (!resultState.isPending()) {
            refreshItem.setEnabled(true);
        } else {
            refreshItem.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 9: {
                // Both items set forceRefresh so the following onResume reloads; the search item
                // opens the search UI and the refresh item posts message 1.
                forceRefresh = true;
                onSearchRequested();
                this.trackEvent("Button", "Click", "Poi_search_result_menu_search", 0);
                break;
            }

            case 1: {
                forceRefresh = true;
                handler.sendEmptyMessage(1);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // Passes the current venue id as app data so the resulting search intent carries it back
        // into handleIntent; with venueId 0 no bundle is sent and the new intent cannot search.
        Bundle appdata = null;
        if (venueId > 0) {
            appdata = new Bundle();
            appdata.putInt("venue_id", venueId);
        }
        startSearch(null, false, appdata, false);
        return true;
    }

    /**
     * There are three outcomes. An empty list while running shows state 4. An empty list while
     * idle shows state 5 with extraMsg or the default no-result hint. A non-empty list shows the
     * list, sets state 3 and shows extraMsg as a short toast if one is given.
     */
    private void updateView(String extraMsg) {
        if (results == null || results.isEmpty()) {
            listView.setVisibility(View.GONE);
            if (resultState.isRunning()) {
                emptyLoading.setLoadState(4);
            } else {
                emptyLoading.setLoadState(5);
                String hint = (TextUtils.isEmpty(extraMsg)) ? getString(R.string.page_poilist_in_mall_search_hint_nopoi) : extraMsg;
                emptyLoading.setHintText(hint);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLoading.setLoadState(3);
            if (!TextUtils.isEmpty(extraMsg)) {
                Toast.makeText(PagePOISearchInMall.this, extraMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
