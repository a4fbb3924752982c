/*
 * Lists the people checked in at a venue, grouped into titled sections of a SeparatedListAdapter.
 * onCreate needs a venue_id extra and builds the title bar, empty view and list. onResume posts
 * message 1 to the CheckInHandler-backed handler whenever no result is held yet. The load result
 * returns through onCheckInsLoaded, which stores it in CheckInState and adds one section per
 * non-empty group. The empty view is then updated from the loading and has-more flags. Static
 * accessors give the listener and handler classes access to the list, adapter, state and page
 * counter.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CheckInClickListener;
import unnamed.CheckInRetryClickListener;
import unnamed.ListItemKeyListener;
import unnamed.ListScrollListener;
import unnamed.CheckInHandler;
import unnamed.CheckInState;
import unnamed.CheckinListAdapter;
import unnamed.SeparatedListAdapter;
import unnamed.CallbackHandler;
import unnamed.HereUserListResult;
import unnamed.ErrorHandler;

public class PageVenueCheckIn extends QKCommonActivity {
    public static final String   LOG_TAG = PageVenueCheckIn.class.getSimpleName();

    /**
     * Each group of check-ins becomes its own titled sub-adapter inside this adapter.
     */
    private SeparatedListAdapter venueAdapter;
    /**
     * Holds the venue id, the loaded result, and the loading and has-more flags that drive the
     * empty view; it is handed across configuration changes.
     */
    private CheckInState         checkInData;
    private CallbackHandler      handler;
    private CustomTitleBarWidget titleBar;
    private ListView             listView;
    private CustomEmptyLoading   emptyView;

    /**
     * Counts successful data loads; the list scrolls to the top only for the first, when the index
     * is 0.
     */
    private int                  pageIndex = 0;

    public static int setPageIndex(PageVenueCheckIn page, int pageIndex) {
        page.pageIndex = pageIndex;
        return pageIndex;
    }

    public static CallbackHandler getHandler(PageVenueCheckIn page) {
        return page.handler;
    }

    /** Fills the sectioned list with the check-ins of the loaded result. */
    public static void onCheckInsLoaded(PageVenueCheckIn page, HereUserListResult result, Exception e) {
        // Clears the loading flag and spinner first, so the empty view computed below never shows
        // the loading state for this result.
        page.checkInData.setLoading(false);
        page.titleBar.hideProgress();
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            // Sections are built only for responses passing isCode100 with non-null data; other OK
            // responses fall through to the empty-view update.
            if (result.response.isCode100()) {
                if (result.data != null) {
                    page.checkInData.setResult(result.data);
                    boolean hasItems;
                    // Sections are added in a fixed order: you, friends, others, then friends and
                    // others who checked in before. Each group is skipped when null or empty.
                    if (page.checkInData.getMyCheckIns() != null && page.checkInData.getMyCheckIns().size() > 0) {
                        String title = page.getString(R.string.page_venue_list_you);
                        CheckinListAdapter adapter = new CheckinListAdapter(page, page.handler);
                        ArrayList items = new ArrayList();
                        items.addAll(page.checkInData.getMyCheckIns());
                        adapter.setItems(items);
                        page.venueAdapter.addSection(title, adapter);
                        hasItems = true;
                    } else {
                        hasItems = false;
                    }
                    if (page.checkInData.getFriendCheckIns() != null && page.checkInData.getFriendCheckIns().size() > 0) {
                        String title = page.getResources().getString(R.string.page_venue_list_frineds);
                        CheckinListAdapter adapter = new CheckinListAdapter(page, page.handler);
                        ArrayList items = new ArrayList();
                        items.addAll(page.checkInData.getFriendCheckIns());
                        adapter.setItems(items);
                        page.venueAdapter.addSection(title, adapter);
                        hasItems = true;
                    }
                    if (page.checkInData.getOtherCheckIns() != null && page.checkInData.getOtherCheckIns().size() > 0) {
                        String title = page.getResources().getString(R.string.page_venue_list_others);
                        CheckinListAdapter adapter = new CheckinListAdapter(page, page.handler);
                        ArrayList items = new ArrayList();
                        items.addAll(page.checkInData.getOtherCheckIns());
                        adapter.setItems(items);
                        page.venueAdapter.addSection(title, adapter);
                        hasItems = true;
                    }
                    if (page.checkInData.getFriendPastCheckIns() != null && page.checkInData.getFriendPastCheckIns().size() > 0) {
                        String title = page.getResources().getString(R.string.page_venue_list_frineds_before);
                        CheckinListAdapter adapter = new CheckinListAdapter(page, page.handler);
                        ArrayList items = new ArrayList();
                        items.addAll(page.checkInData.getFriendPastCheckIns());
                        adapter.setItems(items);
                        page.venueAdapter.addSection(title, adapter);
                        hasItems = true;
                    }
                    if (page.checkInData.getOtherPastCheckIns() != null && page.checkInData.getOtherPastCheckIns().size() > 0) {
                        String title = page.getResources().getString(R.string.page_venue_list_others_before);
                        CheckinListAdapter adapter = new CheckinListAdapter(page, page.handler);
                        ArrayList items = new ArrayList();
                        items.addAll(page.checkInData.getOtherPastCheckIns());
                        adapter.setItems(items);
                        page.venueAdapter.addSection(title, adapter);
                        hasItems = true;
                    }
                    // Resetting the adapter makes the list rebuild with the newly added sections.
                    page.listView.setAdapter(page.venueAdapter);
                    // hasMore is reused as an "empty" flag. It is false when any section was added
                    // and true when none was, and only then does updateEmptyView show a hint.
                    if (hasItems) {
                        if (page.pageIndex == 0) {
                            page.scrollToTop();
                        }
                        page.checkInData.setHasMore(false);
                    } else {
                        page.checkInData.setHasMore(true);
                    }
                    // Incremented after every successful data result, including an empty one.
                    page.pageIndex++;
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When special handling reports success, the empty view leaves its loading
                    // state and the method returns with the selection left untouched.
                    if (result.response.handleResponse(page, result.response)) {
                        page.updateEmptyView(null);
                        return;
                    }
                } else {
                    // Non-special codes become a QKException whose message becomes the empty
                    // view's hint.
                    e = new QKException(result.response.getMessage().toString());
                }
            }
        }
        // A null message makes updateEmptyView show the default empty hint when there is nothing
        // to list.
        page.updateEmptyView(e != null ? ErrorHandler.getErrorMessage(page, e) : null);
        page.loadPageItems();
    }

    public static void showEmptyState(PageVenueCheckIn page, String message) {
        page.updateEmptyView(message);
    }

    public static ListView getListView(PageVenueCheckIn page) {
        return page.listView;
    }

    public static SeparatedListAdapter getAdapter(PageVenueCheckIn page) {
        return page.venueAdapter;
    }

    public static CheckInState getCheckInState(PageVenueCheckIn page) {
        return page.checkInData;
    }

    public static CustomTitleBarWidget getTitleBar(PageVenueCheckIn page) {
        return page.titleBar;
    }

    public static int getPageIndex(PageVenueCheckIn page) {
        return page.pageIndex;
    }

    public static void onLoadCancelled(PageVenueCheckIn page) {
        page.checkInData.setLoading(false);
        page.titleBar.hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_venue_checkin);

        // The page cannot load without a venue id; without the extra it finishes and leaves every
        // field null.
        if (getIntent().hasExtra("venue_id")) {
            checkInData = new CheckInState(this);
            // A missing value falls back to -1, though hasExtra has already confirmed the key
            // exists.
            checkInData.setPage(getIntent().getIntExtra("venue_id", -1));
            handler = new CallbackHandler(new CheckInHandler(this));

            // Initialize widgets from UI
            titleBar = (CustomTitleBarWidget) findViewById(R.id.page_venue_checkin_titlebar);
            titleBar.attach(this);
            titleBar.setTitle(getString(R.string.page_venue_total_people));
            titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
            titleBar.setRightViewVisible(true);
            titleBar.setRightButtonListener(new CheckInClickListener(this));

            emptyView = (CustomEmptyLoading) findViewById(R.id.page_venue_checkin_empty);
            // Button mode 1 with a single refresh button; pressing it runs
            // CheckInRetryClickListener.
            emptyView.setButtonMode(1);
            emptyView.setSingleButtonText(R.string.common_refresh);
            emptyView.setSingleClickListener(new CheckInRetryClickListener(this));

            listView = (ListView) findViewById(R.id.page_venue_checkin_listview);
            venueAdapter = new SeparatedListAdapter(this);
            listView.setAdapter(venueAdapter);
            // Item clicks and scrolling are handled by separate listener classes that reach back
            // through the static accessors.
            listView.setOnItemClickListener(new ListItemKeyListener(this));
            listView.setOnScrollListener(new ListScrollListener(this));
        } else {
            Log.e(LOG_TAG,
                    "PageVenueCheckIns requires a venue parcel its intent extras.");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterObservers in onDestroy.
        venueAdapter.registerObservers();

        // Loads only when nothing is held yet, so returning to the page reuses the result;
        // pageIndex is reset so that load scrolls to the top.
        if (checkInData.getResult() == null) {
            pageIndex = 0;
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
        // Each release is null-guarded because onCreate may have finished early without creating
        // these objects.
        if (venueAdapter != null) {
            venueAdapter.unregisterObservers();
            venueAdapter.refreshSubAdapters();
        }
        if (checkInData != null) {
            checkInData.cancelLoad();
        }
        if (emptyView != null) {
            emptyView.release();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        checkInData.attachVenue(null);
        return checkInData;
    }

    private void updateEmptyView(String message) {
        // Starts from state 3 every time; states 4 and 5 apply only while hasMore is true.
        emptyView.setLoadState(3);
        if (checkInData.isHasMore()) {
            // A running load shows state 4. An idle page shows state 5 with either the default
            // empty message or the given error text.
            if (checkInData.isLoading()) {
                emptyView.setLoadState(4);
            } else if (message == null) {
                emptyView.setLoadState(5);
                emptyView
                        .setHintTextResource(R.string.page_venue_here_user_empty_message);
            } else {
                emptyView.setLoadState(5);
                emptyView.setHintText(message);
            }
        }
    }

    /**
     * Marks adapter positions 0 to 9 as selected and refreshes the list; the positions are fixed
     * and do not depend on how many rows loaded.
     */
    private void loadPageItems() {
        ArrayList<Integer> itemsToSelect = new ArrayList<Integer>();
        for (int i = 0; i < 10; i++) {
            itemsToSelect.add(i);
        }
        venueAdapter.markItemsSelected(itemsToSelect);
        venueAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item id 3 is the back-to-top entry handled in onOptionsItemSelected.
        menu.add(0, 3, 1,
                R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Click on a menu item
        switch (item.getItemId()) {
        case 3:
            scrollToTop();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void scrollToTop() {
        // Turning stack-from-bottom on and then off makes the list lay out again anchored at its
        // first row, which jumps to the top without a smooth scroll.
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

}
