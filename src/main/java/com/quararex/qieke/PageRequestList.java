/*
 * Shows incoming friend requests with a nickname filter, and lets the user act on a single
 * request, act on every request currently shown, or reload the list. A reload starts when message
 * 1 is sent to the data handler, and outside handler and listener classes then call the public
 * static methods here to begin, cancel or finish each kind of work. allUsers holds the full loaded
 * list and filteredUsers holds the part that matches the filter text; the adapter is normally
 * given filteredUsers. The list fetch, the single-request action and the act-on-all action each
 * clear their own flag on the loader when they finish, and loadingTracker counts overlapping work
 * so the title progress hides only when the tracker is idle.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FriendRequestClickListener;
import unnamed.FilterTextWatcher;
import unnamed.RequestItemClickListener;
import unnamed.RequestRefreshClickListener;
import unnamed.RequestAcceptClickListener;
import unnamed.RequestListHandler;
import unnamed.RequestListLoader;
import unnamed.FriendRequestAdapter2;
import unnamed.RefCounter;
import unnamed.LocationHandler;
import unnamed.ApiResult;
import unnamed.InCommonResult;
import unnamed.UserIdListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;

/**
 * 好友请求列表类
 */
public class PageRequestList extends QKCommonActivity {

    private final static String TAG = PageRequestList.class.getSimpleName();

    private CustomTitleBarWidget titleBar;

    private AutoLoadListView listView;

    private View bottomBanner;

    private Button bottomButton;

    private FriendRequestAdapter2 adapter;

    private LocationHandler dataHandler;

    // 加载状态
    private RequestListLoader loadStatus;

    // 过滤列表单元项
    private ArrayList<User> filteredUsers;

    // 总列表单元项
    private ArrayList<User> allUsers;

    // 是否有更多
    private boolean[] hasMoreFlags;

    // 搜索
    private View filterContainer;

    private EditText filterEdit;

    private CustomEmptyLoading emptyLoading;

    // 添加好友请求的监听器
    private UserIdListener requestReceiver;

    // 加载进度计数
    private RefCounter loadingTracker;

    public static LocationHandler getHandler(PageRequestList activity) {
        return activity.dataHandler;
    }

    /**
     * Static entry so code outside the class can run the private nickname filter.
     */
    public static void applyFilter(PageRequestList activity, String text) {
        activity.filterByText(text);
    }

    public static String getFilterText(PageRequestList activity) {
        return activity.readFilterText();
    }

    public static RequestListLoader getLoader(PageRequestList activity) {
        return activity.loadStatus;
    }

    public static ArrayList<User> getSelectedUsers(PageRequestList activity) {
        return activity.filteredUsers;
    }

    /**
     * 开始刷新列表，返回请求地址
     */
    public static String getUsername(PageRequestList activity) {
        activity.beginLoading();
        activity.updateEmptyView(null);
        activity.setFilterEnabled(false);
        return QKApiUtil.getRequestListUrl(0);
    }

    public static boolean[] getRefreshFlag(PageRequestList activity) {
        return activity.hasMoreFlags;
    }

    /**
     * Undoes what getUsername set up, and also clears the loading flags on the adapter and the
     * loader.
     */
    public static void onFetchCancelled(PageRequestList activity) {
        activity.setFilterEnabled(true);
        activity.adapter.setLoadingState(false);
        activity.loadStatus.setLoading(false);
        activity.endLoading();
    }

    public static void onRequestStarted(PageRequestList activity) {
        activity.beginLoading();
    }

    /**
     * Ends a single-request action that did not finish; the other work in progress keeps the title
     * progress visible through the tracker.
     */
    public static void onPageCancelled(PageRequestList activity) {
        activity.loadStatus.setPageLoading(false);
        activity.endLoading();
    }

    /**
     * Returns the URL for acting on requests, built with argument 1; the activity argument is not
     * used.
     */
    public static String getUserIds(PageRequestList activity) {
        return QKApiUtil.handleRequestsUrl(1);
    }

    /**
     * Ends an act-on-all action that did not finish, by clearing its loader flag and releasing one
     * tracker count.
     */
    public static void onSendCancelled(PageRequestList activity) {
        activity.loadStatus.setSending(false);
        activity.endLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_common_autoload_listview_with_filter);

