/*
 * Runs an Android screen with up to three tabs: pending friend requests, a per-channel summary of
 * all friends, and a two-section list of phone-exchange entries, with one name filter shared by
 * the request and exchange tabs. Loads are started by messages sent to a CallbackHandler, while
 * FriendsTaskManager keeps per-task running flags, list-empty flags and friend counts. The public
 * static methods at the bottom expose private state and take task results. Those results are
 * stored as raw data in requestList or exchangeData, copied into a filtered view, bound to
 * adapters, and then showEmptyState and refreshCurrentTab update the screen. A RefCounter keeps
 * the title-bar progress visible until every beginLoading has a matching endLoading.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiResult;
import unnamed.ChannelResult;
import unnamed.ExhResult;
import unnamed.FriendRequestAdapter;
import unnamed.FriendsAdapter2;
import unnamed.FriendRequestAdapter2;
import unnamed.SeparatedListAdapter;
import unnamed.LazyImage;
import unnamed.SortableNameValuePair;
import unnamed.RefCounter;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.UserIdListener;
import unnamed.PlatformHelper;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.ExhPageCallback;
import unnamed.OpenFriendsListClickListener;
import unnamed.OpenAddFriendsClickListener;
import unnamed.FilterSelectionListener;
import unnamed.SearchTextWatcher;
import unnamed.EnterKeyItemClickListener;
import unnamed.EnterKeyItemClickListenerAlt;
import unnamed.VisibleItemsScrollListener;
import unnamed.ExhRefreshClickListener;
import unnamed.ExhReloadClickListener;
import unnamed.FriendsMessageHandler;
import unnamed.FriendsTaskManager;

/**
 * The activity's fields are private, so the static methods near the end are how other classes read
 * and change its state. Most of them take the activity as their first argument.
 */
public class PageFriendsWithReqAndExh extends QKCommonActivity {
    private static final String TAG = PageFriendsWithReqAndExh.class.getSimpleName();

    /**
     * Values read from the launching intent's tab-type extra. Each one picks a set of tabs in
     * onCreate.
     */
    private static final int TAB_TYPE_REQUEST = 1;
    private static final int TAB_TYPE_EXCHANGE = 2;
    private static final int TAB_TYPE_FULL = 3;

    /**
     * Values stored in currentTab. They name a logical tab, not a widget index: with
     * TAB_TYPE_EXCHANGE the widget shows [all, exchange], so the exchange tab is widget index 1,
     * yet currentTab is TAB_NUM_EXCHANGE (2).
     */
    private static final int TAB_NUM_REQUEST = 0;
    private static final int TAB_NUM_FULL = 1;
    private static final int TAB_NUM_EXCHANGE = 2;

    /**
     * Menu item ids that onOptionsItemSelected switches on.
     */
    private static final int MENU_REFRESH = 1;
    private static final int MENU_BACK_TO_TOP = 3;

    /**
     * Channel ids passed to bindChannelItem and then on to OpenFriendsListClickListener. Apart
     * from CHANNEL_ALL_FRIENDS, each one is a distinct power of two.
     */
    private static final int CHANNEL_ALL_FRIENDS = 0;
    private static final int CHANNEL_SINA = 1;
    private static final int CHANNEL_KAIXIN = 2;
    private static final int CHANNEL_RENREN = 4;
    private static final int CHANNEL_DOUBAN = 8;
    private static final int CHANNEL_TENCENT = 256;
    private static final int CHANNEL_CONTACTS = 512;

    /**
     * Stays TAB_TYPE_REQUEST when there are no extras. If extras exist but lack the key,
     * Bundle.getInt returns 0, no case in onCreate's switch matches, no tabs are added and
     * currentTab keeps its default of 0.
     */
    private int tabType = TAB_TYPE_REQUEST;
    /**
     * When this is 1 and the main tab has not been created yet, the title bar gets an
     * ExhPageCallback and the back key opens the main activity.
     */
    private int fromRef = 0;
    /**
     * Read once in onCreate from the app preference "MAIN_TAB_HAS_CREATE" and never updated
     * afterwards.
     */
    private boolean mainTabCreated = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. onResume checks it for changes to
     * decide whether the request list must be reloaded.
     */
    private UserIdListener friendsReceiver;

    private CustomTabWidget tabWidget;
    private CustomTitleBarWidget titleBar;
    private CustomEmptyLoading emptyView;
    private LayoutInflater inflater;
    private View filterLayout;
    private View channelHeader;
    private ListView exchangeListView;
    private View bottomBanner;
    private Button acceptButton;

    /**
     * Every request loaded so far. Filtering never changes it; only showRequestList and the
     * request-result handlers do.
     */
    private ArrayList requestList;
    /**
     * The subset of requestList that matches the current filter text. It is the list bound to
     * requestAdapter, and handleRequestResponse treats it as the set being acted on.
     */
    private ArrayList filteredRequests;
    /**
     * Maps "reqs" and "confirms" to lists of ExchangePhone. The lists are the same objects as in
     * the data delivered by handleExhResponse, because putAll copies references.
     */
    private HashMap exchangeData;
    /**
     * Filtered view of exchangeData under the same keys. With empty filter text it holds the very
     * same list objects as exchangeData.
     */
    private HashMap filteredExchangeData;
    /**
     * A one-element array, so code holding the reference returned by getLoadFlags shares the
     * same flag. Index 0 is read as "more requests to load".
     */
    private boolean[] hasMoreFlags;

    /**
     * Both lists are AutoLoadListView and get the handler, so they can post messages to it. The
     * exchange list is a plain ListView.
     */
    private AutoLoadListView requestListView;
    private AutoLoadListView allListView;

    private FriendRequestAdapter2 requestAdapter;
    /**
     * Replaced by a new instance each time showExchangeData or filterExchangeData rebuilds the
     * sections. Code that holds the old reference through getAdapter keeps a detached adapter.
     */
    private SeparatedListAdapter exchangeAdapter;
    private FriendsAdapter2 allAdapter;

    private EditText filterEdit;

    /**
     * Changed only by setFilterType and onCreate. Every per-tab switch in this class reads it.
     */
    private int currentTab;
    /**
     * Counts loads in flight. beginLoading raises it and endLoading lowers it, and the progress
     * indicator follows whether it is idle.
     */
    private RefCounter loadingTracker;
    private CallbackHandler handler;
    private FriendsTaskManager friendsModel;
    /**
     * Set by onExchangeTaskFinished for type 103 and read in onActivityResult for request code
     * 100, the same value passed as the last argument of createShortcut.
     */
    private ExchangePhone pendingPhone;

