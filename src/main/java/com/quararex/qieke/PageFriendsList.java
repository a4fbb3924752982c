/*
 * Shows one user's friend list for a channel, with a search box that filters it by nickname and an
 * add-friend button when the whose-extra is missing or "mine". onResume posts message 1 to
 * messageHandler when no friends are held. buildFriendsRequest then disables search, acquires
 * requestTracker and builds the URL. handleResponse appends the batch to allUsers, copies it into
 * filteredUsers (the list the adapter shows), advances page and re-enables search. Removal results
 * arrive through handleRemoveResponse, which drops the user from allUsers and applies the current
 * keyword again. The public static methods give code outside the class access to private fields
 * and methods.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import unnamed.ApiResult;
import unnamed.AddFriendsClickListener3;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FriendsAdapter2;
import unnamed.FriendsListHandler;
import unnamed.FriendsListItemClickListener;
import unnamed.FriendsListLoginCallback;
import unnamed.FriendsListRefreshClickListener;
import unnamed.FriendsListTaskManager;
import unnamed.InCommonResult;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.ScreenUtil;
import unnamed.SearchTextWatcher2;

/**
 * 好友列表
 */
public class PageFriendsList extends QKCommonActivity {

    private static final String TAG = PageFriendsList.class.getSimpleName();

    // 视图
    private CustomTitleBarWidget titleBar;
    private View filterView;
    private EditText searchBox;
    private AutoLoadListView listView;
    private CustomEmptyLoading emptyView;
    private View bannerView;

    /**
     * 消息处理
     */
    private CallbackHandler messageHandler;

    /**
     * 当前频道ID
     */
    private int channelId;
    /**
     * 当前用户ID
     */
    private int userId;
    // 显示底部横幅
    private boolean showBanner;

    // 列表适配器
    private FriendsAdapter2 adapter;

    // 全部好友
    private ArrayList allUsers;
    // 搜索结果
    private ArrayList filteredUsers;
    // 刷新标志
    private boolean[] loadingFlags;

    // 读取和删除任务
    private FriendsListTaskManager listState;

    // 请求进度
    private RefCounter requestTracker;

    // 页码
    private int page = 0;

    // 来源参数
    private int fromRef = 0;
    /**
     * Read from the app preference MAIN_TAB_HAS_CREATE. With fromRef 1 and this flag false, the
     * title bar gets a login callback and the back key also starts the main activity.
     */
    private boolean hasMainTab = false;

    public static int setPageNumber(PageFriendsList list, int page) {
	list.page = page;
	return page;
    }

    public static String searchTextOf(PageFriendsList list) {
	return list.getSearchText();
    }

    /**
     * 删除好友完成
     */
    public static void handleRemoveResponse(PageFriendsList list, ApiResult result,
	    Exception e, int removedUserId) {
	// Ends as the position of the removed user in allUsers, or as -1 when no entry matches.
	int index = 0;
	// The removing flag is cleared first, so every outcome, including the early return, ends the
	// removal.
	list.listState.setRemoving(false);
	if (result.response != null && result.response.isOk()) {
	    result.response.saveAutoLogin(list);
	    if (result.success) {
		Toast.makeText(list, R.string.me_friends_remove_success,
			Toast.LENGTH_SHORT).show();
		int size = list.allUsers.size();
		// This is a linear search by user id that skips null entries. For allUsers [id 5, id 9]
		// and removedUserId 9, it stops at index 1; an id that is not in the list ends with -1,
		// and nothing is removed.
		while (true) {
		    if (index >= size) {
			index = -1;
			break;
		    }
		    User user = (User) list.allUsers.get(index);
		    if (user != null && user.getUserId() == removedUserId) {
			break;
		    }
		    index++;
		}
		if (index > -1) {
		    list.allUsers.remove(index);
		    // The filtered list is rebuilt from the current search text, so the removed user also
		    // leaves the shown results while the user's keyword is kept.
		    list.filterUsers(list.getSearchText());
		}
	    } else if (result.response.hasResponseCode()) {
		if (result.response.isSpecialCode()) {
		    // When the special-code handler takes over, the method returns without showing any
		    // error.
		    if (result.response.handleResponse(list, result.response)) {
			return;
		    }
		} else {
		    // Other response codes become an exception with the server message. A failed result
		    // with no response code shows only the exception passed in, if there is one.
		    e = new QKException(result.response.getMessage());
		}
	    }
	}
	if (e != null) {
	    ErrorHandler.showError(list, e);
	}
    }

