/*
 * Fetches a user list from the server and shows it in two tabbed lists: users matching an entry in
 * cachedFriends go to the "added" list shown by recentListView, and the rest go to the "not added"
 * list shown by nearbyListView. A load starts with buildRequestParams, which shows the loading
 * panel, takes a count on loader and returns the request URL. onLoadResult then splits the
 * results, fills both adapters, updates visibility and calls onLoadFinished, which gives the count
 * back and hides the progress bar once no load is pending. The static accessors expose private
 * fields to other classes, and helpers such as HandlerCallback and the tab and scroll listeners
 * are built with this activity. The static currentTab, set from the tab widget in onResume,
 * decides which list updateVisibility may reveal.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.uvanmobile.localchange.HandleTipReceiver;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LazyImage;
import unnamed.RefCounter;
import unnamed.AuthInfo;
import unnamed.AvatarLoader;
import unnamed.FriendInfo;
import unnamed.CallbackHandler;
import unnamed.SortableNameValuePair;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.FriendListAdapter;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.PlatformHelper;
import unnamed.ContactSyncer;
import unnamed.TabSelectListener;
import unnamed.RecentScrollListener;
import unnamed.NearbyScrollListener;
import unnamed.HandlerCallback;

public class PageAddFriendsToContacts extends CommonTitleBarActivity {

    public static final String TAG = "PageAddFriendsToContacts";

    /**
     * Id of the single options-menu item, handled in onOptionsItemSelected.
     */
    private static final int MENUID_REFRESH = Menu.FIRST;

    private RelativeLayout titleBarLayout;
    private ProgressBar progressBar;
    private ListView recentListView;
    private ListView nearbyListView;
    private TextView resultsText;
    private ProgressBar loadingProgressBar;
    private ScrollView loadingScroller;
    private LinearLayout emptyDataLayout;
    private CustomTabWidget mTabWidget;
    private LinearLayout recentHeaderView;
    private LinearLayout nearbyHeaderView;
    private TextView recentHintText;
    private TextView nearbyHintText;

    private FriendListAdapter recentAdapter;
    private FriendListAdapter nearbyAdapter;
    private CallbackHandler mHandler;

    /**
     * Size of the last non-empty fetched list before splitting; both hint texts show it as the
     * total.
     */
    private int totalCount = 0;

    /**
     * Elements are FriendInfo; addedFriends feeds recentAdapter and notAddedFriends feeds
     * nearbyAdapter through refreshAdapters. Both are cleared only when a load returns a non-empty
     * list.
     */
    private ArrayList addedFriends;
    private ArrayList notAddedFriends;
    /**
     * Elements are read as AuthInfo and matched to fetched users by getAuthSecret. This class only
     * creates the list, so any entries arrive through getCachedFriends; while it is empty, every
     * fetched user counts as not added.
     */
    private ArrayList cachedFriends;

    /**
     * Counts loads in flight: buildRequestParams acquires, onLoadFinished releases, and the
     * progress bar is hidden only when the counter is idle, so overlapping loads keep it visible.
     */
    private RefCounter loader;
    private ImageRequestManager contactManager;
    private ContactSyncer contactSyncer;
    /**
     * Static, so it is shared by all instances: 0 means the added tab and 1 the not-added tab.
     */
    public static int currentTab = 0;
    /**
     * Set through setPendingFriend and read in onActivityResult to pick the avatar and number for
     * a saved contact; it stays null until set.
     */
    private FriendInfo pendingFriend;

    private HandleTipReceiver tipReceiver;

    /**
     * These static setters and getters give other classes access to private state; this one also
     * returns the friend it stored.
     */
    public static FriendInfo setPendingFriend(PageAddFriendsToContacts contacts, FriendInfo friend) {
        contacts.pendingFriend = friend;
        return friend;
    }

    public static ListView getRecentListView(PageAddFriendsToContacts contacts) {
        return contacts.recentListView;
    }

    public static ListView getNearbyListView(PageAddFriendsToContacts contacts) {
        return contacts.nearbyListView;
    }

    public static ArrayList getAddedFriends(PageAddFriendsToContacts contacts) {
        return contacts.addedFriends;
    }

    public static CallbackHandler getHandler(PageAddFriendsToContacts contacts) {
        return contacts.mHandler;
    }

    public static LinearLayout getEmptyDataLayout(PageAddFriendsToContacts contacts) {
        return contacts.emptyDataLayout;
    }

    public static ArrayList getNotAddedFriends(PageAddFriendsToContacts contacts) {
        return contacts.notAddedFriends;
    }

    public static FriendListAdapter getRecentAdapter(PageAddFriendsToContacts contacts) {
        return contacts.recentAdapter;
    }

    public static FriendListAdapter getNearbyAdapter(PageAddFriendsToContacts contacts) {
        return contacts.nearbyAdapter;
    }

    public static ContactSyncer getContactSyncer(PageAddFriendsToContacts contacts) {
        return contacts.contactSyncer;
    }

    public static ArrayList getCachedFriends(PageAddFriendsToContacts contacts) {
        return contacts.cachedFriends;
    }

    public static ImageRequestManager getContactManager(PageAddFriendsToContacts contacts) {
        return contacts.contactManager;
    }

    /**
     * Must be followed by onLoadResult, whose onLoadFinished releases the count taken here;
     * without that, the loader never goes idle and the progress bar stays visible. The URL carries
     * only the "do" parameter.
     */
    public String buildRequestParams() {
        // Passing true shows the loading panel and hides both lists before any result is known.
        updateVisibility(null, true);

        loader.acquire();
        progressBar.setVisibility(View.VISIBLE);
        List<SortableNameValuePair> parameters = new ArrayList<SortableNameValuePair>();
        parameters.add(new SortableNameValuePair("do", "getUserListForContactByUserId"));
        return QKApiUtil.buildUrl(parameters);
    }

    /**
     * An OK code-100 response with items rebuilds both lists. With no items, the lists keep what
     * the previous load left and the empty hint becomes the message. A non-special other code
     * turns the response message into an APIFailedException. A special code returns early when
     * handleResponse returns true and falls through with feedLoadException when it returns false,
     * as does a null or non-OK response. Each path that returns normally calls onLoadFinished
     * once.
     */
    public void onLoadResult(InCommonResult result, final Exception feedLoadException) {
        String errorMessage = null;
        Exception err = feedLoadException;
        if (result.response != null && result.response.isOk()) {
            // Auto-login data is saved from any OK response before the code is checked.
            result.response.saveAutoLogin(this);
            if (result.response.isCode100()) {
                if (result.items != null && !result.items.isEmpty()) {
                    ArrayList contactInfoList = result.items;
                    addedFriends.clear();
                    notAddedFriends.clear();

                    if (contactInfoList != null && contactInfoList.size() > 0) {
                        // Example: 3 fetched users A, B and C, with one cached entry whose auth
                        // secret equals B's userId, give totalCount 3, addedFriends [B] and
                        // notAddedFriends [A, C].
                        totalCount = contactInfoList.size();

                        // Friends matching a cached contact go to the "added" list, the rest to "not added"
                        if (cachedFriends.size() > 0) {
                            int cachedFriendsSize = cachedFriends.size();
                            AuthInfo cachedFriend;
                            FriendInfo friendInfo;
                            for (int j = 0; j < cachedFriendsSize; j++) {
                                cachedFriend = (AuthInfo) cachedFriends.get(j);
                                // The size is re-read on each pass because matches are removed
                                // from the list while iterating.
                                for (int i = 0; i < contactInfoList.size(); i++) {
                                    friendInfo = (FriendInfo) contactInfoList.get(i);

                                    // A match copies the cached entry's auth key into rank and
                                    // starts the avatar load, passing the cached bitmap when the
                                    // image cache has one and null otherwise.
                                    if (friendInfo != null && cachedFriend != null && friendInfo.userId.equals(cachedFriend.getAuthSecret())) {
                                        friendInfo.rank = cachedFriend.getAuthKey();
                                        ImageRequestManager configManager = ImageRequestManager.getInstance();
                                        LazyImage bitmapData = configManager.getCacheEntry(friendInfo.avatarKey);
                                        AvatarLoader.getInstance().loadAvatar(this, friendInfo.name, friendInfo.userId, friendInfo.avatarUrl, (bitmapData != null) ? bitmapData.getBitmap() : null);
                                        addedFriends.add(friendInfo);
                                        // Removing the match and stepping i back means the element
                                        // that shifts into slot i is still checked, and a later
                                        // cached entry cannot add the same user again.
                                        contactInfoList.remove(i);
                                        i--;
                                    }
                                }
                            }
                            // Whatever no cached entry matched becomes the not-added list.
                            if (contactInfoList.size() > 0) {
                                notAddedFriends.addAll(contactInfoList);
                            }
                        } else {
                            notAddedFriends.addAll(contactInfoList);
                        }
                    }
                    refreshAdapters();
                } else {
                    refreshAdapters();
                    errorMessage = getString(R.string.addfriends_to_contact_empty_hint);
                }

            } else if (!result.response.isCode100()) {
                if (!result.response.isSpecialCode()) {
                    refreshAdapters();
                    err = new APIFailedException(result.response.getMessage());
                    errorMessage = null;
                } else if (result.response.handleResponse(this, result.response)) {
                    // When the status handler takes over, this returns early. No placeholders
                    // are set, but the loading state is cleared and onLoadFinished is called.
                    updateVisibility(null, false);
                    onLoadFinished();
                    return;
                }
            }
        }

        // A non-null exception replaces any message set above, including the empty hint.
        if (err != null) {
            errorMessage = ErrorHandler.getErrorMessage(this, err);
        }
        // On every path that reaches here, both adapters are given the ids 0 to 7 as loaded ids
        // and are redrawn.
        ArrayList placeholders = new ArrayList();
        final int placeholderCount = 8;
        for (int i = 0; i < placeholderCount; ++i) {
            placeholders.add(Integer.valueOf(i));
        }
        recentAdapter.setLoadedIds(placeholders);
        recentAdapter.notifyDataSetChanged();
        nearbyAdapter.setLoadedIds(placeholders);
        nearbyAdapter.notifyDataSetChanged();
        // Passing false applies the count hints and chooses between a list and the message panel.
        updateVisibility(errorMessage, false);
        onLoadFinished();
    }

    /**
     * Disables the contact syncer after each load; the progress bar hides only when the last
     * outstanding load has released its count.
     */
    public void onLoadFinished() {
        contactSyncer.setEnabled(false);
        loader.release();

        if (loader.isIdle()) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * recentAdapter shows the added users and nearbyAdapter the not-added users, and both are
     * redrawn together.
     */
    private void refreshAdapters() {
        recentAdapter.setItems(addedFriends);
        recentAdapter.notifyDataSetChanged();
        nearbyAdapter.setItems(notAddedFriends);
        nearbyAdapter.notifyDataSetChanged();
    }

    /**
     * With true, it shows only the loading panel. With false, it writes the count hints, then
     * shows the error panel for any message. Without a message, it changes list visibility only
     * when currentTab matches the widget's selected index; otherwise the views stay as they were.
     */
    private void updateVisibility(String errorMessage, boolean enablePlaceholders) {
        if (enablePlaceholders) {
            emptyDataLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingScroller.setVisibility(View.GONE);
            recentListView.setVisibility(View.GONE);
            nearbyListView.setVisibility(View.GONE);
        } else {
            int addedSize = addedFriends.size();
            int notAddedSize = notAddedFriends.size();
            if (addedSize > 0) {
                recentHintText.setVisibility(View.VISIBLE);
                // Example: totalCount 3 and addedSize 1 fill the hint with 3 and 1; with no added
                // users, the header hint is hidden instead.
                recentHintText.setText(getString(R.string.addfriends_has_been_add_friends, totalCount, addedSize));
            } else {
                recentHintText.setVisibility(View.GONE);
            }
            if (notAddedSize > 0) {
                nearbyHintText.setVisibility(View.VISIBLE);
                nearbyHintText.setText(getString(R.string.addfriends_has_not_add_friends, totalCount, notAddedSize));
            } else {
                nearbyHintText.setVisibility(View.GONE);
            }
            if (errorMessage == null) {
                // An empty list for the current tab shows the empty-data panel with the empty hint
                // rather than a blank list.
                if (currentTab == 0) {
                    if (CustomTabWidget.getSelectedIndex(mTabWidget) == 0) {
                        if (addedSize == 0) {
                            recentListView.setVisibility(View.GONE);
                            nearbyListView.setVisibility(View.GONE);
                            emptyDataLayout.setVisibility(View.VISIBLE);
                            loadingProgressBar.setVisibility(View.GONE);
                            loadingScroller.setVisibility(View.VISIBLE);

                            resultsText.setText(R.string.addfriends_to_contact_empty_hint);
                        } else {
                            recentListView.setVisibility(View.VISIBLE);
                            nearbyListView.setVisibility(View.GONE);
                            emptyDataLayout.setVisibility(View.GONE);
                            loadingProgressBar.setVisibility(View.GONE);
                            loadingScroller.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (CustomTabWidget.getSelectedIndex(mTabWidget) == 1) {
                        if (notAddedSize == 0) {
                            recentListView.setVisibility(View.GONE);
                            nearbyListView.setVisibility(View.GONE);
                            emptyDataLayout.setVisibility(View.VISIBLE);
                            loadingProgressBar.setVisibility(View.GONE);
                            loadingScroller.setVisibility(View.VISIBLE);

                            resultsText.setText(R.string.addfriends_to_contact_empty_hint);
                        } else {
                            recentListView.setVisibility(View.GONE);
                            nearbyListView.setVisibility(View.VISIBLE);
                            emptyDataLayout.setVisibility(View.GONE);
                            loadingProgressBar.setVisibility(View.GONE);
                            loadingScroller.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // An error message hides both lists whichever tab is selected.
                recentListView.setVisibility(View.GONE);
                nearbyListView.setVisibility(View.GONE);
                emptyDataLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                loadingScroller.setVisibility(View.VISIBLE);

                resultsText.setText(errorMessage);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 11 with RESULT_OK (the contact was saved) puts the pending friend's cached
        // avatar on the contact with the friend's number. Any exception, including one from a null
        // pendingFriend, is logged and swallowed.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            try {
                LazyImage cachedBitmap = ImageRequestManager.getInstance().getCacheEntry(pendingFriend.avatarKey);
                if (cachedBitmap != null) {
                    Bitmap photo = cachedBitmap.getBitmap();
                    PlatformHelper.createInstance().saveScreenshot(this, photo, String.valueOf(pendingFriend.userId));
                }
            } catch (Exception e) {
                Logger.getInstance().error(TAG, e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_addfriends_tocontacts);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        tipReceiver = new HandleTipReceiver();
        registerReceiver(tipReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.HANDLE_FEED"));

        titleBarLayout = (RelativeLayout) findViewById(R.id.page_main_titlebar);
        // When hosted inside an AppMain parent, the parent's progress bar is shared and this
        // page's title bar is hidden; otherwise the title bar's own progress bar is used.
        if (getParent() != null) {
            progressBar = ((AppMain) getParent()).getProgressBar();
            titleBarLayout.setVisibility(View.GONE);
        } else {
            titleBarLayout.setVisibility(View.VISIBLE);
            progressBar = (ProgressBar) titleBarLayout.findViewById(R.id.widget_common_titlebar_progressbar);
        }

        emptyDataLayout = (LinearLayout) findViewById(R.id.empty_data);
        loadingScroller = (ScrollView) emptyDataLayout.findViewById(R.id.exploreLoadingScroller);
        loadingProgressBar = (ProgressBar) emptyDataLayout.findViewById(R.id.progressBar);
        resultsText = (TextView) emptyDataLayout.findViewById(R.id.resultsText);
        ImageView resultsImage = (ImageView) emptyDataLayout.findViewById(R.id.resultsImage);
        resultsImage.setImageResource(R.drawable.bg_sadface);

        // The header layout is inflated twice because a view can belong to only one list.
        recentHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.widget_addfriends_listview_headerview, null);
        recentHintText = (TextView) recentHeaderView.findViewById(R.id.tv_hint_text);
        nearbyHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.widget_addfriends_listview_headerview, null);
        nearbyHintText = (TextView) nearbyHeaderView.findViewById(R.id.tv_hint_text);

        recentListView = (ListView) findViewById(R.id.recent_listview);
        nearbyListView = (ListView) findViewById(R.id.nearby_listview);

        // Headers are added before setAdapter, which older ListView versions require.
        recentListView.addHeaderView(recentHeaderView);
        nearbyListView.addHeaderView(nearbyHeaderView);

        contactSyncer = new ContactSyncer(this);

        // Both adapters post to the same handler; the nearby one is built with the extra argument
        // 1.
        mHandler = new CallbackHandler(new HandlerCallback(this));
        recentAdapter = new FriendListAdapter(this, mHandler);
        nearbyAdapter = new FriendListAdapter(this, mHandler, 1);
        recentListView.setAdapter(recentAdapter);
        nearbyListView.setAdapter(nearbyAdapter);

        // These lists start empty and reach the adapters only through refreshAdapters, so the
        // first onResume finds the current tab's list empty and posts message 2.
        cachedFriends = new ArrayList();
        addedFriends = new ArrayList();
        notAddedFriends = new ArrayList();
        loader = new RefCounter();

        contactManager = ImageRequestManager.getInstance();

        // 加载头部Tab
        mTabWidget = (CustomTabWidget) findViewById(R.id.page_wanttodo_custom_tab);
        mTabWidget.clearTabs();
        mTabWidget.addTabs(new String[]{
                getString(R.string.addfriends_tocontacts_already_import),
                getString(R.string.addfriends_tocontacts_never_import)
        });
        // Starting on tab 0 makes the first onResume treat the added tab as current.
        mTabWidget.selectTab(0);
        mTabWidget.setTabListener(new TabSelectListener(this));

        recentListView.setOnScrollListener(new RecentScrollListener(this));
        nearbyListView.setOnScrollListener(new NearbyScrollListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.FIRST, MENUID_REFRESH, 0, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; both adapters' caches are cleared as the page
        // ends.
        unregisterReceiver(tipReceiver);
        recentAdapter.clearCache();
        nearbyAdapter.clearCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh posts message 2 to the handler, the same message onResume posts for an empty
        // tab; any other id is only logged, and super still runs.
        switch (item.getItemId()) {
            // Refresh
            case MENUID_REFRESH:
                mHandler.sendEmptyMessage(2);
                break;
            default:
                Logger.getInstance().warn(TAG, "Selected menu error!");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The syncer is released only when the activity is finishing, so a page that is merely
        // paused keeps it.
        if (isFinishing() && contactSyncer != null) {
            contactSyncer.release();
        }
    }

    @Override
    protected void onResume() {
        // Syncs currentTab with the selected tab and shows only that tab's list, posting message 2
        // when that list is empty, as on the first resume or after a load that left it empty.
        super.onResume();

        if (CustomTabWidget.getSelectedIndex(mTabWidget) == 0) {
            currentTab = 0;
            recentListView.setVisibility(View.VISIBLE);
            nearbyListView.setVisibility(View.GONE);
            if (addedFriends.isEmpty()) {
                mHandler.sendEmptyMessage(2);
            }
        } else {
            currentTab = 1;
            nearbyListView.setVisibility(View.VISIBLE);
            recentListView.setVisibility(View.GONE);
            if (notAddedFriends.isEmpty()) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }
}
