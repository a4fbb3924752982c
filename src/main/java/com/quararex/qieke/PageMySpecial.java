/*
 * Shows a paged, auto-loading list of specials with an empty/loading view and a refresh button in
 * the title bar. onResume and update post message 2 through handler to ask for a load.
 * buildRequest, reachable through getRequestString, builds the page URL from page and location,
 * and for the first page of an empty list it may fill the list at once from ImageRequestManager.
 * Network results come back through onLoadResult, which hands items to applyResults and advances
 * page; deletions come back through onDeleteResult. page, specials, loadingFlags and emptyState
 * are shared with other classes through the static accessors at the end, which take the page as an
 * explicit self argument.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.MySpecialMessageHandler;
import unnamed.MySpecialRefreshClickListener;
import unnamed.MySpecialRetryClickListener;
import unnamed.MySpecialTaskManager;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialListAdapter;
import unnamed.TypeCodeMapper;

/**
 * 我的特殊待遇浏览页面
 */
public class PageMySpecial extends LocationActivity {

    private static final String TAG = PageMySpecial.class.getSimpleName();

    /**
     * Wraps a MySpecialMessageHandler bound to this page; the adapter and the list view are given
     * the same handler, so their messages reach the same dispatcher.
     */
    private CallbackHandler handler;

    private CustomTitleBarWidget titleBar;
    private AutoLoadListView listView;
    private CustomEmptyLoading emptyLoading;

    /**
     * Tracks whether the empty view is enabled and whether a load or a delete is in progress;
     * updateEmptyView and updateTitleBarState read its busy flag, and onDestroy cancels both kinds
     * of task through it.
     */
    private MySpecialTaskManager emptyState;
    
    private SpecialListAdapter adapter;

    /**
     * Every item loaded so far, across pages; the adapter is given this list, and it is searched
     * by specialId when a delete succeeds.
     */
    private ArrayList specials;

    /**
     * A one-element array, so getMySpecialList and any holder of getLoadingFlags can write the
     * value that is read here; index 0 decides whether auto-load stays enabled after a page
     * arrives.
     */
    private boolean[] loadingFlags;
    /**
     * Number of the next page to request: it starts at 0, is reset to 0 in onResume when nothing
     * is loaded, and is incremented in onLoadResult after each applied page.
     */
    private int page = 0;
    /**
     * Position sent with list requests; it is set only through setLocation, and update posts no
     * reload until it is set.
     */
    private QKLocation location;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must run before setContentView, as Android requires for window features; the custom
        // titleBar takes the place of the system title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.page_common_autoload_listview, null);
        setContentView(view);
        handler = new CallbackHandler(new MySpecialMessageHandler(this));
        emptyState = new MySpecialTaskManager();

        // loading flags
        loadingFlags = new boolean[1];

        // data holder
        specials = new ArrayList();