    /**
     * 好友加载完成
     */
    public static void handleResponse(PageFriendsList list,
	    InCommonResult result, Exception e) {
	// The shared flag and the loading state are both cleared first, whatever the outcome.
	list.loadingFlags[0] = false;
	list.listState.setFriendsListLoading(false);
	if (result.response != null && result.response.isOk()) {
	    result.response.saveAutoLogin(list);
	    if (result.response.isCode100()) {
		if (result.items != null) {
		    list.listView.setAutoLoadEnabled(list.loadingFlags[0]);
		    list.fillList(result.items);
		    // page advances only after a non-null batch; the first batch moves it from 0 to 1, so
		    // fillList appends the next batch instead of replacing the list.
		    list.page++;
		}
	    } else if (result.response.hasResponseCode()) {
		if (result.response.isSpecialCode()) {
		    if (result.response.handleResponse(list, result.response)) {
			// This exit still refreshes the empty view, releases the tracker and re-enables
			// search, the same three steps the other paths run at the end.
			list.updateEmptyView((String) null);
			list.finishRequest();
			list.setSearchEnabled(true);
			return;
		    }
		} else {
		    e = new QKException(result.response.getMessage());
		}
		list.fillList((ArrayList) null);
	    }
	} else {
	    list.fillList((ArrayList) null);
	}
	// With no exception, the default empty hint is used; otherwise ErrorHandler turns the
	// exception into the hint or toast text.
	list.updateEmptyView(e != null ? ErrorHandler.getErrorMessage(list, e) : null);
	list.finishRequest();
	// The same fixed indexes, 0 to 7, are applied after every result, whatever the item count.
	ArrayList indexes = new ArrayList();
	for (int i = 0; i < 8; i++) {
	    indexes.add(i);
	}
	list.adapter.setLoadedIds(indexes);
	list.adapter.notifyDataSetChanged();
	list.setSearchEnabled(true);
    }

    public static void applyFilter(PageFriendsList list, String keyword) {
	list.filterUsers(keyword);
    }

    public static void requestConfirm(PageFriendsList list, String title,
	    String message, String button, int id) {
	list.trackEvent(title, message, button, id);
    }

    public static CallbackHandler getHandler(PageFriendsList list) {
	return list.messageHandler;
    }

    public static FriendsListTaskManager getTaskManager(PageFriendsList list) {
	return list.listState;
    }

    public static String getListKey(PageFriendsList list) {
	// Not read-only: it disables search and starts tracking a request, which handleResponse or
	// onLoadCancelled undo.
	return list.buildFriendsRequest();
    }

    public static int getListType(PageFriendsList list) {
	return list.page;
    }

    public static boolean[] getLoadFlags(PageFriendsList list) {
	return list.loadingFlags;
    }

    /**
     * 取消加载
     */
    public static void onLoadCancelled(PageFriendsList list) {
	// Undoes what buildFriendsRequest set up: search comes back, the loading state is cleared and
	// the tracker is released, while the list data stays as it was.
	list.setSearchEnabled(true);
	list.adapter.setLoadingState(false);
	list.listState.setFriendsListLoading(false);
	list.finishRequest();
    }

    public static int getUserIdForRemove(PageFriendsList list) {
	return list.fromRef;
    }

