/*
 * Lists the POIs of one brand page by page, requested with the device's location, with a title bar
 * button and a refresh menu item. Loads run through messages on a CallbackHandler backed by
 * BrandPoisHandler. requestLocation starts location updates, buildRequest turns a location into a
 * request URL and may show cached first-page results, and onPoisLoaded applies the server's
 * answer. The busy flag in BrandPoisTaskManager drives the title bar progress. The shared page
 * counter picks the page and decides whether new items replace or extend the list.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PoiListAdapter;
import unnamed.SortableNameValuePair;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.BrandPoisMapClickListener;
import unnamed.BrandPoisRefreshListener;
import unnamed.BrandPoisHandler;
import unnamed.BrandPoisTaskManager;

public class PageBrandPoisList extends LocationActivity {
    
    private static final String tag = PageBrandPoisList.class.getSimpleName();
    
    /**
     * Message sent to the handler to start a load, both from onResume and from the refresh menu
     * item.
     */
    private final int msgLoad = 0;
    /**
     * Used only as the refresh menu item's id, never sent as a message.
     */
    private final int msgRefresh = 1;

    private CallbackHandler handler;

    /**
     * Holds the busy flag that updateTitleBarLoading reads; onPoisLoaded and onLoadAborted clear
     * it.
     */
    private BrandPoisTaskManager locationHelper;
    private PoiListAdapter adapter;
    /**
     * Every POI loaded so far; showPois passes this same list to the adapter.
     */
    private ArrayList pois;
    /**
     * One-element array handed to getPoiListWithCache; its first value later decides auto-load and
     * the adapter's load state.
     */
    private boolean[] loadingFlags;

    private CustomEmptyLoading emptyView;
    private CustomTitleBarWidget titleBar;

    private int page = 0;
    
    private int brandId;
    private AutoLoadListView listView;

    public static int setPage(PageBrandPoisList list, int page) {
        list.page = page;
        return page;
    }

    public static String getLogTag() {
        return tag;
    }

    public static String getRequestUrl(PageBrandPoisList list, QKLocation location) {
        return list.buildRequest(location);
    }

    public static ArrayList getPois(PageBrandPoisList list) {
        return list.pois;
    }

    /**
     * Passes the handler, message code and flags straight to startUpdates from the location base
     * class.
     */
    public static void requestLocation(PageBrandPoisList list, CallbackHandler handler, int what, int flags) {
        list.startUpdates(handler, what, flags);
    }

    /**
     * Applies a load's result. A null result is treated as a failure. On code 100, auto-load
     * follows loadingFlags[0], and a non-empty page is shown before page is incremented, so page 0
     * still replaces the list. An empty page or any failure calls showPois(null), which keeps the
     * list but stops the adapter's paging. A special code that the response handles itself ends in
     * onLoadAborted and skips the empty view.
     */
    public static void onPoisLoaded(PageBrandPoisList list, InCommonResult result, Exception e) {
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(list);
            if (result.response.isCode100()) {
                list.listView.setAutoLoadEnabled(list.loadingFlags[0]);
                if (result.items != null && result.items.size() > 0) {
                    list.showPois(result.items);
                    list.page++;
                } else {
                    list.showPois(null);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(list, result.response)) {
                        onLoadAborted(list);
                        return;
                    }
                } else {
                    e = new QKException(result.response.getMessage());
                }
                list.showPois(null);
            }
        } else {
            list.showPois(null);
        }
        list.updateEmptyState(false, e != null ? ErrorHandler.getErrorMessage(list, e) : null);
        // The busy flag is cleared before updateTitleBarLoading reads it, so the progress hides.
        list.locationHelper.setBusy(false);
        list.updateTitleBarLoading();
    }

    public static void showStatus(PageBrandPoisList list, boolean loading, String message) {
        list.updateEmptyState(loading, message);
    }

    public static CallbackHandler getHandler(PageBrandPoisList list) {
        return list.handler;
    }

    public static BrandPoisTaskManager getTaskManager(PageBrandPoisList list) {
        return list.locationHelper;
    }

    public static boolean[] getLoadFlags(PageBrandPoisList list) {
        return list.loadingFlags;
    }

    public static int getPage(PageBrandPoisList list) {
        return list.page;
    }

    /**
     * Clears busy and refreshes the title bar, leaving the list and empty view untouched.
     */
    public static void onLoadAborted(PageBrandPoisList list) {
        list.locationHelper.setBusy(false);
        list.updateTitleBarLoading();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_venue_list_activity);
        
        Bundle bb = getIntent().getExtras();
        // A missing BRAND_ID gives 0, which is then sent as brandID.
        brandId = bb.getInt("BRAND_ID", 0);
        
        handler = new CallbackHandler(new BrandPoisHandler(this));
        locationHelper = new BrandPoisTaskManager();
        adapter = new PoiListAdapter(this, handler);
        pois = new ArrayList(1);
        loadingFlags = new boolean[] { false };
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_venue_title_bar);
        titleBar.attach(this);
        titleBar.setRightIcon(R.drawable.fg_explore_map_button);
        titleBar.setRightViewVisible(true);
        titleBar.setTitle(getString(R.string.page_brand_near_poi));
        titleBar.setRightButtonListener(new BrandPoisMapClickListener(this));

        listView = (AutoLoadListView) findViewById(R.id.page_venue_list_view);

        emptyView = (CustomEmptyLoading) findViewById(R.id.CustomEmptyLoading);
        // The refresh button is wired once here and stays for every later empty state.
        emptyView.setButtonMode(1);
        emptyView.setSingleButtonText(R.string.common_refresh);
        emptyView.setSingleClickListener(new BrandPoisRefreshListener(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so an empty list is requested again each time; page is not
        // reset here.
        if (pois.size() == 0) {
            handler.sendEmptyMessage(msgLoad);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationHelper != null) {
            locationHelper.cancelPois();
        }

        if (emptyView != null) {
            emptyView.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, msgRefresh, 0, R.string.common_refresh);
        item.setIcon(R.drawable.ic_menu_refresh);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case msgRefresh:
                // Refresh sends the same load message as onResume and leaves page unchanged.
                handler.sendEmptyMessage(msgLoad);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses between the list and the empty view by whether any POI is loaded. While loading, the
     * empty view (state 4) covers only an empty list, and a list with items stays visible. After
     * loading, a message goes into the empty view when there are no POIs and into a long toast
     * over the visible list otherwise. No message and no POIs show the request-failed hint.
     */
    private void updateEmptyState(boolean loading, String message) {
        final boolean hasPoi = pois.size() != 0;
        if (loading) {
            if (!hasPoi) {
                emptyView.setLoadState(4);
                listView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                if (!hasPoi) {
                    emptyView.setHintText(message);
                    emptyView.setLoadState(5);
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setLoadState(3);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else if (!hasPoi) {
                emptyView.setHintTextResource(R.string.common_request_failed);
                emptyView.setLoadState(5);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setLoadState(3);
            }
        }
    }
    
    private String buildRequest(QKLocation loc) {
        // Only mirrors the busy flag; nothing here sets it.
        updateTitleBarLoading();

        String url = "";
        
        try {
            int typeId = brandId;
            int pageNo = page;
            // A page holds 30 POIs.
            int pageSize = 30;

            String lat = loc.getLatitudeText();
            String lng = loc.getLongitudeText();
            String geo = TypeCodeMapper.codeForType(1);
            String acc = loc.getAccuracyText();

            List pairs = new ArrayList();
            pairs.add(new SortableNameValuePair("do", "getBrandPois"));
            pairs.add(new SortableNameValuePair("brandID", String.valueOf(typeId)));
            pairs.add(new SortableNameValuePair("page", String.valueOf(pageNo)));
            pairs.add(new SortableNameValuePair("pageSize", String.valueOf(pageSize)));
            pairs.add(new SortableNameValuePair("lat", lat));
            pairs.add(new SortableNameValuePair("lng", lng));
            pairs.add(new SortableNameValuePair("geo", geo));
            pairs.add(new SortableNameValuePair("acc", acc));

            url = QKApiUtil.buildUrl(pairs);

            // Show cached data for the first page
            if (page == 0) {
                // The cache is used only when nothing is shown yet, so a page-0 reload with items
                // present skips it.
                if (pois.size() == 0) {
                    // Reset so the flag is false unless getPoiListWithCache changes it.
                    loadingFlags[0] = false;
                    
                    InCommonResult result = ImageRequestManager.getInstance().getPoiListWithCache(url, loadingFlags, true, false);
                    if (result != null) {
                        if (result != null && result.items != null && result.items.size() > 0) {
                            showPois(result.items);

                            // Example: a cached answer with 12 POIs is shown and the list made
                            // visible at once; page stays 0, so a later page-0 result replaces
                            // them.
                            updateEmptyState(false, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(tag, e);
        }

        // Returns an empty string if building fails, and the error is only logged.
        return url;
    }
    
    /**
     * Appends the POIs, or on page 0 replaces them, and refreshes the adapter; null or empty input
     * only switches paging off in the adapter.
     */
    private void showPois(ArrayList poies) {
        if (poies != null && poies.size() > 0) {
            if (page == 0) {
                pois.clear();
            }

            pois.addAll(poies);
            adapter.setItems(pois);

            adapter.setLoadState(false, loadingFlags[0]);
            
            final int typeCount = 8;

            final ArrayList typeIds = new ArrayList();
            for (int i = 0; i < typeCount; i++) {
                typeIds.add(i);
            }
            // Positions 0 to 7 are marked as loaded in the adapter after every page.
            adapter.setLoadedIds(typeIds);

            // Update all positions
            adapter.notifyDataSetChanged();

        } else {
            // Stop pagination
            adapter.setLoadState(false, false);
        }
    }
    
    private void updateTitleBarLoading() {
        if (locationHelper.isBusy()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
   }


}
