/*
 * Shows a paged, auto-loading list of friend specials fetched from the server. A load is requested
 * by posting message 1 to the CallbackHandler. Outside code then calls loadData, which runs
 * fetchPage to build the request URL and possibly show a cached first page, and handleResult later
 * receives the response. Paging state lives in page, startId and startTime: handleResult saves the
 * cursor values from each successful response and advances page, and the next fetchPage sends them
 * back. items accumulates every page shown, and dataState's running and enabled flags drive the
 * title-bar progress and the empty view.
 */
package com.quararex.qieke;

import android.os.Bundle;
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
import unnamed.FriendSpecialAdapter;
import unnamed.FriendSpecialHandler;
import unnamed.FriendSpecialResult;
import unnamed.FriendSpecialTaskHolder;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialRefreshClickListener;
import unnamed.SpecialRetryClickListener;

public class PageFriendSpecial 
    extends QKCommonActivity
{
    @SuppressWarnings("unused")
    private static final String TAG = PageFriendSpecial.class.getSimpleName();
    
    private CustomTitleBarWidget titleBar;
    private AutoLoadListView listView;
    private CustomEmptyLoading emptyView;
    
    private CallbackHandler handler;
    private FriendSpecialAdapter adapter;
    
    private FriendSpecialTaskHolder dataState;
    /**
     * Holds all rows shown so far. It is cleared only when a page-0 result arrives and is appended
     * to otherwise.
     */
    private ArrayList items;
    
    /**
     * Index of the next page to request. handleResult adds one after each successful page, and
     * onResume resets it to 0 when nothing is shown.
     */
    private int page;
    /**
     * Cursor values from the last successful response. They are sent only when above 0.
     */
    private long startId;
    private long startTime;
    
    /**
     * A one-element array, passed by reference to the cache lookup in fetchPage and exposed
     * through getLoadingFlags, so all users share the same slot. handleResult uses its value for
     * the list's auto-load, and showItems uses it for the adapter's load state.
     */
    private boolean[] loadingFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.page = 0;
        this.startId = 0;
        this.startTime = 0;
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_common_autoload_listview);
        
        this.handler = new CallbackHandler(
                new FriendSpecialHandler(this));
        this.dataState = new FriendSpecialTaskHolder();
        this.loadingFlags = new boolean[1];
        this.items = new ArrayList();
        
        this.titleBar = (CustomTitleBarWidget) 
                findViewById(R.id.common_autoload_listview_titlebar);
        this.titleBar.attach(this);
        this.titleBar.setTitle(getString(R.string.me_friends_specials));
        this.titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        this.titleBar.setRightViewVisible(true);
        this.titleBar.setRightButtonListener(new SpecialRefreshClickListener(this));
        
        this.listView = (AutoLoadListView) 
                findViewById(R.id.common_autoload_listview);
        this.adapter = new FriendSpecialAdapter(this, this.handler);
        this.listView.setAdapter(this.adapter);
        this.listView.setHandler(this.handler);
        
        this.emptyView = (CustomEmptyLoading)
                findViewById(R.id.common_autoload_listview_empty);
        this.emptyView.setButtonMode(1);
        this.emptyView.setSingleButtonText(R.string.common_refresh);
        this.emptyView.setSingleClickListener(new SpecialRetryClickListener(this));
    }
    
    /**
     * Load state 3 is set first and is replaced when dataState is enabled: 4 while a request runs,
     * otherwise 5 with either the friend_special_empty hint or message. When dataState is disabled
     * (showItems disables it once items exist), a non-null message is shown as a toast instead, so
     * the list stays in view.
     */
    private void showEmpty(String message) {
        this.emptyView.setLoadState(3);
        
        if (this.dataState.isEnabled()) {
            if (this.dataState.isRunning()) {
                this.emptyView.setLoadState(4);
                
            } else {
                if (message == null) {
                    this.emptyView.setLoadState(5);
                    this.emptyView.setHintTextResource(R.string.friend_special_empty);
                    
                } else {
                    this.emptyView.setLoadState(5);
                    this.emptyView.setHintText(message);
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
        
        updateTitleBar();
        
        // Only an empty list triggers a fresh load from page 0 on resume; returning to a filled
        // list keeps it as it is.
        if (this.items.size() == 0) {
            this.page = 0;
            this.handler.sendEmptyMessage(1);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (this.dataState != null) {
            this.dataState.stopLoading();
        }
        if (this.adapter != null) {
            this.adapter.clearCache();
        }
        if (this.emptyView != null) {
            this.emptyView.release();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.add(0, 3, 1, R.string.common_back_top);
        refreshItem.setIcon(R.drawable.ic_menu_back);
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
        
        return super.onOptionsItemSelected(item);
    }
    
    private void updateTitleBar() {
        if (this.dataState.isRunning()) {
            this.titleBar.showProgress();
            
        } else {
            this.titleBar.hideProgress();
        }
    }
    
    /**
     * Setting stackFromBottom to true and then to false makes the last call a real change of value
     * even when it was already false. This is used here to bring the list back to its top.
     */
    private void scrollToTop() {
        if (!this.listView.isStackFromBottom()) {
            this.listView.setStackFromBottom(true);
        }
        this.listView.setStackFromBottom(false);
    }
    
    /**
     * Marks the UI as loading and then builds the request from do=getFriendSpecialList,
     * pageSize=20 and page, adding startID and startTime only when they are above 0. For example,
     * page 2 with startId 0 and startTime 0 sends only the first three pairs. If anything throws,
     * the error is logged and the URL built so far is returned, which is empty if buildUrl was not
     * reached.
     */
    private String fetchPage() {
        updateTitleBar();
        showEmpty(null);
        
        String url = "";
        
        try {
            int page = this.page;
            long startId = this.startId;
            long startTime = this.startTime;
            
            List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
            
            params.add(new SortableNameValuePair(
                    "do", "getFriendSpecialList"));
            params.add(new SortableNameValuePair(
                    "pageSize", String.valueOf(20)));
            params.add(new SortableNameValuePair(
                    "page", String.valueOf(page)));
            
            if (startId > 0) {
                params.add(new SortableNameValuePair(
                        "startID", String.valueOf(startId)));
            }
            if (startTime > 0) {
                params.add(new SortableNameValuePair(
                        "startTime", String.valueOf(startTime)));
            }
            
            url = QKApiUtil.buildUrl(params);
            
            // Show cached first page while the request runs
            if (this.page == 0 && this.items.size() == 0) {
                FriendSpecialResult pair = ImageRequestManager.getInstance()
                        .getFriendSpecialsDetail(url, true, false, this.loadingFlags);
                
                // The flag is cleared right after the lookup, so showItems for a cached page
                // passes false as the adapter's load state.
                this.loadingFlags[0] = false;
                
                if (pair != null) {
                    if (pair.list != null) {
                        showItems(pair.list);
                        showEmpty(null);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        
        return url;
    }
    
    /**
     * Given a list, page 0 replaces items and later pages append. The adapter then gets the whole
     * list, dataState is enabled only while items is empty, and page 0 also scrolls to the top.
     * Given null, auto-load and adapter loading are turned off, and dataState is enabled only if
     * nothing was shown before, so an existing list stays in place.
     */
    private void showItems(ArrayList items) {
        if (items != null) {
            if (this.page == 0) {
                this.items.clear();
            }
            this.items.addAll(items);
            
            this.listView.setVisibility(View.GONE);
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
            this.listView.setVisibility(View.VISIBLE);
            
            // For example, a first page of 0 rows enables dataState, so showEmpty shows the
            // friend_special_empty hint, while a page of 20 rows disables it.
            this.dataState.setEnabled(this.items.size() == 0);
            
            if (this.page == 0) {
                scrollToTop();
            }
            
            this.adapter.setLoadState(false, this.loadingFlags[0]);
            
        } else {
            this.listView.setAutoLoadEnabled(false);
            this.adapter.setLoadingState(false);
            
            if (this.items.size() == 0) {
                this.dataState.setEnabled(true);
            }
        }
    }
    
    /**
     * pair must not be null, since pair.response is read without a check. Running is cleared
     * first, so the title bar and the empty view stop showing loading. On success the cursors are
     * saved before showItems and page is incremented after it, so showItems still sees the page
     * the rows belong to. For example, a first result arrives with page 0, replaces items, and
     * leaves page at 1 for the next request.
     */
    public static void handleResult(PageFriendSpecial self, FriendSpecialResult pair,
            Exception e) {
        String message = null;
        
        self.dataState.setRunning(false);
        self.updateTitleBar();

        if (pair.response != null) {
            if (pair.response.isOk()) {
                pair.response.saveAutoLogin(self);
                
                if (pair.response.isCode100()) {
                    if (pair.list != null) {
                        self.startId = pair.startId;
                        self.startTime = pair.startTime;
                    
                        self.listView.setAutoLoadEnabled(self.loadingFlags[0]);
                        self.showItems(pair.list);
                        
                        self.page += 1;
                    }
                    
                } else {
                    // Code 100 with a null list, or a non-100 result without a response code,
                    // takes no branch here and only reaches the shared ending.
                    if (pair.response.hasResponseCode()) {
                        if (pair.response.isSpecialCode()) {
                            boolean allow = pair.response.handleResponse(self, pair.response);
                            // Returning here skips showItems(null); the empty view only leaves its
                            // loading state.
                            if (allow) {
                                self.showEmpty(null);
                                return;
                            }
                            
                        } else {
                            // This replaces the incoming e, so the server's message is what
                            // showEmpty displays.
                            e = new QKException(pair.response.getMessage());
                        }
                        
                        self.showItems(null);
                    }
                }
                
            } else {
                self.showItems(null);
            }
            
        } else {
            self.showItems(null);
        }
        
        // The error text goes to showEmpty, which puts it in the empty view when dataState is
        // enabled and in a toast otherwise.
        if (e != null) {
            message = ErrorHandler.getErrorMessage(self, e);
        }
        self.showEmpty(message);
        
        // Every path that reaches this point gives the adapter the ids 0 through 7 and redraws it.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            list.add(Integer.valueOf(i));
        }
        self.adapter.setLoadedIds(list);
        self.adapter.notifyDataSetChanged();
    }
    
    public static CallbackHandler getHandler(PageFriendSpecial self) {
        return self.handler;
    }
    
    public static FriendSpecialTaskHolder getDataState(PageFriendSpecial page) {
        return page.dataState;
    }

    public static String loadData(PageFriendSpecial page) {
        return page.fetchPage();
    }

    /**
     * Ends a load without a result: it stops the adapter's loading state and clears running, then
     * refreshes the empty view and title bar from the new state.
     */
    public static void reset(PageFriendSpecial page) {
        page.adapter.setLoadingState(false);
        page.dataState.setRunning(false);

        page.showEmpty(null);
        page.updateTitleBar();
    }

    public static int getPage(PageFriendSpecial page) {
        return page.page;
    }
    
    public static boolean[] getLoadingFlags(PageFriendSpecial page) {
        return page.loadingFlags;
    }
    
    /**
     * These setters return the assigned value, as a Java assignment expression does.
     */
    public static long setStartId(PageFriendSpecial page, long val) {
        return page.startId = val;
    }

    public static long setStartTime(PageFriendSpecial page, long val) {
        return page.startTime = val;
    }

    public static int setPage(PageFriendSpecial page, int val) {
        return page.page = val;
    }
}
