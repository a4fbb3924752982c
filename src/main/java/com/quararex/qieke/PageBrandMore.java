/*
 * Shows the brands of one type, named in the intent extras, as a paged list with three brands per
 * row, requested with the device's last known location. buildRequest starts each load by taking a
 * hold on loadingState, showing the title bar progress and returning the URL. onBrandsLoaded or
 * onLoadAborted must follow, since they drop that hold through stopLoading. The shared page
 * counter picks the requested page and tells showBrands whether to replace or append, and it only
 * advances after a successful page. updateEmptyState keeps the empty view in step with the flags
 * held by BrandMoreTaskManager.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrandAdapter;
import unnamed.BrandList;
import unnamed.SortableNameValuePair;
import unnamed.RefCounter;
import unnamed.CallbackHandler;
import unnamed.InCommonResult;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.BrandMoreItemClickListener;
import unnamed.BrandMoreRefreshListener;
import unnamed.BrandMoreHandler;
import unnamed.BrandMoreTaskManager;

public class PageBrandMore extends QKActivity {

    private static final String tag = PageBrandMore.class.getSimpleName();

    private CustomTitleBarWidget titleBar;
    private AutoLoadListView listView;
    private CustomEmptyLoading emptyView;
    private BrandAdapter adapter;

    /**
     * Holds the loading and has-more flags that updateEmptyState reads; onBrandsLoaded and
     * onLoadAborted clear its loading flag.
     */
    private BrandMoreTaskManager stateLoader;
    private CallbackHandler handler;
    /**
     * Counts loads in flight: each buildRequest acquires once and each stopLoading releases once.
     */
    private RefCounter loadingState;
    private int typeId;
    private String typeName;

    private int page = 0;
    /**
     * Flat list of every brand loaded so far; the adapter is given rows built from it, not this
     * list.
     */
    private ArrayList brands;
    /**
     * One-element array whose first value decides whether auto-load stays on after a page arrives;
     * getLoadingFlags hands out this same array, so code outside the class can change it.
     */
    private boolean[] loadingFlags;

    /**
     * These static accessors give code outside the class access to private state; setPage returns
     * the value it stored.
     */
    public static int setPage(PageBrandMore more, int page) {
        more.page = page;
        return page;
    }

    public static CallbackHandler getHandler(PageBrandMore more) {
        return more.handler;
    }

    /**
     * Ends a load started by buildRequest and applies its result, which must not be null since its
     * response is read at once. A page that is ok, has code 100 and has items is shown, and page
     * is incremented only afterwards, so showBrands still sees page 0 on the first page and
     * replaces the list. An ok response with neither code 100 nor a response code leaves the list
     * as it is.
     */
    public static void onBrandsLoaded(PageBrandMore more, InCommonResult result, Exception e) {
        more.stateLoader.setLoading(false);
        more.stopLoading();
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(more);
            if (result.response.isCode100()) {
                if (result.items != null) {
                    more.listView.setAutoLoadEnabled(more.loadingFlags[0]);
                    more.adapter.setLoadState(true, more.loadingFlags[0]);
                    more.showBrands(result.items);
                    more.page++;
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When the error action takes over, the list is left untouched and the empty
                    // view only leaves its loading state.
                    if (result.response.handleResponse(more, result.response)) {
                        more.updateEmptyState(null);
                        return;
                    }
                } else {
                    // Replaces any exception passed in, so the server's own message is what the
                    // empty view or toast shows.
                    e = new QKException(result.response.getMessage());
                }
                more.showBrands(null);
            }
        } else {
            more.showBrands(null);
        }
        // A non-null e is turned into text by ErrorHandler; a null e passes null, and
        // updateEmptyState falls back to its own hints.
        more.updateEmptyState(e != null ? ErrorHandler.getErrorMessage(more, e) : null);
    }

    public static BrandMoreTaskManager getStateLoader(PageBrandMore more) {
        return more.stateLoader;
    }

    public static String getRequestUrl(PageBrandMore more) {
        return more.buildRequest();
    }

    public static boolean[] getLoadingFlags(PageBrandMore more) {
        return more.loadingFlags;
    }

    /**
     * Ends a load without a result: paging is switched off in the adapter, the empty view is
     * refreshed and the hold from buildRequest is released.
     */
    public static void onLoadAborted(PageBrandMore more) {
        more.adapter.setLoadState(false, false);
        more.stateLoader.setLoading(false);
        more.updateEmptyState(null);
        more.stopLoading();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_brand_more);
        
        // typeId goes into every request as typeID and typeName becomes the title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeId = bundle.getInt("page_brand_more_type_id");
            typeName = bundle.getString("page_brand_more_type_name");
        } else {
            finish();
        }
        
        loadingState = new RefCounter();

        titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(typeName);
        // The adapter and the list view are both given this handler.
        handler = new CallbackHandler(new BrandMoreHandler(this));

        brands = new ArrayList();
        loadingFlags = new boolean[] { false };
        listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
        adapter = new BrandAdapter(this, handler);
        listView.setAdapter(adapter);
        listView.setHandler(handler);
        listView.setOnItemClickListener(new BrandMoreItemClickListener(this));
        stateLoader = new BrandMoreTaskManager(this);

        emptyView = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_empty);
    }
    
    /**
     * Picks what the empty view shows from the loader's flags and an optional message, after first
     * resetting it to state 3. With has-more set, a running load gives state 4, and otherwise
     * state 5 with either the message or a hint. The hint depends on whether any brands are
     * loaded: an empty list gets the none hint and button mode 0, while a non-empty list gets the
     * empty hint and a refresh button. With has-more not set, a non-null message only becomes a
     * toast.
     */
    private void updateEmptyState(String message) {
        CustomEmptyLoading localEmptyLoading = this.emptyView;
        localEmptyLoading.setLoadState(3);

        if (stateLoader.hasMore()) {
            if (stateLoader.isLoading()) {
                localEmptyLoading.setLoadState(4);
            } else {
                if (message == null) {
                    localEmptyLoading.setLoadState(5);
                    if (brands != null && brands.isEmpty()) {
                        localEmptyLoading.setHintTextResource(R.string.special_entry_special_none);
                        localEmptyLoading.setButtonMode(0);
                    } else {
                        localEmptyLoading.setHintTextResource(R.string.special_entry_empty_hint);
                        localEmptyLoading.setButtonMode(1);
                        localEmptyLoading.setSingleButtonText(R.string.common_refresh);
                        localEmptyLoading.setSingleClickListener(new BrandMoreRefreshListener(this));
                    }   
                } else {
                    localEmptyLoading.setLoadState(5);
                    localEmptyLoading.setHintText(message);
                }          
            }   
        } else {
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();   
            }      
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // First time loading
        if (brands.size() == 0) {
            // Resetting page makes the request ask for page 0 and lets showBrands replace rather
            // than append. The check runs on every resume, so a list still empty after a failed
            // load is requested again.
            page = 0;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (stateLoader != null) {
            // Cancels the loader's work and releases the empty view when the activity goes away.
            stateLoader.cancelLoad();
        }
        
        
        if (emptyView != null) {
            emptyView.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id Menu.FIRST + 2 is matched again in onOptionsItemSelected.
        MenuItem item = menu.add(Menu.NONE, Menu.FIRST + 2, 1, R.string.common_back_top);
        item.setIcon(R.drawable.ic_menu_back);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 2:
                scrollToTop();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Turns stack-from-bottom on if it is off and then off again; the switch makes the list lay
     * itself out anew from its first row.
     */
    private void scrollToTop() {
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        
        listView.setStackFromBottom(false);
    }

    /**
     * Starts a load and returns its URL. The hold and progress taken here are undone only by
     * stopLoading, so each call needs a matching onBrandsLoaded or onLoadAborted. If reading the
     * location or building the URL throws, the error is logged and an empty string is returned.
     */
    private String buildRequest() {

        loadingState.acquire();
        titleBar.showProgress();
        String url = "";
        
        updateEmptyState(null);

        try {
            QKLocation loc = QKLocation.copyLastKnown();

            String lat = loc.getLatitudeText();
            String lng = loc.getLongitudeText();
            // This page sends geo type code 2; the POI list sends 1.
            String geo = TypeCodeMapper.codeForType(2);
            String acc = loc.getAccuracyText();

            int pageNo = page;
            int type = typeId;

            List pairs = new ArrayList();
            final String doKey = "do";
            final String doValue = "getBrandsList";
            pairs.add(new SortableNameValuePair(doKey, doValue));
            final String latKey = "lat";
            pairs.add(new SortableNameValuePair(latKey, lat));
            final String lngKey = "lng";
            pairs.add(new SortableNameValuePair(lngKey, lng));
            final String geoKey = "geo";
            pairs.add(new SortableNameValuePair(geoKey, geo));
            final String accKey = "acc";
            pairs.add(new SortableNameValuePair(accKey, acc));
            final String pageKey = "page";
            final String pageValue = String.valueOf(pageNo);
            pairs.add(new SortableNameValuePair(pageKey, pageValue));
            final String pageSizeKey = "pageSize";
            // A page holds 24 brands, which is eight full rows of three.
            final String pageSizeValue = String.valueOf(24);
            pairs.add(new SortableNameValuePair(pageSizeKey, pageSizeValue));
            final String typeKey = "typeID";
            final String typeValue = String.valueOf(type);
            pairs.add(new SortableNameValuePair(typeKey, typeValue));

            url = QKApiUtil.buildUrl(pairs);

        } catch (Exception e) {
            Logger.getInstance().error(tag, e);
        }

        return url;
    }

    /**
     * Merges one page into brands and rebuilds the adapter rows. A null argument means the load
     * gave nothing, and then it only switches paging off.
     */
    private void showBrands(ArrayList brands) {
        if (brands != null) {
            // The first page replaces the current list
            if (page == 0) {
                this.brands.clear();
            }

            this.brands.addAll(brands);

            // The list is hidden while the adapter's rows are swapped and is shown again after
            // notifyDataSetChanged.
            listView.setVisibility(View.GONE);

            BrandAdapter adapter = this.adapter;

            ArrayList items;

            final ArrayList allBrands = this.brands;
            if (allBrands != null) {
                items = new ArrayList();

                // Group the brands into rows of three
                BrandList singleLine = null;

                int count = allBrands.size();

                // Example: 7 brands give rows of indexes 0 to 2, 3 to 5 and 6, so the last row
                // holds one brand.
                for (int i = 0; i < count; i++) {
                    if (i % 3 == 0) {
                        singleLine = new BrandList();
                        singleLine.brands = new ArrayList();
                        items.add(singleLine);
                    }

                    singleLine.brands.add((Brand) allBrands.get(i));
                }

            } else {
                items = null;
            }

            adapter.setItems(items);
            this.adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);

            final boolean hasMore = this.brands.size() == 0;

            stateLoader.setHasMore(hasMore);

            // Back to the top on the first page
            if (page == 0) {
                scrollToTop();
            }

        } else {
            // Stop pagination
            listView.setAutoLoadEnabled(false);

            adapter.setLoadState(false, false);
            
            // The loader's has-more flag is set only when no brand is loaded at all, which makes
            // updateEmptyState use the empty view instead of a toast.
            if (this.brands.size() == 0) {
                stateLoader.setHasMore(true);
            }
        }
    }
    
    /**
     * Example: two loads in flight acquire twice; the first release leaves the progress shown, and
     * the second makes the counter idle and hides it.
     */
    private void stopLoading() {
        loadingState.release();

        if (loadingState.isIdle()) {
            titleBar.hideProgress();
        }
    }

}