    /**
     * 取消删除
     */
    public static void onRemoveCancelled(PageFriendsList list) {
	// Only the removing flag is cleared; unlike a removal result, no list change or error follows.
	list.listState.setRemoving(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.page_friend_list);

	// 加载进度
	requestTracker = new RefCounter();
	// 读取和删除任务
	listState = new FriendsListTaskManager();

	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	String title = null;
	// With no extras, userId, channelId and fromRef stay 0, the banner stays hidden and no title
	// is set.
	if (bundle != null) {
	    userId = bundle
		    .getInt("USERID");
	    channelId = bundle
		    .getInt("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_CHANNEL_ID");
	    String viewName = bundle
		    .getString("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_WHOSE");
	    // A missing whose-extra or the value mine turns on the add-friend button and the matching
	    // adapter flag; any other value hides the button.
	    listState.setReloadPending((viewName == null)
		    || viewName.equals("mine")); // 是否显示添加好友按钮
	    // 显示底部横幅
	    showBanner = bundle.getBoolean("com.quararex.qieke.PageFriendsList.showBanner", false);
	    title = bundle
		    .getString("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE");
	    fromRef = bundle.getInt("from_ref", 0);
	}

	hasMainTab = ((QKApplication) getApplication()).getAppPrefs()
		.getBoolean("MAIN_TAB_HAS_CREATE", false);

	titleBar = (CustomTitleBarWidget) findViewById(R.id.page_friend_list_title_bar);
	if (fromRef == 1 && !hasMainTab) {
	    titleBar.attach(this, new FriendsListLoginCallback(this));
	} else {
	    titleBar.attach(this);
	}
	// TextUtils.isEmpty also covers null, so a missing title simply skips setTitle.
	if (!TextUtils.isEmpty(title)) {
	    titleBar.setTitle(title);
	}
	if (listState.isReloadPending()) {
	    titleBar.setRightIcon(R.drawable.ic_add_friend);
	    titleBar.setRightButtonListener(new AddFriendsClickListener3(this));
	    titleBar.setRightViewVisible(true);
	} else {
	    titleBar.setRightViewVisible(false);
	}

	bannerView = findViewById(R.id.common_autoload_bottom_banner);
        if (this.showBanner) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }

	filterView = findViewById(R.id.common_autoload_listview_filter);

	searchBox = (EditText) filterView.findViewById(R.id.editTextFilter);
	searchBox.setVisibility(View.VISIBLE);
	searchBox.addTextChangedListener(new SearchTextWatcher2(this));

	messageHandler = new CallbackHandler(new FriendsListHandler(this));

	// The third argument is the same flag that decides whether the add-friend button is shown.
	adapter = new FriendsAdapter2(this, messageHandler,
		listState.isReloadPending());

	filteredUsers = new ArrayList();
	allUsers = new ArrayList();

	// A one-element array, so the reference returned by getLoadFlags shares the flag that
	// handleResponse, fillList and filterUsers read or write.
	loadingFlags = new boolean[] { false };

	listView = (AutoLoadListView) findViewById(R.id.common_autoload_filter_listview);
	listView.setAdapter(adapter);
	listView.setHandler(messageHandler);
	listView.setOnItemClickListener(new FriendsListItemClickListener(this));

