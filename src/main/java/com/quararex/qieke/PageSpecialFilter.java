/*
 * Lists specials near the last known location page by page, filtered by a category spinner and a
 * sub-category spinner whose entries depend on the chosen category. onCreate, the refresh menu
 * item, filter changes and location updates all ask for a reload by sending message 306 to
 * requestHandler. The static helpers let the handler and listener classes read this activity's
 * state, build the query through requestSpecialList and hand results to handleListResult.
 * pageIndex, items and pagingState's running, paused and pending flags are the shared state. A
 * delivered page is appended, with page 0 replacing the list, and then pageIndex rises.
 * updateViewState picks between the list and the empty/loading view from those flags.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import java.util.Observable;

import unnamed.CallbackHandler;
import unnamed.FilterClickListener;
import unnamed.FilterHandler;
import unnamed.FilterSubTypeSelectionListener;
import unnamed.FilterTaskController;
import unnamed.FilterTypeSelectionListener;
import unnamed.SpecialAdapter;
import unnamed.SortableNameValuePair;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.TypeCodeMapper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;

public class PageSpecialFilter extends LocationActivity {

    private static final String TAG = PageSpecialFilter.class.getSimpleName();

    private CustomTitleBarWidget titleBar;

    private AutoLoadListView listView;

    private CustomEmptyLoading emptyLoading;

    private SpecialAdapter adapter;

    private CallbackHandler requestHandler;

    /**
     * Holds the running, paused and pending flags that gate automatic requests, the refresh menu
     * item and which view updateViewState shows.
     */
    private FilterTaskController pagingState;

    /**
     * Accumulates every page received and is the list handed to the adapter. It is cleared only
     * when a page-0 result is appended.
     */
    private ArrayList items;

    /**
     * One-slot array handed to getSpecialList. Slot 0 is read afterwards to decide whether
     * auto-loading and the adapter's load state stay on, and it starts false.
     */
    private boolean[] loadedFlags;

    private int venueType = 72;

    /**
     * Starts at 72, but onCreate replaces it with the venue_sub_type extra, or 0, whenever extras
     * exist. Only a positive value is sent as subTypeID.
     */
    private int venueSubType = 72;

    /**
     * Page number sent with each request. It rises by one for each page handleListResult delivers
     * and can be set from outside through setPageIndex.
     */
    private int pageIndex;

    /**
     * Parallel to subCategoryNameResIds. Both are indexed by a category's position in
     * categoryTypeIds, so entry i of each must belong to category i, and categoryTypeIds may not
     * list more than these nine categories.
     */
    private static final int[] subCategoryTypeResIds = {
            R.array.filter_sub_category_food_type, R.array.filter_sub_category_entertainment_type,
            R.array.filter_sub_category_service_type, R.array.filter_sub_category_shopping_type,
            R.array.filter_sub_category_nightlife_type,
            R.array.filter_sub_category_education_type, R.array.filter_sub_category_sport_type,
            R.array.filter_sub_category_hotel_type, R.array.filter_sub_category_outdoor_type
    };

    private static final int[] subCategoryNameResIds = {
            R.array.filter_sub_category_food, R.array.filter_sub_category_entertainment,
            R.array.filter_sub_category_service, R.array.filter_sub_category_shopping,
            R.array.filter_sub_category_nightlife, R.array.filter_sub_category_education,
            R.array.filter_sub_category_sport, R.array.filter_sub_category_hotel,
            R.array.filter_sub_category_outdoor };

    private int[] categoryTypeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded first because the spinner setup below calls indexOfCategoryType, which reads this
        // array.
        categoryTypeIds = getResources().getIntArray(R.array.filter_category_type);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            venueType = extras.getInt("venue_type", 72);
            venueSubType = extras
                    .getInt("venue_sub_type", 0);
        }

        pagingState = new FilterTaskController();
        requestHandler = new CallbackHandler(new FilterHandler(this));

        items = new ArrayList();
        adapter = new SpecialAdapter(this, requestHandler);
        loadedFlags = new boolean[1];

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_special_filter);

        titleBar = (CustomTitleBarWidget) findViewById(R.id.special_filter_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.special_filter_title));
        titleBar.setRightViewVisible(false);

        listView = (AutoLoadListView) findViewById(R.id.special_filter_lv);
        listView.setHandler(requestHandler);
        listView.setAdapter(adapter);

        emptyLoading = (CustomEmptyLoading) findViewById(R.id.special_filter_empty_loading);
        // Starts in state 4, the same state updateViewState uses while a request is pending.
        emptyLoading.setLoadState(4);
        emptyLoading.setButtonMode(1);
        emptyLoading.setSingleButtonText(R.string.common_refresh);
        emptyLoading.setSingleClickListener(new FilterClickListener(this));

        Spinner filterSpinner = (Spinner) findViewById(R.id.filter_category_spinner);
        // These locals shadow the items and adapter fields, so the list's data and adapter are
        // untouched by the spinner setup.
        CharSequence[] items = getResources().getTextArray(R.array.filter_category);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_filter_spinner,
                R.id.filter_spinner_tv, items);
        adapter.setDropDownViewResource(R.layout.item_filter_spinner_dropdown);
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new FilterTypeSelectionListener(this));
        // Selects the position of venueType; a type not in categoryTypeIds falls back to the first
        // category.
        filterSpinner.setSelection(indexOfCategoryType(venueType), true);

        setupSubCategorySpinner(venueSubType);

        // The first request is sent only if a page has not already been marked paused.
        if (!pagingState.isPaused()) {
            requestHandler.sendEmptyMessage(306);
        }
    }

    /**
     * Linear search of categoryTypeIds in which an unknown type gives 0. If the array were {5, 8,
     * 9}, type 8 would give 1 and type 7 would give 0.
     */
    private int indexOfCategoryType(int categoryType) {
        int length = categoryTypeIds.length;
        for (int i = 0; i < length; i++) {
            if (categoryType == categoryTypeIds[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Rebuilds the sub-category spinner for the current venueType on every call, so it must run
     * after venueType changes. A negative argument selects the first entry. Otherwise the first
     * type id equal to the argument is selected, and no match also falls back to the first entry.
     * The listener is given the category index used for both arrays.
     */
    private void setupSubCategorySpinner(int initialSubCategoryType) {
        Spinner subCategorySpinner = (Spinner) findViewById(R.id.filter_subcategory_spinner);
        int index = indexOfCategoryType(venueType);
        CharSequence[] items = getResources().getTextArray(subCategoryNameResIds[index]);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_filter_spinner,
                R.id.filter_spinner_tv, items);
        adapter.setDropDownViewResource(R.layout.item_filter_spinner_dropdown);
        subCategorySpinner.setAdapter(adapter);
        subCategorySpinner.setOnItemSelectedListener(new FilterSubTypeSelectionListener(this,
                index));
        if (initialSubCategoryType >= 0) {
            int[] subCategoryTypeIds = getResources().getIntArray(
                    subCategoryTypeResIds[index]);
            int length = subCategoryTypeIds.length;
            int selectIndex = 0;
            for (int i = 0; i < length; i++) {
                if (initialSubCategoryType == subCategoryTypeIds[i]) {
                    selectIndex = i;
                    break;
                }
            }
            subCategorySpinner.setSelection(selectIndex, true);
        } else {
            subCategorySpinner.setSelection(0, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 3 are the keys that onPrepareOptionsMenu and onOptionsItemSelected look
        // up.
        MenuItem settingItem = menu.add(Menu.NONE, 1, 0,
                R.string.common_refresh);
        settingItem.setIcon(R.drawable.ic_menu_refresh);

        MenuItem backTopItem = menu.add(Menu.NONE, 3, 0,
                R.string.common_back_top);
        backTopItem.setIcon(R.drawable.ic_menu_back);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.findItem(1);
        MenuItem scrollTopItem = menu.findItem(3);

        // Refresh is disabled while a request is running.
        if (!pagingState.isRunning()) {
            refreshItem.setEnabled(true);
        } else {
            refreshItem.setEnabled(false);
        }

        // Back-to-top is disabled while there is nothing in the list.
        if (items == null || items.isEmpty()) {
            scrollTopItem.setEnabled(false);
        } else {
            scrollTopItem.setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Refresh goes through the same message 306 as every other reload.
                requestHandler.sendEmptyMessage(306);
                break;
            case 3:
                scrollToTop();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (pagingState != null) {
            pagingState.destroy();
        }
        // adapter is assigned in onCreate, so unlike the other fields it is not null-checked.
        adapter.clearCache();

        if (emptyLoading != null) {
            emptyLoading.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Whatever the starting value, stackFromBottom ends false. Switching it to true first makes
     * the last call a real change, so the list lays out again from its top.
     */
    private void scrollToTop() {
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * Title progress follows the pending flag. The list is shown, with state 3 and the message as
     * a toast, only when items exist and the paused flag is set. Otherwise the list is hidden:
     * pending shows state 4, and anything else shows state 5 with the message or, when none is
     * given, the empty hint. For an error with no items and nothing pending, the error text
     * appears as the hint.
     */
    private void updateViewState(String message) {
        if (pagingState.isPending()) {
            titleBar.showProgress();
        } else {
            titleBar.hideProgress();
        }
        if (items != null && !items.isEmpty() && pagingState.isPaused()) {
            listView.setVisibility(View.VISIBLE);
            emptyLoading.setLoadState(3);
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            listView.setVisibility(View.GONE);
            if (pagingState.isPending()) {
                emptyLoading.setLoadState(4);
            } else {
                emptyLoading.setLoadState(5);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.special_filter_empty_hint);
                }
                emptyLoading.setHintText(message);
            }
        }
    }

    /**
     * Page 0 replaces the list and later pages extend it. handleListResult advances pageIndex only
     * after this returns, so here it still names the page just received. With pageIndex 0, the
     * list is cleared, refilled, marked loaded at positions 0 to 7 and scrolled to the top; with
     * pageIndex 1, the new items are only appended. Null results turn off auto-loading and the
     * adapter's loading state instead.
     */
    private void appendResults(ArrayList results) {
        if (results != null) {
            if (pageIndex == 0) {
                items.clear();
            }
            items.addAll(results);
            // The list is hidden while its data changes and shown again after
            // notifyDataSetChanged.
            listView.setVisibility(View.GONE);
            adapter.setItems(items);
            if (pageIndex == 0) {
                ArrayList<Integer> adJustedIndices = new ArrayList<Integer>();
                for (int i = 0; i < 8; i++) {
                    adJustedIndices.add(i);
                }
                adapter.setLoadedIds(adJustedIndices);
            }
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            if (pageIndex == 0) {
                scrollToTop();
            }
            adapter.setLoadState(false, loadedFlags[0]);
        } else {
            listView.setAutoLoadEnabled(false);
            adapter.setLoadingState(false);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static String buildSpecialRequest(PageSpecialFilter pageSpecialFilter, QKLocation location) {
        return pageSpecialFilter.requestSpecialList(location);
    }

    /**
     * Acts only on a real change. It rebuilds the sub-category spinner with -1 so that its first
     * entry is selected, then asks for a reload.
     */
    public static void setVenueType(PageSpecialFilter pageSpecialFilter, int venueType) {
        if (venueType != pageSpecialFilter.venueType) {
            pageSpecialFilter.venueType = venueType;
            pageSpecialFilter.setupSubCategorySpinner(-1);
            pageSpecialFilter.requestHandler.sendEmptyMessage(306);
        }
    }

    /**
     * Gives outside helpers access to the inherited startUpdates.
     */
    public static void forwardRequest(PageSpecialFilter pageSpecialFilter, CallbackHandler requestHandler,
            int showDialog, int what) {
        pageSpecialFilter.startUpdates(requestHandler, showDialog, what);
    }

    /**
     * Applies one page of results. pageIndex advances only when specials came back. Every path,
     * including a special error the status handles, clears the running flag before the view is
     * updated.
     */
    public static void handleListResult(PageSpecialFilter pageSpecialFilter, InCommonResult result,
            Exception e) {
        String message = null;
        // A null result is tolerated and goes straight to the cleanup below.
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(pageSpecialFilter);
            if (result.response.isCode100()) {
                // Code 100 with null items changes nothing and falls through to the cleanup.
                if (result.items != null) {
                    pageSpecialFilter.listView.setAutoLoadEnabled(pageSpecialFilter.loadedFlags[0]);
                    pageSpecialFilter.appendResults(result.items);
                    // Advanced after appendResults so that call still saw the page just received:
                    // the first page takes it from 0 to 1, the next from 1 to 2.
                    pageSpecialFilter.pageIndex++;
                    // Once this is set, onCreate and update no longer send their automatic
                    // request.
                    pageSpecialFilter.pagingState.setPaused(true);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When the response handles the special code itself, the same cleanup runs
                    // without an error message. Otherwise flow falls through with e unchanged.
                    if (result.response.handleResponse(pageSpecialFilter, result.response)) {
                        pageSpecialFilter.pagingState.setRunning(false);
                        pageSpecialFilter.updateViewState(null);
                        return;
                    }
                } else {
                    // Overrides the exception passed in so that the server's message is shown.
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        pageSpecialFilter.pagingState.setRunning(false);
        if (e != null) {
            message = ErrorHandler.getErrorMessage(pageSpecialFilter, e);
        }
        pageSpecialFilter.updateViewState(message);
    }

    public static void showMessage(PageSpecialFilter pageSpecialFilter, String message) {
        pageSpecialFilter.updateViewState(message);
    }

    public static int[] getCategoryTypeIds(PageSpecialFilter pageSpecialFilter) {
        return pageSpecialFilter.categoryTypeIds;
    }

    public static CallbackHandler getRequestHandler(PageSpecialFilter pageSpecialFilter) {
        return pageSpecialFilter.requestHandler;
    }

    /**
     * Acts only on a change and asks for a reload without touching the category spinner.
     */
    public static void setVenueSubType(PageSpecialFilter pageSpecialFilter, int venueSubType) {
        if (venueSubType != pageSpecialFilter.venueSubType) {
            pageSpecialFilter.venueSubType = venueSubType;
            pageSpecialFilter.requestHandler.sendEmptyMessage(306);
        }
    }

    /**
     * Returns the array of resource ids, not type ids, so each entry must be resolved with
     * getIntArray.
     */
    public static int[] getSubCategoryTypeIds() {
        return subCategoryTypeResIds;
    }

    /**
     * Returns its argument so a caller can assign and use the value in one expression.
     */
    public static int setPageIndex(PageSpecialFilter pageSpecialFilter, int pageIndex) {
        pageSpecialFilter.pageIndex = pageIndex;
        return pageIndex;
    }

    public static FilterTaskController getPagingState(PageSpecialFilter pageSpecialFilter) {
        return pageSpecialFilter.pagingState;
    }

    /**
     * Hands out the array itself, so a write to slot 0 by the caller is seen here.
     */
    public static boolean[] getLoadedFlags(PageSpecialFilter pageSpecialFilter) {
        return pageSpecialFilter.loadedFlags;
    }

    /**
     * Only clears the running flag and redraws the view; no request is sent.
     */
    public static void resetAndReload(PageSpecialFilter pageSpecialFilter) {
        pageSpecialFilter.pagingState.setRunning(false);
        pageSpecialFilter.updateViewState(null);
    }

    /**
     * Redraws the view first, then builds the query from the current location, filter and page,
     * and calls getSpecialList with loadedFlags before returning the URL. For page 0, a non-empty
     * list it returns is shown at once, and its exceptions are only logged, so the URL is still
     * returned. With venueType 72, venueSubType 0 and pageIndex 2, the pairs carry typeID=72, no
     * subTypeID, page=2 and pageSize=10.
     */
    private String requestSpecialList(QKLocation location) {
        updateViewState(null);

        String latitudeText = location.getLatitudeText();
        String longitudeText = location.getLongitudeText();
        String geoType = TypeCodeMapper.codeForType(1);
        String accuracyText = location.getAccuracyText();
        int filterVenueType = venueType;
        int filterVenueSubType = venueSubType;
        int index = pageIndex;

        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", "getSpecialListByType"));
        params.add(new SortableNameValuePair("lat", latitudeText));
        params.add(new SortableNameValuePair("lng", longitudeText));
        params.add(new SortableNameValuePair("geo", geoType));
        params.add(new SortableNameValuePair("acc", accuracyText));
        params.add(new SortableNameValuePair("typeID", String.valueOf(filterVenueType)));
        if (filterVenueSubType > 0) {
            params.add(new SortableNameValuePair("subTypeID", String.valueOf(filterVenueSubType)));
        }
        params.add(new SortableNameValuePair("page", String.valueOf(index)));
        params.add(new SortableNameValuePair("pageSize", String
                .valueOf(10)));
        String url = QKApiUtil.buildUrl(params);

        try {
            InCommonResult result;
            result = ImageRequestManager.getInstance().getSpecialList(url, loadedFlags, true, false);
            // The returned result may be null, and later pages ignore it here.
            if (index == 0 && result != null && result.items != null && !result.items.isEmpty()) {
                appendResults(result.items);
                updateViewState(null);
                Logger.getInstance().debug(TAG, "cache shown");
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    /**
     * After the inherited handling, a reload is requested only when the last known location is not
     * stale and the paused and running flags are both clear.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (!QKLocation.isLastKnownStale()
                && !pagingState.isPaused()
                && !pagingState.isRunning()) {
            requestHandler.sendEmptyMessage(306);
        }
    }
}