        // title bar
        titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.me_my_specials));
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new MySpecialRefreshClickListener(this));

        // list
        listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
        adapter = new SpecialListAdapter(this, handler);
        listView.setAdapter(adapter);
        listView.setHandler(handler);
        emptyLoading = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_empty);
    }

    /**
     * Picks the empty view's state from emptyState and hintText. State 3 is applied first. When
     * the view is enabled, it is replaced by 4 while busy, by 5 with the default hint and button
     * mode 0 when hintText is null, or by 5 with hintText and a refresh button wired to
     * MySpecialRetryClickListener. When the view is disabled because items are shown, a non-null
     * hintText appears as a short toast, and null shows nothing.
     */
    private void updateEmptyView(String hintText) {
        emptyLoading.setLoadState(3);

        if (emptyState.isEnabled()) {
            if (emptyState.isBusy()) {
                emptyLoading.setLoadState(4);
            } else if (hintText == null) {
                emptyLoading.setLoadState(5);
                emptyLoading.setHintTextResource(R.string.me_special_hint_empty);
                emptyLoading.setButtonMode(0);
            } else {
                emptyLoading.setLoadState(5);
                emptyLoading.setHintText(hintText);
                emptyLoading.setButtonMode(1);
                emptyLoading.setSingleButtonText(R.string.common_refresh);
                emptyLoading.setSingleClickListener(new MySpecialRetryClickListener(this));
            }
        } else {
            if (hintText != null) {
                Toast.makeText(this, hintText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives the adapter the ids 0 to 7 as its loaded ids and redraws; the count is fixed at 8,
     * whatever number of specials is loaded.
     */
    private void fillPlaceholders() {
        final int placeholders = 8;
        ArrayList placeholderList = new ArrayList();
        for (int i = 0; i < placeholders; i++) {
            placeholderList.add(i);
        }
        adapter.setLoadedIds(placeholderList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        QKLocation currentLocation = QKLocation.copyLastKnown();
        // Reacts only after a location has been stored and the current one is out of range of it.
        // It then sends the same message that onResume sends for an empty list.
        if ((location != null) && ScreenUtil.isOutOfRange(currentLocation, location)) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitleBarState();
        // Only an empty list triggers a load, so a page that returns with items keeps them and its
        // page number; page is reset first so the load starts at page 0 and applyResults replaces
        // instead of appending.
        if (specials.size() == 0) {
            page = 0;
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list load and the delete through emptyState, then clears the adapter's cache
        // and releases the empty view; each field is null-checked before use.
        if (emptyState != null) {
            emptyState.cancelSpecialLoad();
            emptyState.cancelDelete();
        }
        if (adapter != null) {
            adapter.clearCache();
        }
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 3 is the value onOptionsItemSelected matches to scroll the list back to the top.
        MenuItem backTop = menu.add(Menu.NONE, 3, 1,
                R.string.common_back_top);
        backTop.setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                scrollToTop();
                break;
            default:
                break;
        }
        // super is called for every item, id 3 included, so the base activity still sees the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void updateTitleBarState() {
        // Progress shows exactly while emptyState reports busy; this runs after each load or
        // delete state change so the title bar follows it.
        if (!emptyState.isBusy()) {
            titleBar.hideProgress();
        } else {
            titleBar.showProgress();
        }
    }

    private void scrollToTop() {
        // The flag always ends false; switching it to true first, when it is not already true,
        // makes the final call a real change even if the list was already stacking from the top.
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * Builds the URL for the current page, after first refreshing the title bar and the empty
     * view. Any exception, such as a coordinate text that is not a number, is logged, and the
     * method returns whatever url held at that point, which is empty if buildUrl was not reached.
     */
    private String buildRequest() {
        updateTitleBarState();
        updateEmptyView(null);

        String url = "";
        try {

            final int pageSize = 20;
            int pageNumber = page;
            String latitude = location.getLatitudeText();
            String longitude = location.getLongitudeText();
            String geoHash = TypeCodeMapper.codeForType(1);
            String accuracy = location.getAccuracyText();

            List pairs = new ArrayList();
            pairs.add(new SortableNameValuePair("do", "getMySpecList"));
            pairs.add(new SortableNameValuePair("pageSize", String.valueOf(pageSize)));
            pairs.add(new SortableNameValuePair("page", String.valueOf(pageNumber)));
            // Location pairs are sent only when both coordinates are positive. Latitude 31.2 with
            // longitude 121.5 adds lat, lng, geo and acc, while latitude -33.9 adds none of them.
            if (Double.valueOf(latitude) > 0.0 && Double.valueOf(longitude) > 0.0) {
                pairs.add(new SortableNameValuePair("lat", latitude));
                pairs.add(new SortableNameValuePair("lng", longitude));
                pairs.add(new SortableNameValuePair("geo", geoHash));
                pairs.add(new SortableNameValuePair("acc", accuracy));
            }
            url = QKApiUtil.buildUrl(pairs);

            // load data
            if (page == 0 && specials.size() == 0) {
                InCommonResult result = ImageRequestManager.getInstance().getMySpecialList(
                        url, true, false, loadingFlags);
                loadingFlags[0] = false;
                if (result != null && result.items != null) {
                    // Items from this call go through applyResults the same way a network page
                    // does, then the empty view and placeholders are refreshed; page is not
                    // advanced here.
                    applyResults(result.items);
                    updateEmptyView(null);
                    fillPlaceholders();
                }
            }

        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    /**
     * On page 0 the list is replaced, and later pages are appended: 20 items on page 0 and then 20
     * on page 1 gives 40. The empty view is enabled exactly when the combined list is empty. A
     * null argument marks a failed load: auto-load is switched off, the adapter's loading state is
     * cleared, and the empty view is enabled only if nothing was shown before.
     */
    private void applyResults(ArrayList results) {
        if (results != null) {
            if (page == 0) {
                specials.clear();
            }
            specials.addAll(results);
            // The list is hidden while the adapter's items are swapped, and shown again after
            // notifyDataSetChanged.
            listView.setVisibility(View.GONE);
            adapter.setItems(specials);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyState.setEnabled(specials.size() == 0);
            // page still holds the number of the page just applied, because onLoadResult
            // increments it only after this call.
            if (page == 0) {
                scrollToTop();
            }
            adapter.setLoadState(false, loadingFlags[0]);
        } else {
            listView.setAutoLoadEnabled(false);
            adapter.setLoadingState(false);
            if (specials.size() == 0) {
                emptyState.setEnabled(true);
            }
        }
    }

    /**
     * result must be non-null. If handleError reports the error handled, this updates the empty
     * view without a message and returns before the placeholders are updated. errorMessage stays
     * null, so without an exception the default empty hint is used.
     */
    public static void onLoadResult(PageMySpecial self, InCommonResult result, Exception exception) {
        String errorMessage = null;
        // Loading is marked finished before anything else, so title bar progress stops on every
        // outcome, including the early return.
        self.emptyState.setSpecialLoading(false);
        self.updateTitleBarState();

        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(self);
            // Only code 100 with non-null items applies data; auto-load then follows
            // loadingFlags[0] and page moves on, so a result for page 1 leaves page at 2.
            if (result.response.isCode100()) {
                if (result.items != null) {
                    self.applyResults(result.items);
                    self.listView.setAutoLoadEnabled(self.loadingFlags[0]);
                    ++self.page;
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    boolean handled = result.response.handleResponse(self, result.response);
                    if (handled) {
                        self.updateEmptyView(null);
                        return;
                    }
                } else {
                    // Any other code becomes a QKException carrying the server's message, which
                    // ErrorHandler turns into the empty-view hint below.
                    exception = new QKException(result.response.getMessage());
                }
                // Unhandled special codes and other codes both end the load as failed.
                self.applyResults(null);
            }
        } else {
            // A missing or non-ok response also counts as a failed load; the hint then comes from
            // exception if one was passed, else the default hint is used.
            self.applyResults(null);
        }

        self.updateEmptyView(exception != null ? ErrorHandler.getErrorMessage(self, exception)
                : errorMessage);
        self.fillPlaceholders();
    }

    /**
     * Finishes a delete of specialId. On success it shows a toast, removes the first item with a
     * matching specialId, and enables the empty view if the list is now empty; when no item
     * matches, the toast still appears and the list is unchanged. A handled special code returns
     * with no message, and any other error, or an exception passed in, goes to
     * ErrorHandler.showError.
     */
    public static void onDeleteResult(PageMySpecial self, ApiResult result, Exception exception,
            int specialId) {
        // Deleting is cleared first, so title bar progress stops on every path.
        self.emptyState.setDeleting(false);
        self.updateTitleBarState();

        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(self);
            if (result.success) {
                Toast.makeText(self, R.string.me_special_del_success, Toast.LENGTH_SHORT).show();
                int indexToRemove = -1;
                for (int i = 0, size = self.specials.size(); i < size; i++) {
                    Special special = (Special) self.specials.get(i);
                    if (special != null && special.specialId == specialId) {
                        indexToRemove = i;
                        break;
                    }
                }
                if (indexToRemove > -1) {
                    self.specials.remove(indexToRemove);
                    self.adapter.setItems(self.specials);
                    self.adapter.notifyDataSetChanged();
                }
                if (self.specials.isEmpty()) {
                    self.emptyState.setEnabled(true);
                    self.updateEmptyView(null);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    boolean handled = result.response.handleResponse(self, result.response);
                    if (handled) {
                        return;
                    }
                } else {
                    exception = new QKException(result.response.getMessage());
                }
            }
        }

        if (exception != null) {
            ErrorHandler.showError(self, exception);
        }
    }

    /**
     * These static accessors take the page explicitly and expose its private fields and methods to
     * other classes that hold an instance.
     */
    public static CallbackHandler getHandler(PageMySpecial self) {
        return self.handler;
    }

    public static String getTag() {
        return TAG;
    }

    public static String getRequestString(PageMySpecial self) {
        return self.buildRequest();
    }

    /**
     * Returns the value just stored.
     */
    public static int setPage(PageMySpecial self, int page) {
        self.page = page;
        return self.page;
    }

    public static int getPage(PageMySpecial self) {
        return self.page;
    }

    public static boolean[] getLoadingFlags(PageMySpecial self) {
        return self.loadingFlags;
    }

    public static MySpecialTaskManager getEmptyState(PageMySpecial self) {
        return self.emptyState;
    }

    public static void refreshTitleBar(PageMySpecial self) {
        self.updateTitleBarState();
    }

    /**
     * Ends a list load without data: it clears the adapter's loading state and the load flag, then
     * redraws the empty view with the default hint and refreshes the title bar.
     */
    public static void resetState(PageMySpecial self) {
        self.adapter.setLoadingState(false);
        self.emptyState.setSpecialLoading(false);
        self.updateEmptyView(null);
        self.updateTitleBarState();
    }

    /**
     * Shows message in the empty view when that view is enabled, otherwise as a toast, following
     * updateEmptyView.
     */
    public static void showMessage(PageMySpecial self, String message) {
        self.updateEmptyView(message);
    }

    /**
     * Ends a delete without touching the list; it only clears the flag and refreshes title bar
     * progress.
     */
    public static void resetListState(PageMySpecial self) {
        self.emptyState.setDeleting(false);
        self.updateTitleBarState();
    }

    /**
     * Returns the URL from QKApiUtil.buildUrl for a delete request. poiID and campaignID are added
     * only when positive, so (12, 0, 5) sends do, specialID=12 and campaignID=5.
     */
    public static String buildDeleteParams(PageMySpecial self, int specialId, int poiId,
            int campaignId) {
        String url;
        List pairs = new ArrayList();
        pairs.add(new SortableNameValuePair("do", "delMySpec"));
        pairs.add(new SortableNameValuePair("specialID", String.valueOf(specialId)));
        if (poiId > 0) {
            pairs.add(new SortableNameValuePair("poiID", String.valueOf(poiId)));
        }
        if (campaignId > 0) {
            pairs.add(new SortableNameValuePair("campaignID", String.valueOf(campaignId)));
        }
        url = QKApiUtil.buildUrl(pairs);
        return url;
    }

    public static QKLocation setLocation(PageMySpecial self, QKLocation location) {
        self.location = location;
        return self.location;
    }

    /**
     * Forwards to the inherited startUpdates with the given handler, message code and delay.
     */
    public static void dispatchMessage(PageMySpecial self, CallbackHandler dispatcher, int what,
            int delayMillis) {
        self.startUpdates(dispatcher, what, delayMillis);
    }
}
