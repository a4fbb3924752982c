/*
 * Drives an explore screen with two tabs, index 0 for recommended items and index 1 for trending
 * items, each with its own list, adapter, empty/loading layout and result list. Loads are started
 * by sending message 5 to a CallbackHandler; results come back through updateResults,
 * onRecommendLoaded, onTrendingLoaded and showState, which switch views between the spinner, a
 * message text and the filled list. A shared progress bar borrowed from the parent AppMain
 * activity is guarded by a reference counter, so it stays visible while any load is running. The
 * many static accessors let listener and callback classes outside this class read and change the
 * activity's private views, lists and settings.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.PageSettings;
import com.quararex.qieke.PageSpecialFilter;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.widget.CustomTabWidget;

import java.util.ArrayList;

import unnamed.AeClickListener;
import unnamed.CallbackHandler;
import unnamed.BoozeClickListener;
import unnamed.DrinkClickListener;
import unnamed.ExploreItem;
import unnamed.ExploreResult;
import unnamed.FoodClickListener;
import unnamed.HeaderAeClickListener;
import unnamed.HeaderBoozeClickListener;
import unnamed.HeaderDrinkClickListener;
import unnamed.HeaderFoodClickListener;
import unnamed.HeaderSearchBoxClickListener;
import unnamed.HeaderShopsClickListener;
import unnamed.ImageRequestManager;
import unnamed.LogoutReceiver;
import unnamed.Logger;
import unnamed.MapClickListener;
import unnamed.MixerClickListener;
import unnamed.RefCounter;
import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;
import unnamed.RecommendAdapter;
import unnamed.RecommendMessageCallback;
import unnamed.RecommendScrollListener;
import unnamed.ScreenUtil;
import unnamed.SearchBoxClickListener;
import unnamed.SearchDismissListener;
import unnamed.SearchOverlay;
import unnamed.Settings;
import unnamed.ShopsClickListener;
import unnamed.TabChangeListener;
import unnamed.TrendingAdapter;
import unnamed.TrendingScrollListener;

public class PageExplore extends LocationActivity {

    /**
     * Every load request in this class is the empty message 5 sent to this handler; the adapters
     * and the RecommendMessageCallback share the same handler.
     */
    private CallbackHandler messageHandler;

    /**
     * Starts at 7 and changes only through setSelectedKind.
     */
    private int selectedKind = 7;

    /** search header view */

    private LinearLayout searchContainerParent;
    /**
     * Lives in the header inflated in onCreate, not in the activity layout, so it scrolls with the
     * recommend list.
     */
    private LinearLayout headerSearchContainer;
    private EditText headerSearchBox;
    private EditText searchBox;

    /** section buttons view */

    private RelativeLayout sectionButtonsParent;

    private LinearLayout headerFoodIcon;
    private LinearLayout headerDrinkIcon;
    private LinearLayout headerBoozeIcon;
    private LinearLayout headerShopsIcon;
    private LinearLayout headerAeIcon;
    private LinearLayout headerLayout;
    private LinearLayout foodIcon;
    private LinearLayout drinkIcon;
    private LinearLayout boozeIcon;
    private LinearLayout shopsIcon;
    private LinearLayout aeIcon;

    /** footer view */

    private RefCounter progressTracker;
    /**
     * Belongs to the parent AppMain activity; it is shown and hidden only through showLoading and
     * hideLoading.
     */
    private ProgressBar loadingProgress;
    private RelativeLayout locationLayout;
    private TextView footerText;

    /** side views */

    private LinearLayout mixerIcon;
    private LinearLayout mapIcon;

    private CustomTabWidget tabWidget;

    /** recommend container */

    private RecommendAdapter recommendAdapter;
    /**
     * Replaced only when a result with at least one item arrives; showState reads its location to
     * fill the footer.
     */
    private ExploreResult exploreResult;
    /**
     * The same list object is passed to recommendAdapter.setItems, and updateResults clears and
     * refills it in place, so the activity and the adapter see the same contents.
     */
    private ArrayList items;
    private ListView recommendList;

    /** trending container */

    private ListView trendingList;
    private TrendingAdapter trendingAdapter;
    private ArrayList trendingItems;

    private SearchManager searchManager;
    private SearchOverlay recommendLoader;

    private SharedPreferences preferences2;

    // settings
    private int distance;
    private int infoSource;

    private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);

    /**
     * True until the first active recommend load in showState; that first load keeps the search
     * container hidden.
     */
    private boolean firstLoad = true;
    /**
     * Tracks the recommend tab only; false after a load that ended with no message, true while
     * loading or showing a message, and onConfigurationChanged changes the section buttons only
     * while it is true.
     */
    private boolean hasContent;
    private TextView divideText;
    private TextView resultsText;
    private TextView trendingResultsText;
    private LinearLayout recommendEmptyLayout;
    private LinearLayout trendingEmptyLayout;
    private ProgressBar recommendProgress;
    private ProgressBar trendingProgress;
    private ScrollView recommendLoadingScroller;
    private ScrollView trendingLoadingScroller;

    /**
     * Despite the name, returns the POI of each item: it skips null items and items with a null
     * poi, e.g. [A with poi p1, null, B with no poi] gives [p1]. A null or empty input gives null,
     * not an empty list.
     */
    public static ArrayList extractNames(ArrayList sources) {
        ArrayList result;
        int size;

        result = new ArrayList();
        if (sources != null && sources.size() > 0) {
            size = sources.size();
            for (int i = 0; i < size; i++) {
                ExploreItem item = (ExploreItem) sources.get(i);
                if (item != null && item.poi != null) {
                    result.add(item.poi);
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    public static LinearLayout getHeaderSearchContainer(PageExplore activity) {
        return activity.headerSearchContainer;
    }

    private void showLoading() {
        // Each showLoading must be matched by one hideLoading, or the counter never returns to
        // idle and the bar stays visible.
        progressTracker.acquire();
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * With two loads running the count is 2: the first release leaves the bar shown and only the
     * second hides it.
     */
    private void hideLoading() {
        progressTracker.release();
        // the shared progress bar is only hidden once no load is running
        if (progressTracker.isIdle()) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens PageSpecialFilter for one section, passing the kind, sub type and tag id as intent
     * extras.
     */
    public static void openSection(PageExplore parent, int kindId, int typeId, int tagId) {

        Intent intent = new Intent(parent, PageSpecialFilter.class);
        intent.putExtra("venue_type", kindId);
        intent.putExtra("venue_sub_type", typeId);
        intent.putExtra("EXPLORE_TAG_ID", tagId);
        parent.startActivity(intent);
    }

    /**
     * Works on whichever list belongs to the selected tab. Setting stackFromBottom to true first,
     * when it is not already, makes the final assignment to false always a change, and the list
     * ends up stacking from the top.
     */
    public static void scrollToTop(PageExplore parent) {

        if (CustomTabWidget.getSelectedIndex(parent.tabWidget) == 0) {

            if (!parent.recommendList.isStackFromBottom()) {
                parent.recommendList.setStackFromBottom(true);
            }
            parent.recommendList.setStackFromBottom(false);
        } else {

            if (!parent.trendingList.isStackFromBottom()) {
                parent.trendingList.setStackFromBottom(true);
            }
            parent.trendingList.setStackFromBottom(false);
        }
    }

    /**
     * requestRecommend and requestTrending both hand the same arguments to startUpdates; nothing
     * here tells the two apart.
     */
    public static void requestRecommend(PageExplore parent, CallbackHandler msgHandler,
            int kindId, int typeId) {
        parent.startUpdates(msgHandler, kindId, typeId);
    }

    public static void requestTrending(PageExplore parent, CallbackHandler msgHandler, int kindId,
            int typeId) {
        parent.startUpdates(msgHandler, kindId, typeId);
    }

    public static LinearLayout getSearchContainerParent(PageExplore parent) {
        return parent.searchContainerParent;
    }

    public static RelativeLayout getSectionButtonsParent(PageExplore parent) {
        return parent.sectionButtonsParent;
    }

    public static int getSelectedKind(PageExplore parent) {
        return parent.selectedKind;
    }

    /**
     * Copies the non-null POIs of the input in order; like extractNames, a null or empty input
     * returns null rather than an empty list.
     */
    public static ArrayList filterNonNull(ArrayList sources) {
        ArrayList result;

        result = new ArrayList();
        if (sources != null && sources.size() > 0) {
            int size = sources.size();
            for (int i = 0; i < size; i++) {
                POI item = (POI) sources.get(i);
                if (item != null) {
                    result.add(item);
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns the value it just stored.
     */
    public static int setSelectedKind(PageExplore parent, int selectedKind) {
        return parent.selectedKind = selectedKind;
    }

    public static ArrayList getItems(PageExplore parent) {
        return parent.items;
    }

    public static ArrayList getTrendingItems(PageExplore parent) {
        return parent.trendingItems;
    }

    public static CallbackHandler getMessageHandler(PageExplore parent) {
        return parent.messageHandler;
    }

    public static int getSourceFrom(PageExplore parent) {
        return parent.infoSource;
    }

    public static RecommendAdapter getRecommendAdapter(PageExplore parent) {
        return parent.recommendAdapter;
    }

    public static ListView getRecommendList(PageExplore parent) {
        return parent.recommendList;
    }

    public static ListView getTrendingList(PageExplore parent) {
        return parent.trendingList;
    }

    public static TrendingAdapter getTrendingAdapter(PageExplore parent) {
        return parent.trendingAdapter;
    }

    public static int getDistance(PageExplore parent) {
        return parent.distance;
    }

    public static SearchOverlay getRecommendLoader(PageExplore parent) {
        return parent.recommendLoader;
    }

    /**
     * Releases one hold on the shared progress bar, the same as an inactive showState call.
     */
    public static void dismissLoading(PageExplore parent) {
        parent.hideLoading();
    }

    public static CustomTabWidget getTabWidget(PageExplore parent) {
        return parent.tabWidget;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // settings
            case 1:
                if (resultCode == 100) {
                    finish();
                } else if (resultCode == 103) {
                    UVANApplication.redirectIfLoggedOut(PageExplore.this);
                }
                break;

            case 9:
                // On result 6 the current tab is loaded again.
                if (resultCode == 6) {
                    messageHandler.sendEmptyMessage(5);
                }
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
        int orientation = getResources().getConfiguration().orientation;

        // Before any content or message has been shown, the section buttons keep the visibility
        // showState last gave them; any orientation other than landscape or portrait leaves them
        // unchanged.
        if (hasContent) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                sectionButtonsParent.setVisibility(View.GONE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                sectionButtonsParent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_explore_activity);

        locationLayout = (RelativeLayout) findViewById(R.id.page_explore_location_layout);
        footerText = (TextView) findViewById(R.id.footerTextView);
        mixerIcon = (LinearLayout) findViewById(R.id.mixer_icon);
        mapIcon = (LinearLayout) findViewById(R.id.map_icon);

        // The cast assumes this activity is hosted inside AppMain; getParent returns that host.
        loadingProgress = ((AppMain) getParent()).getProgressBar();

        recommendList = (ListView) findViewById(R.id.lv_recommend);
        recommendEmptyLayout = (LinearLayout) findViewById(R.id.empty_recommend);
        // Both empty layouts hold children with the same ids, so each one is looked up inside its
        // own container to tell the recommend views from the trending views.
        recommendProgress = (ProgressBar) (recommendEmptyLayout
                .findViewById(R.id.progressBar));
        recommendLoadingScroller = (ScrollView) (recommendEmptyLayout
                .findViewById(R.id.exploreLoadingScroller));
        resultsText = (TextView) (recommendEmptyLayout
                .findViewById(R.id.resultsText));

        trendingList = (ListView) findViewById(R.id.lv_trending);
        trendingEmptyLayout = (LinearLayout) findViewById(R.id.empty_trending);
        trendingProgress = (ProgressBar) (trendingEmptyLayout
                .findViewById(R.id.progressBar));
        trendingLoadingScroller = (ScrollView) (trendingEmptyLayout
                .findViewById(R.id.exploreLoadingScroller));
        trendingResultsText = (TextView) (trendingEmptyLayout
                .findViewById(R.id.resultsText));

        foodIcon = (LinearLayout) findViewById(R.id.food_icon);
        drinkIcon = (LinearLayout) findViewById(R.id.drink_icon);
        boozeIcon = (LinearLayout) findViewById(R.id.booze_icon);
        shopsIcon = (LinearLayout) findViewById(R.id.shops_icon);
        aeIcon = (LinearLayout) findViewById(R.id.ae_icon);

        searchContainerParent = (LinearLayout) findViewById(R.id.explore_search_container_parent);
        sectionButtonsParent = (RelativeLayout) findViewById(R.id.section_buttons_parent);
        searchBox = (EditText) findViewById(R.id.exploreSearchBox);

        // retrieve layout for recommend list view header (search text box)
        headerLayout = (LinearLayout) LayoutInflater.from(PageExplore.this).inflate(
                R.layout.page_explore_header, null);
        headerSearchContainer = (LinearLayout) headerLayout
                .findViewById(R.id.explore_search_container);
        headerSearchBox = (EditText) headerLayout.findViewById(R.id.exploreSearchBox);
        divideText = (TextView) headerLayout.findViewById(R.id.explore_divide_text);

        // add views
        headerFoodIcon = (LinearLayout) headerLayout.findViewById(R.id.food_icon);
        headerDrinkIcon = (LinearLayout) headerLayout.findViewById(R.id.drink_icon);
        headerBoozeIcon = (LinearLayout) headerLayout.findViewById(R.id.booze_icon);
        headerShopsIcon = (LinearLayout) headerLayout.findViewById(R.id.shops_icon);
        headerAeIcon = (LinearLayout) headerLayout.findViewById(R.id.ae_icon);

        // Added before setAdapter below, as older platform versions require for list headers.
        recommendList.addHeaderView(headerLayout);

        // message handler
        messageHandler = new CallbackHandler(new RecommendMessageCallback(PageExplore.this));
        recommendLoader = new SearchOverlay(PageExplore.this);
        progressTracker = new RefCounter();
        preferences2 = ((UVANApplication) getApplication()).getUvanPreferences();

        exploreResult = new ExploreResult();
        // add adapter
        recommendAdapter = new RecommendAdapter(PageExplore.this, messageHandler);
        trendingAdapter = new TrendingAdapter(PageExplore.this, messageHandler);

        // add items
        items = new ArrayList();
        trendingItems = new ArrayList();
        recommendList.setAdapter(recommendAdapter);
        trendingList.setAdapter(trendingAdapter);

        // search service
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(logoutReceiver, new IntentFilter(
                "com.quararex.uvanmobile.intent.action.LOGGED_OUT"));

        // tabWidget
        tabWidget = (CustomTabWidget) findViewById(R.id.page_explore_custom_tab);
        // Tab order fixes the meaning of the selected index used all through the class: 0 is
        // recommend, 1 is trending.
        tabWidget.clearTabs();
        tabWidget.addTabs(new String[] {
                getString(R.string.explore_tab_recommend),
                getString(R.string.explore_tab_trending)
        });
        tabWidget.selectTab(0);
        tabWidget.setTabListener(new TabChangeListener(PageExplore.this));

        // event listeners
        mixerIcon.setOnClickListener(new MixerClickListener(this));
        foodIcon.setOnClickListener(new FoodClickListener(this));
        drinkIcon.setOnClickListener(new DrinkClickListener(this));
        boozeIcon.setOnClickListener(new BoozeClickListener(this));
        shopsIcon.setOnClickListener(new ShopsClickListener(this));
        aeIcon.setOnClickListener(new AeClickListener(this));
        headerFoodIcon.setOnClickListener(new HeaderFoodClickListener(this));
        headerDrinkIcon.setOnClickListener(new HeaderDrinkClickListener(this));
        headerBoozeIcon.setOnClickListener(new HeaderBoozeClickListener(this));
        headerShopsIcon.setOnClickListener(new HeaderShopsClickListener(this));
        headerAeIcon.setOnClickListener(new HeaderAeClickListener(this));
        mapIcon.setOnClickListener(new MapClickListener(this));
        searchBox.setOnClickListener(new SearchBoxClickListener(this));
        headerSearchBox.setOnClickListener(new HeaderSearchBoxClickListener(this));
        searchManager.setOnDismissListener(new SearchDismissListener(this));
        recommendList.setOnScrollListener(new RecommendScrollListener(this));
        trendingList.setOnScrollListener(new TrendingScrollListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem item;
        // refresh
        item = menu.add(1, 1, 0, R.string.common_refresh);
        item.setIcon(R.drawable.ic_refresh);
        // start setting activity
        item = menu.add(1, 2, 1, R.string.common_setting);
        item.setIcon(R.drawable.ic_setting);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(logoutReceiver);
    }

    public void onRecommendLoaded() {

        // Stops a trending load still running so its results cannot replace the recommend view.
        if (recommendLoader != null && recommendLoader.isTrendingRunning()) {
            recommendLoader.stopTrending();
        }

        trendingList.setVisibility(View.GONE);
        trendingEmptyLayout.setVisibility(View.GONE);

        // An empty result list sends the load message again instead of showing the list.
        if (items.size() == 0) {
            messageHandler.sendEmptyMessage(5);
        } else {
            recommendList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // Back never closes the screen directly: it is consumed here and a confirm dialog is
        // shown, whose listeners decide what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(PageExplore.this)
                    .setTitle(R.string.common_hint)
                    .setMessage(R.string.common_quit)
                    .setPositiveButton(R.string.common_confirm,
                            new QuitConfirmListener(PageExplore.this))
                    .setNegativeButton(R.string.common_cancel,
                            new QuitCancelListener(PageExplore.this))
                    .show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 1: // refresh
                messageHandler.sendEmptyMessage(5);
                break;

            case 2: // settings

                Intent intent = new Intent(PageExplore.this, PageSettings.class);
                startActivityForResult(intent, 1);
                break;


            default:
                Logger.getInstance().warn("PageExplore", "Selected menu error!");
        }

        // Reached for every item, including unknown ids, which are only logged.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the addObserver in onResume, so the adapter hears about images only while
        // the screen is in the foreground.
        ImageRequestManager.getInstance().removeObserver(recommendAdapter);

        // Running loads are stopped only when the activity is finishing; an ordinary pause leaves
        // them running.
        if (isFinishing() && recommendLoader != null) {
            recommendLoader.stopRecommend();
            recommendLoader.stopTrending();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item;
        item = menu.findItem(1);

        // Refresh is disabled while the loader for the selected tab is running, so a second load
        // cannot be started over the first.
        if (CustomTabWidget.getSelectedIndex(tabWidget) == 0) {

            if (!recommendLoader.isRecommendRunning()) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        } else {

            if (!recommendLoader.isTrendingRunning()) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ImageRequestManager.getInstance().addObserver(recommendAdapter);

        // With no session key the logged-out redirect runs; the code below still runs afterward.
        if (Settings.getSessionKey() == null) {
            UVANApplication.redirectIfLoggedOut(PageExplore.this);
        }

        // Each time the screen returns, a load is sent only if the selected tab's list is still
        // empty.
        if (CustomTabWidget.getSelectedIndex(tabWidget) == 0) {

            if (items.size() == 0) {
                messageHandler.sendEmptyMessage(5);
            }
        } else {

            if (trendingItems.size() == 0) {
                messageHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * A null argument leaves that tab untouched; a non-null one clears its list first, so a result
     * with no items empties it.
     */
    public void updateResults(ExploreResult result, ArrayList trendingItemsArg) {

        if (null != result) {

            items.clear();
            if (result != null && result.items != null && result.items.size() > 0) {
                // exploreResult is replaced only when the new result has items.
                exploreResult = result;
                items.addAll(result.items);
                // The header text shows the distance setting and the item count, e.g. a distance
                // of 3000 with 12 items passes the formatted distance and 12 to the string
                // resource.
                final String formatted = ScreenUtil.formatDistance(PageExplore.this, distance,
                        false, false);
                divideText.setText(getString(R.string.explore_divide_text, formatted, (items.size())));
            }
            recommendAdapter.setItems(items);
            recommendList.setAdapter(recommendAdapter);
            recommendAdapter.notifyDataSetChanged();
        }

        if (null != trendingItemsArg) {

            trendingItems.clear();
            if (trendingItemsArg.size() > 0) {
                trendingItems.addAll(trendingItemsArg);
            }
            trendingAdapter.setItems(trendingItems);
            trendingList.setAdapter(trendingAdapter);
            trendingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * active true means a load is starting: the tab shows its spinner and takes one hold on the
     * shared progress bar. active false means the load ended: a null state shows the list, a
     * non-null state is shown as a message, and the hold is released.
     */
    public void showState(String state, boolean active) {

        if (CustomTabWidget.getSelectedIndex(tabWidget) == 0) {

            if (active) {
                hasContent = true;
                showLoading();
                // search box
                if (firstLoad) {
                    firstLoad = false;
                    searchContainerParent.setVisibility(View.GONE);
                } else {
                    searchContainerParent.setVisibility(View.VISIBLE);
                }
                // section buttons
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sectionButtonsParent.setVisibility(View.GONE);
                } else
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        sectionButtonsParent.setVisibility(View.VISIBLE);
                    }
                recommendList.setVisibility(View.GONE);
                recommendEmptyLayout.setVisibility(View.VISIBLE);
                recommendProgress.setVisibility(View.VISIBLE);
                recommendLoadingScroller.setVisibility(View.GONE);
            } else {
                // A null state means the load ended without a message, so the header pieces are
                // hidden and the list is shown.
                if (state == null) {
                    hasContent = false;
                    // search box
                    searchContainerParent.setVisibility(View.GONE);
                    recommendEmptyLayout.setVisibility(View.GONE);
                    // section buttons
                    sectionButtonsParent.setVisibility(View.GONE);
                    recommendList.setVisibility(View.VISIBLE);
                } else {
                    hasContent = true;
                    // sectioin search
                    if (!firstLoad) {
                        searchContainerParent.setVisibility(View.VISIBLE);
                    } else {
                        searchContainerParent.setVisibility(View.GONE);
                    }
                    // section buttons
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        sectionButtonsParent.setVisibility(View.GONE);
                    } else
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            sectionButtonsParent.setVisibility(View.VISIBLE);
                        }
                    recommendList.setVisibility(View.GONE);
                    recommendEmptyLayout.setVisibility(View.VISIBLE);
                    recommendProgress.setVisibility(View.GONE);
                    recommendLoadingScroller.setVisibility(View.VISIBLE);
                    resultsText.setText(state);
                }
                hideLoading();
            }

        } else {
            if (active) {
                showLoading();
                trendingList.setVisibility(View.GONE);
                trendingEmptyLayout.setVisibility(View.VISIBLE);
                trendingProgress.setVisibility(View.VISIBLE);
                trendingLoadingScroller.setVisibility(View.GONE);
            } else {
                if (state == null) {
                    trendingEmptyLayout.setVisibility(View.GONE);
                    trendingList.setVisibility(View.VISIBLE);
                } else {
                    trendingList.setVisibility(View.GONE);
                    trendingEmptyLayout.setVisibility(View.VISIBLE);
                    trendingProgress.setVisibility(View.GONE);
                    trendingLoadingScroller.setVisibility(View.VISIBLE);
                    trendingResultsText.setText(state);
                }
                hideLoading();
            }
        }

        // try decide the status for footer bar
        if (QKLocation.copyLastKnown().getAccuracy() <= 50.0f) {
            if (exploreResult != null && exploreResult.location != null && items.size() > 0
                    && exploreResult.location.place != null
                    && exploreResult.location.place.name != null) {
                // show location info
                footerText.setText(getString(R.string.explore_location_info,
                        exploreResult.location.place.name));
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
        } else {
            locationLayout.setVisibility(View.GONE);
        }

    }

    public void onTrendingLoaded() {

        // Stops a recommend load still running so its results cannot replace the trending view.
        if (recommendLoader != null && recommendLoader.isRecommendRunning()) {
            recommendLoader.stopRecommend();
        }

        // The recommend header pieces are hidden along with the recommend list while trending is
        // shown.
        searchContainerParent.setVisibility(View.GONE);
        sectionButtonsParent.setVisibility(View.GONE);
        recommendEmptyLayout.setVisibility(View.GONE);
        recommendList.setVisibility(View.GONE);

        if (trendingItems.size() == 0) {
            messageHandler.sendEmptyMessage(5);
        } else {
            trendingList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the selected tab's adapter five placeholder entries, the integers 0 to 4.
     */
    public void fillPlaceholders() {

        if (CustomTabWidget.getSelectedIndex(tabWidget) == 0) {
            ArrayList placeholders = new ArrayList();
            for (int i = 0; i < 5; i++) {
                placeholders.add(i);
            }

            recommendAdapter.setPlaceholders(placeholders);
            recommendAdapter.notifyDataSetChanged();
        } else {
            ArrayList placeholders = new ArrayList();
            for (int i = 0; i < 5; i++) {
                placeholders.add(i);
            }

            trendingAdapter.setPlaceholders(placeholders);
            trendingAdapter.notifyDataSetChanged();
        }
    }

    public void loadPreferences() {

        // results
        infoSource = preferences2.getInt("explore-settings_info_from", 0);
        // default distance ratio
        distance = preferences2.getInt("explore_settings_distance", 11);

        // The stored value is an index turned into a distance in steps of 250: index 0 gives 250,
        // and the default 11 gives (11 + 1) * 250 = 3000.
        distance = (distance + 1) * 250;
    }

}
