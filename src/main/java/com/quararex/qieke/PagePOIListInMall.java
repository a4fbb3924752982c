/*
 * Lists the shops of one mall venue, page by page, with 30 shops per request. onCreate reads
 * venue_id from the intent and finishes at once without it. onResume sends message 0 to the
 * handler when nothing is loaded yet, and the refresh menu item sends it every time.
 * fetchMallShops builds the request URL for the current page; on the first page with no items, it
 * also fetches a list directly and shows it. onShopListLoaded takes the finished result, appends
 * items, advances the page, and updates the empty view, the loader's running flag and the title
 * bar, all working on the shared page counter, item list and one-element loadingFlags array.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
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
import unnamed.Logger;
import unnamed.SortableNameValuePair;
import unnamed.PoiListAdapter;
import unnamed.PoiListInMallMessageHandler;
import unnamed.PoiListInMallRefreshController;
import unnamed.PoiListInMallRefreshListener;
import unnamed.PoiListInMallSearchListener;
import unnamed.QKApiUtil;

public class PagePOIListInMall extends QKCommonActivity {

    private static final String LOG_TAG = PagePOIListInMall.class
            .getSimpleName();

    /**
     * 商场里的门店列表
     */
    protected AutoLoadListView listView;

    /**
     * The POI list adapter
     */
    protected PoiListAdapter adapter;

    /**
     * Title bar
     */
    private CustomTitleBarWidget titleBar;

    /**
     * List loader
     */
    private PoiListInMallRefreshController loader;

    /**
     * Loaded items in display order; the adapter is handed this list on every append.
     */
    private ArrayList items;

    /**
     * First page index
     */
    private final byte pageStart = 0;
    /**
     * Index of the next page to request. It starts at pageStart (0), setPage can set it, and
     * onShopListLoaded advances it only after a non-empty page.
     */
    private byte page;

    /**
     * Venue id
     */
    private int venueId;

    private CustomEmptyLoading emptyView;

    /**
     * 保存 "hasMore" 的状态.
     */
    private boolean[] loadingFlags;

    /**
     * The assigned callback handler.
     * 
     * @see CallbackHandler
     */
    public CallbackHandler handler;

    public static byte setPage(PagePOIListInMall mall, byte page) {
        mall.page = page;
        return page;
    }

    public static String getTag() {
        return LOG_TAG;
    }

    public static PoiListInMallRefreshController getRefreshController(PagePOIListInMall mall) {
        return mall.loader;
    }

    /**
     * Because page only advances when items arrive, an empty or failed page is requested again
     * next time. A relogin handled by the response resets the empty view, the loader and the title
     * bar before it returns.
     */
    public static void onShopListLoaded(PagePOIListInMall mall, InCommonResult result,
            Exception exception) {
        // A null result, a null response or a non-OK response falls to the last branch: nothing is
        // added, and the given exception's message is shown if there is one.
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(mall);
            // Auto-load follows the hasMore flag before items are added. For example, page 0 with
            // 30 items appends them and moves page to 1, while an empty page adds nothing, so the
            // same page is asked for next time.
            if (result.response.isCode100()) {
                mall.listView.setAutoLoadEnabled(mall.loadingFlags[0]);
                if (result.items != null && result.items.size() > 0) {
                    mall.appendItems(result.items);
                    mall.page++;
                } else {
                    mall.appendItems(null);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        // If handleResponse returns false, the code falls through with exception
                        // still null, so the empty view gets no message.
                        if (result.response.handleResponse(mall, result.response)) {
                            mall.showEmptyState(false, null);
                            mall.loader.setRunning(false);
                            mall.updateTitleBar();
                            return;
                        }
                    } else {
                        // Any other response code carries the server message into the normal error
                        // display below.
                        exception = new QKException(result.response.getMessage());
                    }
                }
                mall.appendItems(null);
            }
        } else {
            mall.appendItems(null);
        }

        // With no exception the message is null, and an empty list then shows the
        // common_request_failed hint.
        mall.showEmptyState(
                false,
                exception != null ? ErrorHandler.getErrorMessage(mall,
                        exception) : null);
        mall.loader.setRunning(false);

        mall.updateTitleBar();
    }

    public static void sendTrackEvent(PagePOIListInMall mall, String category,
            String action, String label, int value) {
        mall.trackEvent(category, action, label, value);
    }

    public static String requestMallShops(PagePOIListInMall mall) {
        return mall.fetchMallShops();
    }

    public static byte getPage(PagePOIListInMall mall) {
        return mall.page;
    }

    public static boolean[] getLoadingFlags(PagePOIListInMall mall) {
        return mall.loadingFlags;
    }

    public static void refreshTitleBar(PagePOIListInMall mall) {
        mall.updateTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_venue_list_activity);

        // Extract track data from intent.
        venueId = getIntent().getIntExtra("venue_id", -1);
        // -1 is the default when venue_id is absent; the activity finishes before any field below
        // is set, which is why onDestroy checks for null.
        if (venueId == -1) {
            Logger.getInstance().warn(LOG_TAG, "empty mall id");
            finish();
            return;
        }

        handler = new CallbackHandler(new PoiListInMallMessageHandler(this));

        loader = new PoiListInMallRefreshController();

        // Element 0 is reset before the direct fetch, passed with it to getPoiList, and read to
        // enable auto-loading and to set the adapter's load state.
        loadingFlags = new boolean[] { false };

        adapter = new PoiListAdapter(this, handler);
        adapter.setShowDistance(false);

        items = new ArrayList(1);

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_venue_title_bar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.poi_list_in_mall_title));
        titleBar.setRightViewVisible(true);
        titleBar.setRightIcon(R.drawable.btn_search);
        titleBar.setRightButtonListener(new PoiListInMallSearchListener(this));

        listView = (AutoLoadListView) findViewById(R.id.page_venue_list_view);
        emptyView = (CustomEmptyLoading) findViewById(R.id.CustomEmptyLoading);
        emptyView.setButtonMode(1);
        emptyView.setSingleButtonText(R.string.common_refresh);
        // The empty view's single button gets the common_refresh text and
        // PoiListInMallRefreshListener.
        emptyView.setSingleClickListener(new PoiListInMallRefreshListener(this));

        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty list triggers a load, so returning to a filled page keeps what is shown.
        if (items.size() == 0) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both checks cover an onCreate that finished before the loader and the empty view were
        // created.
        super.onDestroy();
        if (loader != null) {
            loader.stop();
        }
        if (emptyView != null) {
            emptyView.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 9 are the ones onOptionsItemSelected switches on.
        MenuItem item = menu.add(0,
                1, 0, R.string.common_refresh);
        item.setIcon(R.drawable.ic_menu_refresh);
        item = menu.add(0, 9,
                0, R.string.common_search);
        item.setIcon(R.drawable.ic_search);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // The same message 0 that onResume sends for an empty list, here sent whatever is
            // already loaded.
            handler.sendEmptyMessage(0);
            break;
        case 9:
            onSearchRequested();
            // 统计分析
            PagePOIListInMall.this.trackEvent("Button", "Click","Poilist_in_mall_menu_search", 0);
            break;
        }
        // The superclass result is returned for the handled items as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSearchRequested() {
        // venue_id goes into the app-data bundle of startSearch, with no initial query and local
        // rather than global search.
        Bundle bundle = new Bundle();
        bundle.putInt("venue_id", venueId);
        startSearch(null, false, bundle, false);
        return true;
    }

    private void showEmptyState(boolean loading, String message) {

        // While loading, the empty view changes only when nothing is listed yet; a filled list
        // stays on screen.
        if (loading) {
            if (items.size() == 0) {
                emptyView.setLoadState(4);
                listView.setVisibility(View.GONE);
            }

        } else if (!TextUtils.isEmpty(message)) {
            if (items.size() == 0) {
                emptyView.setHintText(message);
                emptyView.setLoadState(5);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setLoadState(3);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else {
            // With no message, an empty list shows the common_request_failed hint; otherwise the
            // list is shown.
            if (items.size() == 0) {
                emptyView.setHintTextResource(R.string.common_request_failed);
                emptyView.setLoadState(5);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setLoadState(3);
            }
        }
    }

    /**
     * Updates the title bar and the loading view, then builds the URL for the current page from
     * do=getMallShopList, poiID, page and pageSize 30. Any exception is logged, and the URL built
     * so far is returned, which may be empty.
     */
    private String fetchMallShops() {
        updateTitleBar();
        showEmptyState(true, null);

        String url = "";
        try {
            int venue = venueId;
            byte page = this.page;
            List params = new ArrayList();
            params.add(new SortableNameValuePair("do",
                    "getMallShopList"));
            params.add(new SortableNameValuePair("poiID",
                    String.valueOf(venue)));
            params.add(new SortableNameValuePair("page",
                    String.valueOf(page)));
            params.add(new SortableNameValuePair(
                    "pageSize",
                    String.valueOf(30)));
            url = QKApiUtil.buildUrl(params);

            // Only the first request of an empty list also fetches through ImageRequestManager
            // right away, and any items found are shown at once. Because page stays 0, the later
            // onShopListLoaded for page 0 clears and replaces them rather than duplicating them.
            if (this.page == pageStart && items.size() == 0) {
                loadingFlags[0] = false;
                InCommonResult result = ImageRequestManager.getInstance()
                        .getPoiList(url, true, false, loadingFlags);
                if (result != null && result.items != null
                        && result.items.size() > 0) {
                    appendItems(result.items);
                    showEmptyState(false, null);
                }
            }

        } catch (Exception e) {
            Logger.getInstance().debug(LOG_TAG, e);
        }

        return url;
    }

    /**
     * Null or empty data only clears the adapter's load state. With data, page 0 replaces the list
     * and later pages append to it.
     */
    private void appendItems(ArrayList data) {
        if (data != null && data.size() > 0) {
            if (this.page == pageStart) {
                items.clear();
            }

            items.addAll(data);

            adapter.setItems(items);
            adapter.setLoadState(false, loadingFlags[0]);

            ArrayList indexes = new ArrayList();
            // The loaded ids are always the indexes 0 to 7, whatever the number of items.
            for (int i = 0; i < 8; i++) {
                indexes.add(i);
            }
            adapter.setLoadedIds(indexes);

            adapter.notifyDataSetChanged();
        } else {
            adapter.setLoadState(false, false);
        }
    }

    /**
     * Title-bar progress mirrors loader.isRunning(), so this has to be called after the running
     * flag changes.
     */
    private void updateTitleBar() {
        if (loader.isRunning()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
    }

}