    /**
     * Builds the whole screen in one pass. It reads the intent extras, creates the shared helpers
     * and collections, chooses the tabs from tabType, and wires each list view to its adapter and
     * listeners. No data is loaded here: the first load request goes out from reloadCurrentTab,
     * which onResume calls right after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_friends_with_req_and_exh);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            tabType = extras.getInt("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ");
            fromRef = extras.getInt("from_ref", 0);
        }
        // Combined with fromRef, this decides both the title bar callback below and the back-key
        // behaviour in onKeyDown.
        mainTabCreated = ((QKApplication)getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);

        loadingTracker = new RefCounter();
        friendsModel = new FriendsTaskManager(this);
        inflater = LayoutInflater.from(this);

        // One handler is shared by the adapters and auto-load list views created below, so their
        // messages reach the same FriendsMessageHandler.
        handler = new CallbackHandler(new FriendsMessageHandler(this));

        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_friends_with_req_and_exh_titlebar);
        // With fromRef 1 and no main tab created yet, the title bar is attached with an
        // ExhPageCallback. In every other case the default attach is used.
        if (fromRef == 1 && mainTabCreated == false) {
            titleBar.attach(this, new ExhPageCallback(this));
        }else{
            titleBar.attach(this);
        }
        titleBar.setRightIcon(R.drawable.ic_add_friend);
        titleBar.setRightButtonListener(new OpenAddFriendsClickListener(this));

        exchangeAdapter = new SeparatedListAdapter(this);
        allAdapter = new FriendsAdapter2(this, handler, true);
        requestAdapter = new FriendRequestAdapter2(this, handler);

        requestList = new ArrayList();
        filteredRequests = new ArrayList();
        exchangeData = new HashMap();
        filteredExchangeData = new HashMap();
        // A single-element array rather than a boolean, so the reference from getLoadFlags sees
        // later writes. It starts false, meaning no more requests to load.
        hasMoreFlags = new boolean[] { false };

        tabWidget = (CustomTabWidget)findViewById(R.id.page_friends_with_req_and_exh_tab);
        tabWidget.clearTabs();

        // Each case fills the widget with a different tab list and sets the logical currentTab.
        // TAB_TYPE_REQUEST and TAB_TYPE_FULL both start on requests, while TAB_TYPE_EXCHANGE
        // starts on exchange.
        switch (tabType) {
        case TAB_TYPE_REQUEST:
            tabWidget.addTabs(new String[] {
                getString(R.string.me_friends_in_request),
                getString(R.string.me_friends_in_all)
            });
            currentTab = TAB_NUM_REQUEST;
            break;
        case TAB_TYPE_EXCHANGE:
            tabWidget.addTabs(new String[] {
                getString(R.string.me_friends_in_all),
                getString(R.string.me_friends_in_exchange)
            });
            currentTab = TAB_NUM_EXCHANGE;
            break;
        case TAB_TYPE_FULL:
            tabWidget.addTabs(new String[] {
                getString(R.string.me_friends_in_request),
                getString(R.string.me_friends_in_all),
                getString(R.string.me_friends_in_exchange)
            });
            currentTab = TAB_NUM_REQUEST;
            break;
        }
        // Only TAB_TYPE_EXCHANGE starts on widget index 1, because exchange is its second tab. The
        // other types start on index 0, which holds requests when a request tab exists.
        if (tabType == TAB_TYPE_EXCHANGE) {
            tabWidget.selectTab(1);
        } else {
            tabWidget.selectTab(0);
        }
        tabWidget.setTabListener(new FilterSelectionListener(this));

        filterLayout = findViewById(R.id.page_friends_with_req_and_exh_filter);
        filterLayout.setVisibility(View.VISIBLE);
        filterEdit = (EditText)filterLayout.findViewById(R.id.editTextFilter);
        filterEdit.setVisibility(View.VISIBLE);
        filterEdit.addTextChangedListener(new SearchTextWatcher(this));

        requestListView = (AutoLoadListView)findViewById(R.id.page_friends_with_req_and_exh_reqlist);
        requestListView.setAdapter(requestAdapter);
        requestListView.setHandler(handler);
        requestListView.setOnItemClickListener(new EnterKeyItemClickListener(this));

        allListView = (AutoLoadListView)findViewById(R.id.page_friends_with_req_and_exh_alllist);
        // The channel summary is inflated without a parent and added as a header before
        // setAdapter, because older ListView versions reject addHeaderView once an adapter is set.
        channelHeader = inflater.inflate(R.layout.widget_friend_channels, null);
        allListView.addHeaderView(channelHeader);
        allListView.setHandler(handler);
        allListView.setAdapter(allAdapter);

        exchangeListView = (ListView)findViewById(R.id.page_friends_with_req_and_exh_exhlist);
        exchangeListView.setAdapter(exchangeAdapter);
        exchangeListView.setOnItemClickListener(new EnterKeyItemClickListenerAlt(this));
        exchangeListView.setOnScrollListener(new VisibleItemsScrollListener(this));

        bottomBanner = findViewById(R.id.page_friends_with_req_and_exh_bottom_banner);
        acceptButton = (Button)findViewById(R.id.page_friends_with_req_and_exh_bottom_btn_accept);
        acceptButton.setOnClickListener(new ExhRefreshClickListener(this));

        emptyView = (CustomEmptyLoading)findViewById(R.id.page_friends_with_req_and_exh_empty);
        // Button mode 1 with the refresh label is the reload layout. showEmptyState switches modes
        // later as tab and error state change.
        emptyView.setButtonMode(1);
        emptyView.setSingleButtonText(R.string.common_refresh);
        emptyView.setSingleClickListener(new ExhReloadClickListener(this));

        friendsReceiver = new UserIdListener();
        // The receiver listens for this broadcast action until onDestroy unregisters it. onResume
        // reads what it collected.
        friendsReceiver.register(this, "com.quararex.qieke.intent.action.friends_request");
    }

    /**
     * Runs at the end of each list and channel response to push the latest state into the visible
     * tab. The request tab gets the eight positions as loaded ids, the exchange tab marks them as
     * selected, and the full tab rebinds the channel counts instead.
     */
    private void refreshCurrentTab() {
        // positions 0..7 of the current list
        ArrayList tabs = new ArrayList();
        for (int i = 0; i < 8; i++) {
            tabs.add(Integer.valueOf(i));
        }
        // Only the adapter of currentTab is touched. The other tabs are refreshed when they become
        // current and reloadCurrentTab runs.
        switch (currentTab) {
        case TAB_NUM_REQUEST:
            requestAdapter.setLoadedIds(tabs);
            requestAdapter.notifyDataSetChanged();
            break;
        case TAB_NUM_FULL:
            bindChannelCounts();
            break;
        case TAB_NUM_EXCHANGE:
            exchangeAdapter.markItemsSelected(tabs);
            exchangeAdapter.notifyDataSetChanged();
            break;
        }

    }

    /**
     * Turned off while a request-list or exchange-list load runs, from getExhListKey or getExhId,
     * and back on in their cancel and response methods, so the text cannot change mid-load.
     */
    private void setFilterEnabled(boolean enabled) {
        filterEdit.setEnabled(enabled);
    }