        // Created before anything else so that beginLoading and endLoading can be used by any
        // later step.
        loadingTracker = new RefCounter();
        titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_with_filter_titlebar);
        titleBar.attach(this);
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new FriendRequestClickListener(this));

        filterContainer = findViewById(R.id.common_autoload_listview_filter);
        filterEdit = (EditText) filterContainer.findViewById(R.id.editTextFilter);
        filterEdit.setVisibility(View.VISIBLE);
        // The watcher is attached before any other setup, and a later setText call (as in
        // showUsers) also fires it.
        filterEdit.addTextChangedListener(new FilterTextWatcher(this));

        // The same handler instance is given to the adapter and the list view, so their messages
        // and the page's own reload requests all reach RequestListHandler.
        dataHandler = new LocationHandler(new RequestListHandler(this));
        adapter = new FriendRequestAdapter2(this, dataHandler);
        filteredUsers = new ArrayList<User>();
        allUsers = new ArrayList<User>();
        // This is a one-element array so other classes can change the flag through
        // getRefreshFlag. It starts as false.
        hasMoreFlags = new boolean[] {
            false
        };
        listView = (AutoLoadListView) findViewById(R.id.common_autoload_filter_listview);
        listView.setAdapter(adapter);
        listView.setHandler(dataHandler);
        listView.setOnItemClickListener(new RequestItemClickListener(this));

        loadStatus = new RequestListLoader(this);

        bottomBanner = findViewById(R.id.common_autoload_bottom_banner);
        bottomBanner.setVisibility(View.VISIBLE);
        bottomButton = (Button) findViewById(R.id.common_autoload_bottom_banner_btn);
        bottomButton.setOnClickListener(new RequestRefreshClickListener(this));

        emptyLoading = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_filter_empty);
        emptyLoading.setButtonMode(1);
        emptyLoading.setSingleButtonText(R.string.common_refresh);
        emptyLoading.setSingleClickListener(new RequestAcceptClickListener(this));

        // Registered here and unregistered in onDestroy; onResume reads the changes it collects.
        requestReceiver = new UserIdListener();
        requestReceiver.register(this, "com.quararex.qieke.intent.action.friends_request");
    }

    /**
     * Resets to state 3 first. When the loader is enabled, which showUsers does only when the
     * loaded list is empty, it shows state 4 while loading or state 5 with either the empty hint
     * or the given error. When the loader is disabled, the list still has items, so any error is
     * shown as a toast instead.
     */
    private void updateEmptyView(String errorMessage) {
        emptyLoading.setLoadState(3);
        if (loadStatus.isEnabled()) {
            boolean isLoading = loadStatus.isLoading();
            if (isLoading) {
                emptyLoading.setLoadState(4);
            } else {
                if (errorMessage == null) {
                    emptyLoading.setLoadState(5);
                    emptyLoading.setHintTextResource(R.string.me_friends_empty_hint);
                } else {
                    emptyLoading.setLoadState(5);
                    emptyLoading.setHintText(errorMessage);
                }
            }
        } else {
            if (errorMessage != null) {
                Toast.makeText(PageRequestList.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With nothing left, asks the handler to reload with message 1. Otherwise it filters again
     * with the current text, so that removed users disappear from the shown list.
     */
    private void refreshList() {
        final int num = allUsers.size();
        if (num == 0) {
            dataHandler.sendEmptyMessage(1);
        } else {
            filterByText(readFilterText());
        }
        updateEmptyView(null);
    }

    /**
     * 设置文本查看器是否可以编辑
     * 
     * @param bEnable
     *            是否可以编辑
     */
    private void setFilterEnabled(boolean bEnable) {
        if (bEnable) {
            filterEdit.setEnabled(true);
        } else {
            filterEdit.setEnabled(false);
        }
    }

    /**
     * 读取搜索框输入的文本
     * 
     * @return 搜索框中输入的文本
     */
    private String readFilterText() {
        return filterEdit.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the list is empty a reload has just been requested, so the per-user removal below
        // is skipped; the listener is still reset.
        boolean needRefresh = false;
        if (allUsers.size() == 0) {
            dataHandler.sendEmptyMessage(1);
            needRefresh = true;
        }

        // 好友请求状态改变了
        if (requestReceiver.isChanged()) {
            HashMap<Integer, Integer> requestForms = requestReceiver.getValues();
            if (requestForms != null && !requestForms.isEmpty()) {
                if (!needRefresh) {
                    // Finds the first loaded user whose id is a key in the map of changed
                    // requests, skipping null entries, and then removes that user and refreshes
                    // the list.
                    int position = -1;
                    int total = allUsers.size();
                    User frdModel;
                    for (int i = 0; i < total; i++) {
                        frdModel = allUsers.get(i);
                        if (frdModel != null && requestForms.containsKey(frdModel.getUserId())) {
                            position = i;
                            break;
                        }
                    }
                    if (position > -1) {
                        allUsers.remove(position);
                        refreshList();
                    }
                }
                // Reset happens only when the map had entries, after they have been applied or
                // skipped.
                requestReceiver.reset();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadStatus != null) {
            // Cancels all three kinds of work (list fetch, single action, act on all) so that no
            // result arrives after the screen is gone.
            loadStatus.cancelRequest();
            loadStatus.cancelPage();
            loadStatus.cancelSend();
        }
        requestReceiver.unregister();
        adapter.clearCache();
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The id Menu.FIRST + 2 is the one onOptionsItemSelected matches to scroll the list to the
        // top.
        menu.add(Menu.NONE, Menu.FIRST + 2, 1, R.string.common_back_top).setIcon(
                R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 2:
                scrollToTop();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turning stack-from-bottom on and then off makes the list lay itself out again from its first
     * item.
     */
    private void scrollToTop() {
        if (!listView.isStackFromBottom()) {
            listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
    }

    /**
     * A non-null list replaces both lists and clears the filter text. The loader is enabled only
     * when the new list is empty, which lets updateEmptyView show the empty state. A null list
     * means the load failed: auto-load and the adapter's loading state are turned off, and the
     * empty view is enabled only if nothing was loaded before, so earlier items stay visible.
     */
    private void showUsers(ArrayList<User> users) {
        filterEdit.setText("");
        if (users != null) {
            allUsers.clear();
            filteredUsers.clear();
            allUsers.addAll(users);
            filteredUsers.addAll(allUsers);

            listView.setVisibility(View.GONE);
            adapter.setItems(filteredUsers);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);

            loadStatus.setEnabled(allUsers.size() == 0);
            scrollToTop();

            // The load-more state comes from the shared flag, which code outside this class may
            // have changed through getRefreshFlag.
            adapter.setLoadState(false, hasMoreFlags[0]);
        } else {
            listView.setAutoLoadEnabled(false);
            adapter.setLoadingState(false);
            if (allUsers.size() == 0) { // 显示空布局
                loadStatus.setEnabled(true);
            }
        }
    }

    /**
     * 根据文本过滤记录
     * 
     * @param text
     *            需要过滤的文本
     */
    private void filterByText(String text) {
        // Does nothing when nothing is loaded. Matching is a case-sensitive substring test on the
        // nickname; for example, "An" matches "Anna" but not "anna", and empty text keeps every
        // user. Load-more is always turned off for the filtered view.
        final int num = allUsers.size();
        if (num > 0) {
            filteredUsers.clear();
            if (TextUtils.isEmpty(text)) {
                filteredUsers.addAll(allUsers);
            } else {
                User user;
                for (int i = 0; i < num; i++) {
                    user = allUsers.get(i);
                    if (user != null && user.getNickname().indexOf(text) > -1) {
                        filteredUsers.add(user);
                    }
                }
            }
            listView.setVisibility(View.GONE);
            adapter.setItems(filteredUsers);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            scrollToTop();
            adapter.setLoadState(false, false);
        }
    }

    /**
     * Each call takes one count and shows the progress; it must be paired with one endLoading
     * call.
     */
    private void beginLoading() {
        loadingTracker.acquire();
        titleBar.showProgress();
    }

    /**
     * The title progress is hidden only after the last overlapping piece of work releases its
     * count.
     */
    private void endLoading() {
        loadingTracker.release();
        if (loadingTracker.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * 处理好友请求列表的加载结果
     * 
     * @param activity
     *            好友请求列表界面
     * @param result
     *            加载结果
     * @param ex
     *            可能发生的异常
     */
    public static void handleFetchResult(PageRequestList activity, InCommonResult result,
            Exception ex) {
        String error = null;
        activity.loadStatus.setLoading(false);
        // A successful response with code 100 and a non-null item list sets auto-load from the
        // has-more flag and then shows the users. Code 100 with null items leaves the current list
        // as it is.
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (result.items != null) {
                    activity.listView.setAutoLoadEnabled(activity.hasMoreFlags[0]);
                    activity.showUsers(result.items);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(activity, result.response)) {
                        // When handleResponse handles the error, this updates the empty view,
                        // ends the loading and enables the filter again before returning.
                        activity.updateEmptyView(null);
                        activity.endLoading();
                        activity.setFilterEnabled(true);
                        return;
                    }
                } else {
                    ex = new QKException(result.response.getMessage());
                }
                activity.showUsers(null);
            }
        } else {
            // A missing or failed response is treated as a failed load; any exception passed in is
            // turned into the error text below.
            activity.showUsers(null);
        }
        if (ex != null) {
            error = ErrorHandler.getErrorMessage(activity, ex);
        }
        activity.updateEmptyView(error);
        activity.endLoading();

        // Passes the adapter a list of the eight integers 0 through 7 and redraws it, and then
        // re-enables the filter box that getUsername disabled.
        ArrayList<Integer> relationTypes = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            relationTypes.add(i);
        }
        activity.adapter.setLoadedIds(relationTypes);
        activity.adapter.notifyDataSetChanged();
        activity.setFilterEnabled(true);
    }

    public static void handlePageResult(PageRequestList activity,
            ApiResult result, Exception ex, int targetUserId, int flag) {
        // The loader flag and the tracker count are released first, so they are cleared on every
        // path, including the early return.
        activity.loadStatus.setPageLoading(false);
        activity.endLoading();
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.success) {
                // Flag 1 selects the accept message; any other value selects the deny message.
                if (flag == 1) {
                    Toast.makeText(activity, R.string.me_friends_request_success, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(activity, R.string.me_friends_request_deny_success,
                            Toast.LENGTH_SHORT).show();
                }

                // Lowers the stored request count by one but never stores a negative number; a
                // count of 0 gives -1, which is not saved.
                int news = User.getCurrentRequestCount() - 1;
                if (news >= 0) {
                    User.updateRequestCount(news);
                }

                int index = -1;
                int iterSize = activity.allUsers.size();
                User user;
                for (int i = 0; i < iterSize; i++) {
                    user = activity.allUsers.get(i);
                    if (user != null && user.getUserId() == targetUserId) {
                        index = i;
                        break;
                    }
                }
                // When the last user is removed, the adapter is pointed at the empty full list
                // with load-more off, and refreshList then requests a reload. Otherwise
                // refreshList filters again so the removed user disappears.
                if (index > -1) {
                    activity.allUsers.remove(index);
                    if (activity.allUsers.size() == 0) {
                        activity.adapter.setItems(activity.allUsers);
                        activity.adapter.notifyDataSetChanged();
                        activity.adapter.setLoadState(false, false);
                    }
                    activity.refreshList();
                }
            } else if (result.response.hasResponseCode()) {
                // A special code that handleResponse deals with ends the method without a toast;
                // any other code is shown as an error with the server's message.
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(activity, result.response)) {
                        return;
                    }
                } else {
                    ex = new QKException(result.response.getMessage());
                }
            }
        }
        if (ex != null) {
            ErrorHandler.showError(activity, ex);
        }
    }

    /**
     * 处理对当前列表中全部请求的操作结果
     * 
     * @param activity
     *            此界面
     * @param result
     *            操作结果
     * @param ex
     *            可能发生的异常
     */
    public static void handleSendResult(PageRequestList activity, ApiResult result,
            Exception ex) {
        // Like the single action, the loader flag and the tracker count are released before any
        // result is checked.
        activity.loadStatus.setSending(false);
        activity.endLoading();
        // A missing or failed response shows only the exception passed in, if there is one, and
        // changes no lists.
        if (result == null || result.response == null || !result.response.isOk()) {
            if (ex != null) {
                ErrorHandler.showError(activity, ex);
            }
            return;
        }
        result.response.saveAutoLogin(activity);

        if (result.success) {
            Toast.makeText(activity, R.string.me_friends_request_success, Toast.LENGTH_SHORT)
                    .show();

            // Every request currently shown counts as handled; for example, a count of 5 with 3
            // users shown stores 2, while a count of 2 with 3 shown gives -1, which is not saved.
            int news = User.getCurrentRequestCount() - activity.filteredUsers.size();
            if (news >= 0) {
                User.updateRequestCount(news);
            }

            // Removes every currently shown user from the full list. refreshList runs only if
            // something was actually removed, and it reloads when the list is now empty.
            boolean remove = activity.allUsers.removeAll(activity.filteredUsers);
            if (activity.allUsers.size() == 0) { // 若好友列表为空直接刷新
                activity.adapter.setItems(activity.allUsers);
                activity.adapter.notifyDataSetChanged();
                activity.adapter.setLoadState(false, false);
            }
            if (remove) {
                activity.refreshList();
            }

        } else if (result.response.hasResponseCode()) {
            if (result.response.isSpecialCode()) {
                if (result.response.handleResponse(activity, result.response)) {
                    return;
                }
            } else {
                ex = new QKException(result.response.getMessage());
            }
        }
        if (ex != null) {
            ErrorHandler.showError(activity, ex);
        }
    }
}