	emptyView = (CustomEmptyLoading) findViewById(R.id.page_friend_list_empty);
	emptyView.setButtonMode(1);
	emptyView.setSingleButtonText(R.string.common_refresh);
	emptyView
		.setSingleClickListener(new FriendsListRefreshClickListener(this));
    }

    /**
     * 更新视图状态
     */
    private void updateEmptyView(String errorMessage) {
	// State 3 is set on every call and is replaced below only when listState is enabled, which
	// fillList does only while no friends are held.
	emptyView.setLoadState(3);
	if (listState.isEnabled()) {
	    if (listState.isFriendsListLoading()) {
		emptyView.setLoadState(4);
	    } else {
		// 没有错误信息
		if (errorMessage == null) {
		    emptyView.setLoadState(5);
		    emptyView.setHintTextResource(R.string.me_friends_empty_hint);
		} else {
		    emptyView.setLoadState(5);
		    emptyView.setHintText(errorMessage);
		}
	    }
	} else {
	    // 显示出错信息
	    if (errorMessage != null) {
		// While friends are shown, an error goes to a short toast over the list instead of the
		// empty view.
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	    }
	}
    }

    /**
     * 设置搜索框状态
     * 
     * @param isEnabled
     */
    private void setSearchEnabled(boolean isEnabled) {
	searchBox.setEnabled(isEnabled);
    }

    /**
     * 获取搜索框条件
     */
    private String getSearchText() {
	return searchBox.getText().toString();
    }

    @Override
    protected void onResume() {
	super.onResume();

	// 加载好友列表
	if (allUsers.size() == 0) {
	    // Setting page back to 0 before posting message 1 makes the coming result replace the
	    // list; a resume with friends already held posts nothing.
	    page = 0;
	    messageHandler.sendEmptyMessage(1);
	}
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (listState != null) {
	    listState.cancelFriendsList();
	    listState.cancelRemove();
	}
	adapter.clearCache();
	if (emptyView != null) {
	    emptyView.release();
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	menu.add(0, 1, 1, R.string.common_refresh)
		.setIcon(R.drawable.ic_menu_refresh);
	menu.add(0, 3, 1, R.string.common_back_top)
		.setIcon(R.drawable.ic_menu_back);

	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case 1:
	    // The refresh item posts message 2 to messageHandler, and item 3 scrolls the list back to
	    // the top.
	    messageHandler.sendEmptyMessage(2);
	    break;
	case 3:
	    scrollToTop();
	    break;
	}
	return super.onOptionsItemSelected(item);
    }

    /**
     * 回到顶部
     */
    private void scrollToTop() {
	if (!listView.isStackFromBottom()) {
	    // The toggle makes the final setStackFromBottom(false) a real change, so the list lays out
	    // again from its first row instead of the call doing nothing.
	    listView.setStackFromBottom(true);
	}
	listView.setStackFromBottom(false);
    }

    /**
     * 填充列表
     */
    private void fillList(ArrayList users) {
	// The keyword is cleared first, so the unfiltered list set below matches what the search box
	// shows.
	searchBox.setText("");
	if (users != null) {
	    // Page 0 drops both lists before the new batch is added.
	    if (page == 0) {
		allUsers.clear();
		filteredUsers.clear();
	    }
	    allUsers.addAll(users);
	    filteredUsers.addAll(allUsers);
	    listView.setVisibility(View.GONE);
	    adapter.setItems(filteredUsers);
	    adapter.notifyDataSetChanged();
	    listView.setVisibility(View.VISIBLE);
	    // listState is enabled only while allUsers is empty, which steers updateEmptyView toward
	    // the empty state instead of toasts.
	    listState.setEnabled(allUsers.size() == 0);
	    if (page == 0) {
		scrollToTop();
	    }
	    adapter.setLoadState(false, loadingFlags[0]);
	} else {
	    // On failure, auto-loading stops, and listState is enabled only if nothing was ever
	    // loaded, so a failed later page keeps the friends already shown.
	    listView.setAutoLoadEnabled(false);
	    adapter.setLoadingState(false);
	    if (allUsers.size() == 0) {
		listState.setEnabled(true);
	    }
	}
    }

    /**
     * 搜索
     */
    private void filterUsers(String keyword) {
	int allLen = allUsers.size();
	// With no friends held, the adapter gets the empty allUsers, listState is enabled and the
	// empty view is refreshed, whatever the keyword.
	if (allLen > 0) {
	    User user;
	    filteredUsers.clear();
	    if (TextUtils.isEmpty(keyword)) {
		filteredUsers.addAll(allUsers);
	    } else {
		for (int i = 0; i < allLen; i++) {
		    user = (User) allUsers.get(i);
		    // The match is a case-sensitive substring test on the nickname: the keyword an keeps
		    // Dan and Jane but not ANNA.
		    if (user != null
			    && user.getNickname().indexOf(keyword) > -1) {
			filteredUsers.add(user);
		    }
		}
	    }
	    listView.setVisibility(View.GONE);
	    adapter.setItems(filteredUsers);
	    adapter.notifyDataSetChanged();
	    listView.setVisibility(View.VISIBLE);
	    adapter.setLoadState(false, loadingFlags[0]);
	} else {
	    listView.setVisibility(View.GONE);
	    adapter.setItems(allUsers);
	    adapter.notifyDataSetChanged();
	    listView.setVisibility(View.VISIBLE);
	    listState.setEnabled(true);
	    updateEmptyView((String) null);
	}
    }

    /**
     * 加载好友
     */
    private String buildFriendsRequest() {
	// Search stays disabled until handleResponse or onLoadCancelled re-enables it.
	setSearchEnabled(false);
	// 加载进度
	requestTracker.acquire();
	// 显示进度
	titleBar.showProgress();
	updateEmptyView((String) null);
	// The URL takes userId, channelId and fromRef, all of which are 0 when the intent carried no
	// extras.
	String url = QKApiUtil.getFriendListUrl(userId, channelId, fromRef);
	return url;
    }

    /**
     * 请求结束，隐藏进度
     */
    private void finishRequest() {
	requestTracker.release();
	// Progress hides only once requestTracker reports idle, so overlapping loads keep it visible
	// until the last one ends.
	if (requestTracker.isIdle()) {
	    titleBar.hideProgress();
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// When the page was opened with from_ref 1 and no main tab, back also starts the main
	// activity; the key is still passed to the default handling afterwards.
	if (keyCode == KeyEvent.KEYCODE_BACK
		&& fromRef == 1 && !hasMainTab) {
	    ScreenUtil.startMainActivity((Context) this);
	}
	return super.onKeyDown(keyCode, event);
    }
}