    private String getFilterText() {
        return filterEdit.getText().toString();
    }

    /**
     * When hiding, the soft keyboard is closed first using the filter's window token, so it does
     * not stay open for a field that is gone.
     */
    public void setFilterVisible(boolean visible) {
        if (visible) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(filterLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the seven channel items in the header in a fixed order. Nothing happens if the
     * header was never inflated.
     */
    private void bindChannelCounts() {
        if (channelHeader != null) {
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_all), CHANNEL_ALL_FRIENDS);

            bindChannelItem(channelHeader.findViewById(R.id.item_friend_phone), CHANNEL_CONTACTS);
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_tencent), CHANNEL_TENCENT);
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_sina), CHANNEL_SINA);
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_renren), CHANNEL_RENREN);
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_kaixin001), CHANNEL_KAIXIN);
            bindChannelItem(channelHeader.findViewById(R.id.item_friend_douban), CHANNEL_DOUBAN);
        }
    }

    /**
     * Fills one header item from the counts in friendsModel. The item and its count are hidden
     * first, then each case decides what to show. The all-friends item is always visible, and its
     * count shows once counts are known. Any other channel item appears only when its count is
     * above 0: phoneCount 0 keeps the contacts item hidden, while phoneCount 3 shows it. Those
     * items get their count text but their count view stays GONE. The title is the channel string
     * followed by the common friend string.
     */
    private void bindChannelItem(View itemView, int channel) {
        if (friendsModel != null) {
            ImageView icon = (ImageView)itemView.findViewById(R.id.iv_channel_logo);

            TextView title = (TextView)itemView.findViewById(R.id.tv_channel_name);
            String iconText = getString(R.string.common_friend);

            TextView countView = (TextView)itemView.findViewById(R.id.tv_channel_count);
            countView.setVisibility(View.GONE);
            itemView.setVisibility(View.GONE);

            switch (channel) {
            case CHANNEL_ALL_FRIENDS:
                icon.setImageResource(R.drawable.ic_all_friend);
                iconText =  getString(R.string.friend_channel_all) + iconText;
                itemView.setVisibility(View.VISIBLE);
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().allCount));
                    countView.setVisibility(View.VISIBLE);
                }
                break;
            case CHANNEL_CONTACTS:
                icon.setImageResource(R.drawable.ic_phone_friend);
                iconText =  getString(R.string.friend_channel_phone) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().phoneCount));
                    if (friendsModel.getFriendCount().phoneCount > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case CHANNEL_TENCENT:
                icon.setImageResource(R.drawable.ic_tencent_friend);
                iconText =  getString(R.string.friend_channel_tencent) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().qqCount));
                    if (friendsModel.getFriendCount().qqCount > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case CHANNEL_SINA:
                icon.setImageResource(R.drawable.ic_sina_friend);
                iconText =  getString(R.string.friend_channel_sina) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().sinaCount));
                    if (friendsModel.getFriendCount().sinaCount > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case CHANNEL_RENREN:
                icon.setImageResource(R.drawable.ic_renren_friend);
                iconText =  getString(R.string.friend_channel_renren) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().renrenCount));
                    if (friendsModel.getFriendCount().renrenCount > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case CHANNEL_KAIXIN:
                icon.setImageResource(R.drawable.ic_kaixin_friend);
                iconText =  getString(R.string.friend_channel_kaixin) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().kaixin001Count));
                    if (friendsModel.getFriendCount().kaixin001Count > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case CHANNEL_DOUBAN:
                icon.setImageResource(R.drawable.ic_douban_friend);
                iconText =  getString(R.string.friend_channel_douban) + iconText;
                if (friendsModel.getFriendCount() != null) {
                    countView.setText(String.valueOf(friendsModel.getFriendCount().doubanCount));
                    if (friendsModel.getFriendCount().doubanCount > 0 ) {
                        itemView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            title.setText(iconText);

            // The click listener gets the channel id and the same combined title that is shown on
            // screen.
            itemView.setOnClickListener(new OpenFriendsListClickListener(this, channel, iconText));
        }
    }

    /**
     * Picks the empty-view state for one tab. The view starts at load state 3; an empty list then
     * moves it to 4 while that list loads, or to 5 with a hint or the error text once loading has
     * stopped. A non-empty list leaves it at 3 and only toasts the error. Calling this with null
     * errorText just resyncs the view with the model flags.
     */
    private void showEmptyState(String errorText, int tab) {
        emptyView.setLoadState(3);
        switch (tab) {
        case TAB_NUM_REQUEST:
            if (friendsModel.isRequestListEmpty()) {
                if (friendsModel.isRequestListLoading()) {
                    emptyView.setLoadState(4);
                } else {
                    // On the request tab, an empty result without an error hides the button (mode
                    // 0). Every other empty or error case keeps the refresh button (mode 1).
                    if (errorText == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.me_friends_request_empty_hint);
                        emptyView.setButtonMode(0);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(errorText);
                        emptyView.setButtonMode(1);
                    }
                }
            } else {
                if (errorText != null) {
                    Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case TAB_NUM_FULL:
            if (friendsModel.isAllListEmpty()) {
                if (friendsModel.isAllListLoading()) {
                    emptyView.setLoadState(4);
                } else {
                    if (errorText == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.me_friends_empty_hint);
                        emptyView.setButtonMode(1);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(errorText);
                        emptyView.setButtonMode(1);
                    }
                }
            } else {
                if (errorText != null) {
                    Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case TAB_NUM_EXCHANGE:
            if (friendsModel.isExchangeListEmpty()) {
                if (friendsModel.isExchangeListLoading()) {
                    emptyView.setLoadState(4);
                } else {
                    if (errorText == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.me_friends_exchange_empty_hint);
                        emptyView.setButtonMode(1);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(errorText);
                        emptyView.setButtonMode(1);
                    }
                }
            } else {
                if (errorText != null) {
                    Toast.makeText(this, errorText, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Switches the views to currentTab and asks for a load when that tab has nothing yet. An empty
     * request or exchange list is marked empty and triggers handler message 1. A filled one shows
     * the filter and, when forceShow is true, reapplies the current filter text. forceShow is how
     * callers that changed the underlying data rebuild the visible list.
     */
    private void reloadCurrentTab(boolean forceShow) {
        switch (currentTab) {
        case TAB_NUM_REQUEST:
            // The list view is made visible even when empty, so it is ready when the load from
            // message 1 delivers items.
            if (requestList.size() == 0) {
                friendsModel.setRequestListEmpty(true);
                requestListView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
            } else {
                setFilterVisible(true);
                if (forceShow) {
                    filterRequests(getFilterText(), false);
                }
            }
            allListView.setVisibility(View.GONE);
            exchangeListView.setVisibility(View.GONE);
            // The accept banner follows filteredRequests, not requestList, so a filter matching
            // nothing hides it even while requests exist.
            if (filteredRequests.size() > 0) {
                bottomBanner.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
            } else {
                bottomBanner.setVisibility(View.GONE);
            }
            titleBar.setRightViewVisible(false);
            break;
        case TAB_NUM_FULL:
            // With no counts known yet, the model is flagged with setShowExchange(true).
            // handleChannelResponse clears that flag once counts arrive.
            if (friendsModel.getFriendCount() == null) {
                friendsModel.setShowExchange(true);
            }
            // The full tab reloads through friendsModel.isLoaded, which onResume clears when the
            // broadcast receiver reports a change.
            if (!friendsModel.isLoaded()) {
                handler.sendEmptyMessage(1);
            }
            setFilterVisible(false);
            allListView.setVisibility(friendsModel.isAllListEmpty() ? View.GONE : View.VISIBLE);
            requestListView.setVisibility(View.GONE);
            exchangeListView.setVisibility(View.GONE);
            bottomBanner.setVisibility(View.GONE);
            // Only the full tab shows the title bar's add-friend button. The request and exchange
            // cases hide it.
            titleBar.setRightViewVisible(true);
            break;
        case TAB_NUM_EXCHANGE:
            // exchangeData stays non-empty once filled, even if removeExchangeItem empties its
            // lists, because the "reqs" and "confirms" keys remain.
            if (exchangeData.isEmpty()) {
                friendsModel.setExchangeListEmpty(true);
                exchangeListView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
            } else {
                setFilterVisible(true);
                if (forceShow) {
                    filterExchangeData(getFilterText(), false);
                }
            }
            requestListView.setVisibility(View.GONE);
            allListView.setVisibility(View.GONE);
            bottomBanner.setVisibility(View.GONE);
            titleBar.setRightViewVisible(false);
            break;
        }
        // Runs for every tab so the empty view matches the flags the cases above just set.
        showEmptyState(null, currentTab);
    }

    /**
     * Observers are registered here and unregistered in onPause, so the exchange adapter only
     * listens while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        exchangeAdapter.registerObservers();

        // New data from the receiver drops all loaded requests and marks the model unloaded, so
        // the reloadCurrentTab call below fetches again. The receiver is reset only when it held
        // values; a change with an empty map is left as it is.
        if (friendsReceiver.isChanged()) {
            HashMap map = friendsReceiver.getValues();
            if (map != null && !map.isEmpty()) {
                requestList.clear();
                friendsModel.setLoaded(false);
                friendsReceiver.reset();
            }
        }
        reloadCurrentTab(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        exchangeAdapter.unregisterObservers();
    }

    /**
     * Stops the seven task kinds so none of them reports back to a destroyed activity, then
     * detaches the header, the receiver and the adapter caches. friendsModel and emptyView are
     * null-checked, but friendsReceiver and the adapters are used directly because onCreate always
     * creates them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (friendsModel != null) {
            friendsModel.stopFriendsTask();
            friendsModel.stopSyncTask();
            friendsModel.stopFetchTask();
            friendsModel.stopRemoveTask();
            friendsModel.stopRequestTask();
            friendsModel.stopExchangeTask();
            friendsModel.stopFlagTask();
        }

        if (allListView != null && channelHeader != null) {
            allListView.removeHeaderView(channelHeader);
        }
        friendsReceiver.unregister();

        requestAdapter.clearCache();
        exchangeAdapter.refreshSubAdapters();

        if (emptyView != null) {
            emptyView.release();
        }
    }

    /**
     * Both items share order 1, so their relative order in the menu is left to the platform.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_REFRESH, 1, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);

        menu.add(0, MENU_BACK_TO_TOP, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_REFRESH:
            // Refresh sends message 2, unlike the automatic loads in reloadCurrentTab, which send
            // message 1.
            handler.sendEmptyMessage(2);
            break;
        case MENU_BACK_TO_TOP:
            scrollToTop();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request code 100 with RESULT_OK. It looks up the cached icon35 image of
     * pendingPhone and passes the bitmap and phone number to saveScreenshot. A cache miss does
     * nothing, and any exception is logged rather than shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ImageRequestManager manager = ImageRequestManager.getInstance();
                    LazyImage image = manager.getCacheEntry(pendingPhone.icon35);
                    if (image != null) {
                        Bitmap originBmp = image.getBitmap();
                        PlatformHelper.createInstance().saveScreenshot(this, originBmp, String.valueOf(pendingPhone.phoneNo));
                    }
                } catch (Exception e) {
                    Logger logger = Logger.getInstance();
                    logger.error(TAG, e);
                }
            }
        }
    }

    /**
     * Sets stack-from-bottom to true first if it is false, so the following false is always a real
     * change and the list lays out again from its top. The same two steps apply to whichever list
     * is current.
     */
    private void scrollToTop() {
        switch (currentTab) {
        case TAB_NUM_REQUEST:
            if (!requestListView.isStackFromBottom()) {
                requestListView.setStackFromBottom(true);
            }
            requestListView.setStackFromBottom(false);
            break;
        case TAB_NUM_FULL:
            if (!allListView.isStackFromBottom()) {
                allListView.setStackFromBottom(true);
            }
            allListView.setStackFromBottom(false);
            break;
        case TAB_NUM_EXCHANGE:
            if (!exchangeListView.isStackFromBottom()) {
                exchangeListView.setStackFromBottom(true);
            }
            exchangeListView.setStackFromBottom(false);
            break;
        }
    }

    /**
     * Replaces all request data with a freshly loaded list and shows it unfiltered. Clearing the
     * filter text first keeps what is shown in step with the empty filter. A null argument keeps
     * earlier items, turns auto-load off and marks the list empty only when nothing was ever
     * loaded.
     */
    private void showRequestList(ArrayList allRequests) {
        filterEdit.setText("");
        if (allRequests != null) {
            requestList.clear();
            filteredRequests.clear();
            requestList.addAll(allRequests);
            filteredRequests.addAll(requestList);
            // The list is hidden before the adapter changes and shown again only on the request
            // tab, so a background tab does not become visible.
            requestListView.setVisibility(View.GONE);
            requestAdapter.setItems(filteredRequests);
            requestAdapter.notifyDataSetChanged();
            if (currentTab == TAB_NUM_REQUEST) {
                requestListView.setVisibility(View.VISIBLE);
                bottomBanner.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
            }
            friendsModel.setRequestListEmpty(requestList.size() == 0);
            scrollToTop();
            // The footer's more-to-load state comes from hasMoreFlags[0]. The same flag was used
            // by handleListResponse to turn auto-load on or off just before this call.
            requestAdapter.setLoadState(false, hasMoreFlags[0]);
        } else {
            requestListView.setAutoLoadEnabled(false);
            requestAdapter.setLoadingState(false);
            if (requestList.size() == 0) {
                friendsModel.setRequestListEmpty(true);
            }
        }
    }

    /**
     * Rebuilds filteredRequests from requestList by nickname substring and rebinds the adapter.
     * indexOf is case-sensitive: "an" matches "Dan" but not "ANNA". Empty text copies every
     * request, and null entries are skipped. With requestList empty nothing runs at all, so
     * filteredRequests keeps its old contents.
     */
    private void filterRequests(String text, boolean forceRescroll) {
        int totalRequests = requestList.size();
        if (totalRequests > 0) {
            filteredRequests.clear();
            if (TextUtils.isEmpty(text)) {
                filteredRequests.addAll(requestList);
            } else {
                for (int i = 0; i < totalRequests; i++) {
                    User u = (User)requestList.get(i);
                    if (u != null && u.getNickname().indexOf(text) > -1) {
                        filteredRequests.add(u);
                    }
                }
            }
            requestListView.setVisibility(View.GONE);
            requestAdapter.setItems(filteredRequests);
            requestAdapter.notifyDataSetChanged();
            // A filtered view always reports nothing more to load, unlike showRequestList, which
            // passes hasMoreFlags[0].
            requestAdapter.setLoadState(false, false);
            if (currentTab == TAB_NUM_REQUEST) {
                requestListView.setVisibility(View.VISIBLE);
                if (forceRescroll) {
                    scrollToTop();
                }
                if (filteredRequests.size() > 0) {
                    bottomBanner.setVisibility(View.VISIBLE);
                } else {
                    bottomBanner.setVisibility(View.GONE);
                }
                // The accept button is shown on the request tab even when nothing matches, while
                // the banner that holds it depends on the match count.
                acceptButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores a new exchange map and rebuilds the sectioned adapter from it. A fresh
     * SeparatedListAdapter replaces the old one, whose observers are removed first. Each non-empty
     * list under "reqs" or "confirms" becomes one section, in that order. A null or empty map
     * keeps the old data and marks the list empty only when nothing was stored before.
     */
    @SuppressWarnings("unchecked")
    private void showExchangeData(HashMap data) {
        filterEdit.setText("");
        if (data != null && !data.isEmpty()) {
            exchangeData.clear();
            filteredExchangeData.clear();
            exchangeData.putAll(data);
            filteredExchangeData.putAll(data);

            exchangeAdapter.unregisterObservers();
            exchangeAdapter = new SeparatedListAdapter(this);

            ArrayList reqs = (ArrayList)data.get("reqs");
            if (reqs != null && reqs.size() > 0) {
                int b = reqs.size();
                // Each section gets its own copy of the list, so later edits to exchangeData's
                // lists, such as in removeExchangeItem, do not reach the adapter until it is
                // rebuilt.
                ArrayList tmpsum_list = new ArrayList();
                for (int i = 0; i < b; i++) {
                    tmpsum_list.add(reqs.get(i));
                }
                FriendRequestAdapter exhAdapter = new FriendRequestAdapter(this, handler);
                exhAdapter.setItems(tmpsum_list);
                exchangeAdapter.addSection(getString(R.string.me_exchange_list_request_title), exhAdapter);
            }

            ArrayList confs = (ArrayList)data.get("confirms");
            if (confs != null && confs.size() > 0) {
                int b = confs.size();
                ArrayList tmpsum_list = new ArrayList();
                for (int i = 0; i < b; i++) {
                    tmpsum_list.add(confs.get(i));
                }
                FriendRequestAdapter exhAdapter = new FriendRequestAdapter(this, handler);
                exhAdapter.setItems(tmpsum_list);
                exchangeAdapter.addSection(getString(R.string.me_exchange_list_confirm_title), exhAdapter);
            }
            exchangeListView.setVisibility(View.GONE);
            // The list view must be pointed at the new adapter, since the old instance no longer
            // receives sections.
            exchangeListView.setAdapter(exchangeAdapter);
            exchangeAdapter.notifyDataSetChanged();

            if (currentTab == TAB_NUM_EXCHANGE) {
                exchangeListView.setVisibility(View.VISIBLE);
            }

            friendsModel.setExchangeListEmpty(false);

            scrollToTop();
        } else {
            if (exchangeData.isEmpty()) {
                friendsModel.setExchangeListEmpty(true);
            }
        }
    }

    /**
     * Filters each list in exchangeData by a substring of phone.nickName, keeping the same keys, then
     * rebuilds the adapter as showExchangeData does. Empty text copies every list back. back
     * decides whether the view scrolls to the top. Nothing happens while exchangeData is empty.
     */
    @SuppressWarnings("unchecked")
    private void filterExchangeData(String text, boolean back) {
        // The whole method is skipped while no exchange data has loaded, so filtering before the
        // first response changes nothing.
        if (!exchangeData.isEmpty()) {
            filteredExchangeData.clear();
            if (TextUtils.isEmpty(text)) {
                filteredExchangeData.putAll(exchangeData);
            } else {
                // Every key is filtered, not only "reqs" and "confirms", though only those two
                // become sections below. For example, "reqs" holding nicknames ["Ann", "Bob"] with
                // text "o" becomes ["Bob"].
                Iterator keys = exchangeData.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    ArrayList value = (ArrayList)exchangeData.get(key);
                    ArrayList filtered = new ArrayList();

                    int b = value.size();
                    for (int i = 0; i < b; i++) {
                        ExchangePhone phone = (ExchangePhone)value.get(i);
                        if (phone != null && phone.nickName.indexOf(text) > -1) {
                            filtered.add(phone);
                        }
                    }
                    filteredExchangeData.put(key, filtered);
                }
            }

            // From here on the steps match showExchangeData, except that sections come from the
            // filtered map and scrolling depends on back.
            exchangeAdapter.unregisterObservers();
            exchangeAdapter = new SeparatedListAdapter(this);

            ArrayList reqs = (ArrayList)filteredExchangeData.get("reqs");
            if (reqs != null && reqs.size() > 0) {
                int b = reqs.size();
                ArrayList tmpsum_list = new ArrayList();
                for (int i = 0; i < b; i++) {
                    tmpsum_list.add(reqs.get(i));
                }
                FriendRequestAdapter exhAdapter = new FriendRequestAdapter(this, handler);
                exhAdapter.setItems(tmpsum_list);
                exchangeAdapter.addSection(getString(R.string.me_exchange_list_request_title), exhAdapter);
            }

            ArrayList confs = (ArrayList)filteredExchangeData.get("confirms");
            if (confs != null && confs.size() > 0) {
                int b = confs.size();
                ArrayList tmpsum_list = new ArrayList();
                for (int i = 0; i < b; i++) {
                    tmpsum_list.add(confs.get(i));
                }
                FriendRequestAdapter exhAdapter = new FriendRequestAdapter(this, handler);
                exhAdapter.setItems(tmpsum_list);
                exchangeAdapter.addSection(getString(R.string.me_exchange_list_confirm_title), exhAdapter);
            }
            exchangeListView.setVisibility(View.GONE);
            exchangeListView.setAdapter(exchangeAdapter);
            exchangeAdapter.notifyDataSetChanged();

            if (currentTab == TAB_NUM_EXCHANGE) {
                exchangeListView.setVisibility(View.VISIBLE);
            }

            if (back) {
                scrollToTop();
            }
        }
    }

    /**
     * Removes the first entry with the given userId from each list in exchangeData, so a user
     * found under both "reqs" and "confirms" leaves both. The break matters: the loop bound was
     * read before the removal, so going on would skip an element and could run past the shrunken
     * list. reloadCurrentTab(true) then reapplies the filter on the exchange tab and rebuilds the
     * adapter from the shortened lists.
     */
    @SuppressWarnings("unchecked")
    private void removeExchangeItem(int uid) {
        Iterator keys = exchangeData.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            ArrayList value = (ArrayList)exchangeData.get(key);
            int b = value.size();
            for (int i = 0; i < b; i++) {
                ExchangePhone phone = (ExchangePhone)value.get(i);
                if (phone != null && phone.userId == uid) {
                    value.remove(i);
                    exchangeData.put(key, value);
                    break;
                }
            }
        }

        reloadCurrentTab(true);
    }

    /**
     * Fetches the friend counts synchronously through ImageRequestManager, stores them in the
     * model if present and rebinds the header, then returns the URL it used. It raises the loading
     * count without lowering it, so a later callback has to call endLoading. Exceptions are
     * logged, and the header keeps its previous counts.
     */
    private String fetchRequestCount() {
        beginLoading();
        showEmptyState(null, currentTab);
        String url = QKApiUtil.getFriendChannelsUrl();
        try {
            ImageRequestManager manager = ImageRequestManager.getInstance();
            ChannelResult result = null;
            result = manager.getFriendCountDetail(url, true, false);
            if (result != null) {
                if (result.data != null) {
                    friendsModel.setFriendCount(result.data);
                }
                // This runs even when result.data is null, and then binds whatever counts the
                // model already held.
                bindChannelCounts();
            }
        } catch (Exception e) {
            Logger logger = Logger.getInstance();
            logger.error(TAG, e);
        }
        return url;
    }

    /**
     * Calls must be paired with endLoading. With two loads begun, the first endLoading leaves the
     * progress visible, and only the second, which makes the counter idle, hides it.
     */
    private void beginLoading() {
        loadingTracker.acquire();
        titleBar.showProgress();
    }

    private void endLoading() {
        loadingTracker.release();
        if (loadingTracker.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * Matches the title bar choice in onCreate. When opened with fromRef 1 before the main tab
     * exists, back first starts the main activity. The key is still passed to the superclass, so
     * normal back handling also runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && mainTabCreated == false) {
            ScreenUtil.startMainActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns tabType, the tab set chosen at launch, not the tab shown now; getCurrentTab returns
     * that one.
     */
    public static int getFilterType(PageFriendsWithReqAndExh activity) {
        return activity.tabType;
    }

    /**
     * Sets currentTab without touching any view. Callers are expected to follow with refreshList
     * or similar to make the screen match.
     */
    public static int setFilterType(PageFriendsWithReqAndExh activity, int tab) {
        activity.currentTab = tab;
        return tab;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * All eight of these methods pass the same four arguments unchanged to trackEvent.
     */
    public static void trackRequestAcceptEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackRequestDenyEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackFriendRemoveEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackRequestAllEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackExchangeAcceptEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackExchangeDenyEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackExchangeDownloadEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    public static void trackExchangeIgnoreEvent(PageFriendsWithReqAndExh activity, String first, String second, String third, int type) {
        activity.trackEvent(first, second, third, type);
    }

    /**
     * Thin wrappers for outside classes that run the private filter and reload methods with the
     * caller's arguments unchanged.
     */
    public static void searchFriends(PageFriendsWithReqAndExh activity, String text, boolean forceRescroll) {
        activity.filterRequests(text, forceRescroll);
    }

    public static void searchExh(PageFriendsWithReqAndExh activity, String text, boolean back) {
        activity.filterExchangeData(text, back);
    }

    public static void refreshList(PageFriendsWithReqAndExh activity, boolean forceShow) {
        activity.reloadCurrentTab(forceShow);
    }

    public static String getSearchText(PageFriendsWithReqAndExh activity) {
        return activity.getFilterText();
    }

    public static int getCurrentTab(PageFriendsWithReqAndExh activity) {
        return activity.currentTab;
    }

    /**
     * Gives out the exchange list view and the current exchange adapter. The adapter is replaced
     * on every rebuild, so a reference kept by the caller goes stale.
     */
    public static ListView getListView(PageFriendsWithReqAndExh activity) {
        return activity.exchangeListView;
    }

    public static SeparatedListAdapter getAdapter(PageFriendsWithReqAndExh activity) {
        return activity.exchangeAdapter;
    }

    public static CallbackHandler getHandler(PageFriendsWithReqAndExh activity) {
        return activity.handler;
    }

    public static FriendsTaskManager getTaskManager(PageFriendsWithReqAndExh activity) {
        return activity.friendsModel;
    }

    /**
     * Returns the live filteredRequests list, not a copy, so changes made by the caller show up in
     * the request adapter.
     */
    public static ArrayList<User> getFriendsList(PageFriendsWithReqAndExh activity) {
        return activity.filteredRequests;
    }

    /**
     * Returns the shared flag array itself. Writing index 0 changes what showRequestList and
     * handleListResponse read.
     */
    public static boolean[] getLoadFlags(PageFriendsWithReqAndExh activity) {
        return activity.hasMoreFlags;
    }

    /**
     * Returns fromRef, the launch reference from the intent extras.
     */
    public static int getUserSession(PageFriendsWithReqAndExh activity) {
        return activity.fromRef;
    }

    public static void beforeRequest(PageFriendsWithReqAndExh activity) {
        activity.beginLoading();
    }

    /**
     * Ignores the activity and returns the URL QKApiUtil builds for argument 1.
     */
    public static String getRequestToken(PageFriendsWithReqAndExh activity) {
        return QKApiUtil.handleRequestsUrl(1);
    }

    /**
     * Runs fetchRequestCount, which loads the counts in the calling thread and raises the loading
     * count.
     */
    public static String getChannelKey(PageFriendsWithReqAndExh activity) {
        return activity.fetchRequestCount();
    }

    /**
     * Each cancel hook clears the matching running flag in friendsModel. The request, list, fetch,
     * channel and exchange-list hooks also lower the loading count, while the remove and exchange
     * hooks leave it as it is.
     */
    public static void onRequestTaskCancelled(PageFriendsWithReqAndExh activity) {
        activity.friendsModel.setRequestRunning(false);
        activity.endLoading();
    }

    public static void onRemoveTaskCancelled(PageFriendsWithReqAndExh activity) {
        activity.friendsModel.setRemoveRunning(false);
    }

    public static void onExchangeTaskCancelled(PageFriendsWithReqAndExh activity) {
        activity.friendsModel.setExchangeRunning(false);
    }

    /**
     * Raises the loading count and disables the filter until onListCancelled or
     * handleListResponse re-enables it.
     */
    public static String getExhListKey(PageFriendsWithReqAndExh activity) {
        activity.beginLoading();
        activity.showEmptyState(null, activity.currentTab);
        activity.setFilterEnabled(false);
        return QKApiUtil.getRequestListUrl(activity.fromRef);
    }

    /**
     * Undoes the setup from getExhListKey: it re-enables the filter, stops the adapter's loading
     * footer, clears the running flag and lowers the loading count.
     */
    public static void onListCancelled(PageFriendsWithReqAndExh activity) {
        activity.setFilterEnabled(true);
        activity.requestAdapter.setLoadingState(false);
        activity.friendsModel.setFriendsRunning(false);
        activity.endLoading();
    }

    public static void onRequestCancelled(PageFriendsWithReqAndExh activity) {
        activity.friendsModel.setFetchRunning(false);
        activity.endLoading();
    }

    public static void onChannelCancelled(PageFriendsWithReqAndExh activity) {
        activity.friendsModel.setFlagRunning(false);
        activity.endLoading();
    }

    /**
     * Applies a friend-count response. An OK response with code 100 and data marks the model
     * loaded, stores and binds the counts and shows the all-friends list if that tab is current. A
     * special code that handleResponse consumes ends the call early. Any other code becomes a
     * QKException from the response message. Every path ends with one endLoading.
     */
    public static void handleChannelResponse(PageFriendsWithReqAndExh activity, ChannelResult result, Exception e) {
        if (result != null && result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100() == true) {
                if (result.data != null) {
                    activity.friendsModel.setLoaded(true);
                    activity.friendsModel.setFriendCount(result.data);
                    activity.bindChannelCounts();
                    activity.allListView.setVisibility(View.GONE);
                    if (activity.currentTab == TAB_NUM_FULL) {
                        activity.allListView.setVisibility(View.VISIBLE);
                        activity.bottomBanner.setVisibility(View.GONE);
                        activity.acceptButton.setVisibility(View.GONE);
                    }
                    // Counts have arrived, so the show-exchange flag that reloadCurrentTab set
                    // while counts were unknown is cleared.
                    activity.friendsModel.setShowExchange(false);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        // When handleResponse returns true, the method resets the running flag
                        // and the loading count and returns here.
                        if (result.response.handleResponse(activity, result.response)) {
                            activity.friendsModel.setFlagRunning(false);
                            activity.endLoading();
                            activity.showEmptyState(null, activity.currentTab);
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }

        // Common tail for every path except the early return. A null result, a failed response or
        // a caller exception all reach it with e left as passed in.
        activity.friendsModel.setFlagRunning(false);
        String errorText = null;
        if (e != null) {
            errorText = ErrorHandler.getErrorMessage(activity, e);
        }
        // A failed first load leaves no counts, so the flag stays set for the next
        // reloadCurrentTab.
        if (activity.friendsModel.getFriendCount() == null) {
            activity.friendsModel.setShowExchange(true);
        }
        activity.endLoading();
        activity.showEmptyState(errorText, activity.currentTab);
        activity.refreshCurrentTab();
    }

    /**
     * Applies a request-list response, which is the counterpart of getExhListKey. Code 100 with
     * items shows them, with auto-load turned on or off from hasMoreFlags[0] first. A non-OK
     * response, or a code that is not special, ends in showRequestList(null), and a code that is
     * not special also sets the error. Every path re-enables the filter and lowers the loading
     * count once.
     */
    public static void handleListResponse(PageFriendsWithReqAndExh activity, InCommonResult result, Exception e) {
        activity.friendsModel.setFriendsRunning(false);
        if (result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100() == true) {
                if (result.items != null) {
                    activity.requestListView.setAutoLoadEnabled(activity.hasMoreFlags[0]);
                    activity.showRequestList(result.items);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            activity.showEmptyState(null, activity.currentTab);
                            activity.endLoading();
                            activity.setFilterEnabled(true);
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                    // Reached only when the response carried a code that was not consumed. An OK
                    // response without a code and without code 100 skips this and goes to the
                    // tail, keeping the current list.
                    activity.showRequestList(null);
                }
            }
        } else {
            activity.showRequestList(null);
        }
        String errorText = null;
        if (e != null) {
            errorText = ErrorHandler.getErrorMessage(activity, e);
        }
        activity.showEmptyState(errorText, activity.currentTab);
        activity.endLoading();
        activity.refreshCurrentTab();
        activity.setFilterEnabled(true);
    }

    /**
     * Reports the result of removing a friend with a toast or an error. It changes no list and
     * does not touch the loading count, matching onRemoveTaskCancelled.
     */
    public static void onRemoveTaskFinished(PageFriendsWithReqAndExh activity, ApiResult result, Exception e) {
        activity.friendsModel.setRemoveRunning(false);
        if (result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.success == true) {
                Toast.makeText(activity, R.string.me_friends_remove_success, Toast.LENGTH_SHORT).show();
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
    }

    /**
     * Same start-up steps as getExhListKey; the filter is re-enabled by onExhCancelled or
     * handleExhResponse.
     */
    public static String getExhId(PageFriendsWithReqAndExh activity) {
        activity.beginLoading();
        activity.showEmptyState(null, activity.currentTab);
        activity.setFilterEnabled(false);

        ArrayList params = new ArrayList();
        params.add(new SortableNameValuePair("do", "getExchangePhoneList"));
        return QKApiUtil.buildUrl(params);
    }

    /**
     * Undoes the setup from getExhId: it re-enables the filter, clears the sync running flag and
     * lowers the loading count.
     */
    public static void onExhCancelled(PageFriendsWithReqAndExh activity) {
        activity.setFilterEnabled(true);
        activity.friendsModel.setSyncRunning(false);
        activity.endLoading();
    }

    /**
     * Mirrors handleListResponse for the exchange list. Code 100 with data replaces the exchange
     * map, other failures call showExchangeData(null), and every path re-enables the filter and
     * lowers the loading count.
     */
    public static void handleExhResponse(PageFriendsWithReqAndExh activity, ExhResult result, Exception e) {
        activity.friendsModel.setSyncRunning(false);
        if (result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100() == true) {
                if (result.data != null) {
                    // result.data is cast to HashMap here. showExchangeData then expects its
                    // "reqs" and "confirms" values to be lists of ExchangePhone.
                    activity.showExchangeData((HashMap) result.data);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            activity.showEmptyState(null, activity.currentTab);
                            activity.endLoading();
                            activity.setFilterEnabled(true);
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                    activity.showExchangeData(null);
                }
            }
        } else {
            activity.showExchangeData(null);
        }
        String errorText = null;
        if (e != null) {
            errorText = ErrorHandler.getErrorMessage(activity, e);
        }
        activity.showEmptyState(errorText, activity.currentTab);
        activity.endLoading();
        activity.refreshCurrentTab();
        activity.setFilterEnabled(true);
    }

    /**
     * Applies the result of one exchange action, chosen by type. Type 101 removes the entry and
     * opens PageExchangePhoneDetail with the phone as an extra. Type 102 only removes it. Type 103
     * also creates a shortcut and keeps the phone in pendingPhone for onActivityResult. Each type
     * also lowers one of two "new" counters by one: the request counter for 101 and 102, the
     * confirm counter for 103 and any other type.
     */
    public static void onExchangeTaskFinished(PageFriendsWithReqAndExh activity, ApiResult result, Exception e, ExchangePhone phone, int type) {
        // The defaults serve types 101 and 102. Type 103 and the last branch switch them to 0 and
        // 1 so the confirm counter is lowered instead.
        int reqDeltaCount = 1;
        int acceptDeltaCount = 0;
        activity.friendsModel.setExchangeRunning(false);
        if (result != null && result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.success == true) {
                if (type == 101) {
                    Toast.makeText(activity, R.string.me_friends_exchange_accept_success, Toast.LENGTH_SHORT).show();
                    // The entry is removed before the detail screen starts, so the list is already
                    // current when the user comes back.
                    activity.removeExchangeItem(phone.userId);
                    Intent intent = new Intent(activity, PageExchangePhoneDetail.class);
                    intent.putExtra("com.quararex.qieke.PageExchangePhoneDetail.nickname", phone);
                    activity.startActivity(intent);
                } else {
                    if (type == 102) {
                        Toast.makeText(activity, R.string.me_friends_exchange_deny_success, Toast.LENGTH_SHORT).show();
                    } else if (type == 103) {
                        Toast.makeText(activity, R.string.me_friends_exchange_download_success, Toast.LENGTH_SHORT).show();
                        PlatformHelper
                                .createInstance().createShortcut(activity, phone.nickName, String.valueOf(phone.phoneNo), 100);
                        activity.pendingPhone = phone;
                        reqDeltaCount = 0;
                        acceptDeltaCount = 1;
                    } else {
                        Toast.makeText(activity, R.string.me_friends_exchange_confirm_ignore_success, Toast.LENGTH_SHORT)
                                .show();
                        reqDeltaCount = 0;
                        acceptDeltaCount = 1;
                    }
                    activity.removeExchangeItem(phone.userId);
                }

                // A counter is lowered only if it would not go negative. With
                // getCurrentReqPhoneNew at 3 and type 102, it becomes 2; at 0, 0 - 1 is below 0,
                // so it stays 0.
                int newReqCount = User.getCurrentReqPhoneNew();
                if (newReqCount - reqDeltaCount >= 0) {
                    User.updateReqPhoneNew(newReqCount - reqDeltaCount);
                }
                int newAcceptCount = User.getCurrentConfirmPhoneNew();
                if (newAcceptCount - acceptDeltaCount >= 0) {
                    User.updateConfirmPhoneNew(newAcceptCount - acceptDeltaCount);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
    }

    /**
     * Handles accepting every visible request at once. It subtracts the size of filteredRequests
     * from the request counter and removes those users from requestList. For example, 10 requests
     * with 4 shown by the filter leaves a counter of 6. The loading count is lowered at the start,
     * before the result is checked, so every path lowers it once.
     */
    public static void handleRequestResponse(PageFriendsWithReqAndExh activity, ApiResult result, Exception e) {
        activity.friendsModel.setFetchRunning(false);
        activity.endLoading();
        if (result != null && result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.success == true) {
                Toast.makeText(activity, R.string.me_friends_request_success, Toast.LENGTH_SHORT).show();
                int prevCount = User.getCurrentRequestCount();
                int newCount = prevCount - activity.filteredRequests.size();
                if (newCount >= 0) {
                    User.updateRequestCount(newCount);
                }
                boolean needRefresh = activity.requestList.removeAll(activity.filteredRequests);
                // filterRequests does nothing on an empty list, so when every request is gone the
                // adapter has to be pointed at the empty list directly.
                if (activity.requestList.size() == 0) {
                    activity.requestAdapter.setItems(activity.requestList);
                    activity.requestAdapter.notifyDataSetChanged();
                    activity.requestAdapter.setLoadState(false, false);
                }
                // removeAll reports whether anything was removed. Only then is the filtered view
                // cleared and rebuilt from the remaining requests with the current filter text.
                if (needRefresh) {
                    activity.filteredRequests.clear();
                    activity.reloadCurrentTab(true);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
    }

    /**
     * Handles one request, found by uid, after it is accepted (type 1) or denied (any other type).
     * The request counter drops by one, but not below 0. The first request with that userId is
     * removed from requestList, and reloadCurrentTab(true) re-filters what is left. If no request
     * has that uid, the lists and views stay as they were.
     */
    public static void onRequestTaskFinished(PageFriendsWithReqAndExh activity, ApiResult result, Exception e, int uid, int type) {
        activity.friendsModel.setRequestRunning(false);
        if (result != null && result.response != null && result.response.isOk() == true) {
            result.response.saveAutoLogin(activity);
            if (result.success == true) {
                if (type == 1) {
                    Toast.makeText(activity, R.string.me_friends_request_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.me_friends_request_deny_success, Toast.LENGTH_SHORT).show();
                }
                int prevCount = User.getCurrentRequestCount();
                int newCount = prevCount - 1;
                if (newCount >= 0) {
                    User.updateRequestCount(newCount);
                }
                int index = -1;
                int length = activity.requestList.size();
                for (int i = 0; i < length; i++) {
                    User u = (User)activity.requestList.get(i);
                    if (u != null && u.getUserId() == uid) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    activity.requestList.remove(index);

                    // As in handleRequestResponse, an emptied list is bound to the adapter here
                    // because filterRequests skips empty input.
                    if (activity.requestList.size() == 0) {
                        activity.requestAdapter.setItems(activity.requestList);
                        activity.requestAdapter.notifyDataSetChanged();
                        activity.requestAdapter.setLoadState(false, false);
                    }

                    activity.reloadCurrentTab(true);
                }
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(activity, result.response)) {
                            return;
                        }
                    } else {
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(activity, e);
        }
    }
}
