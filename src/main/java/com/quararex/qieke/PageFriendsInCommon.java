/*
 * Shows two lists for one user: the in-common friends passed in with the intent, and that user's
 * full friend list, which is loaded from the network page by page. The tab widget sets
 * showingInCommon. showCurrentTab then swaps which list is visible, and for the full list it posts
 * message 1 to messageHandler when nothing is loaded yet. A load starts in buildFriendsRequest,
 * which acquires requestTracker and shows title-bar progress, and it ends in handleInCommonResult
 * or onLoadCancelled through finishRequest. The public static methods give code outside the class
 * access to private fields and methods.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Friends;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FriendsAdapter2;
import unnamed.ImageRequestManager;
import unnamed.InCommonHandlerCallback;
import unnamed.InCommonItemClickListener;
import unnamed.InCommonKeyItemClickListener;
import unnamed.InCommonReloadClickListener;
import unnamed.InCommonResult;
import unnamed.InCommonRetryClickListener;
import unnamed.InCommonTabCallback;
import unnamed.InCommonTaskManager;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.RefCounter;

/**
 * 共同好友列表
 */
public class PageFriendsInCommon extends QKCommonActivity {

    private static final String TAG = PageFriendsInCommon.class.getSimpleName();

    // 视图
    private CustomTitleBarWidget titleBar;
    private AutoLoadListView inCommonList;
    private AutoLoadListView allFriendsList;
    private CustomTabWidget tabWidget;
    private CustomEmptyLoading emptyView;

    /**
     * 消息处理
     */
    private CallbackHandler messageHandler;

    // 当前用户
    private int userId;
    // 共同好友
    private Friends friends;
    // 列表适配器
    private FriendsAdapter2 inCommonAdapter;
    private FriendsAdapter2 allFriendsAdapter;

    // 数据
    private ArrayList inCommonUsers;
    private ArrayList allUsers;
    // 刷新标记
    private boolean[] loadingFlags;

    // 读取任务
    private InCommonTaskManager loader;
    // 读取进度
    private RefCounter requestTracker;

    // 页码
    private int page = 0;
    // 当前标签
    private boolean showingInCommon = true;
    // 共同好友数据已加载
    private boolean dataLoaded = false;

    public static int setTabIndex(PageFriendsInCommon common, int page) {
	common.page = page;
	return page;
    }

    public static CallbackHandler getHandler(PageFriendsInCommon common) {
	return common.messageHandler;
    }

    /**
     * 好友加载完成
     */
    public static void handleInCommonResult(PageFriendsInCommon common,
	    InCommonResult result, Exception e) {
	// The loader is marked as not running before any branch, so every outcome, including the early
	// return, leaves it idle.
	common.loader.setRunning(false);
	if (result.response != null && result.response.isOk()) {
	    result.response.saveAutoLogin(common);
	    if (result.response.isCode100()) {
		if (result.items != null) {
		    // Auto-loading of further pages follows the shared flag at index 0, which is read
		    // before fillList passes the same flag to the adapter's setLoadState.
		    common.allFriendsList.setAutoLoadEnabled(common.loadingFlags[0]);
		    common.fillList(result.items);
		    // page advances only after a non-null batch, for example from 0 to 1 after the first
		    // one, so the next batch is appended instead of replacing the list.
		    common.page++;
		}
	    } else if (result.response.hasResponseCode()) {
		if (result.response.isSpecialCode()) {
		    // When the auth handler takes over, the method refreshes the empty view, releases the
		    // request and returns here.
		    if (result.response.handleResponse(common, result.response)) {
			common.updateEmptyView((String) null);
			common.finishRequest();
			return;
		    }
		} else {
		    // Any other response code becomes an exception that carries the server message, so
		    // updateEmptyView below receives that text.
		    e = new QKException(result.response.getMessage());
		}
		common.fillList((ArrayList) null);
	    }
	} else {
	    common.fillList((ArrayList) null);
	}
	// With no exception, null is passed and the default empty hint is used; otherwise ErrorHandler
	// turns the exception into the text to show.
	common.updateEmptyView(e != null ? ErrorHandler.getErrorMessage(common, e) : null);
	common.finishRequest();
	common.refreshItemIndexes();
    }

    public static boolean setMutualTab(PageFriendsInCommon common,
	    boolean showingInCommon) {
	common.showingInCommon = showingInCommon;
	return showingInCommon;
    }

    public static CustomTitleBarWidget getTitleBar(PageFriendsInCommon common) {
	return common.titleBar;
    }

    public static void refreshList(PageFriendsInCommon common) {
	common.showCurrentTab();
    }

    public static boolean isBusy(PageFriendsInCommon common) {
	return common.showingInCommon;
    }

    public static InCommonTaskManager getTaskManager(PageFriendsInCommon common) {
	return common.loader;
    }

    public static String getSourceKey(PageFriendsInCommon common) {
	// This call is not read-only: buildFriendsRequest acquires requestTracker and shows progress,
	// which handleInCommonResult or onLoadCancelled later release through finishRequest.
	return common.buildFriendsRequest();
    }

    public static int getMode(PageFriendsInCommon common) {
	return common.page;
    }

    public static boolean[] getCheckedFlags(PageFriendsInCommon common) {
	return common.loadingFlags;
    }

    /**
     * 取消加载
     */
    public static void onLoadCancelled(PageFriendsInCommon common) {
	// Clears the adapter loading state and the loader flag and releases the tracker, as a finished
	// result would, while leaving the list data unchanged.
	common.allFriendsAdapter.setLoadingState(false);
	common.loader.setRunning(false);
	common.finishRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.page_common_autoload_listview_with_header);

	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	userId = bundle.getInt("USERID");
	// USERID selects whose friend list is requested; FRIENDS_IN_COMMON may be missing, which
	// leaves the in-common list empty.
	friends = (Friends) bundle.getSerializable("FRIENDS_IN_COMMON");

	// 加载进度
	requestTracker = new RefCounter();

	titleBar = (CustomTitleBarWidget) findViewById(R.id.common_listview_with_header_titlebar);
	titleBar.attach(this);
	titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
	titleBar.setRightViewVisible(false);
	titleBar.setRightButtonListener(new InCommonRetryClickListener(this));

	messageHandler = new CallbackHandler(new InCommonHandlerCallback(this));

	inCommonAdapter = new FriendsAdapter2(this, messageHandler);
	allFriendsAdapter = new FriendsAdapter2(this, messageHandler);

	inCommonUsers = new ArrayList();
	if (friends != null && friends.commonList != null) {
	    // Copies the entries into this activity's own list, so the adapter works on inCommonUsers
	    // and not on the Friends object's list.
	    inCommonUsers.addAll(friends.commonList);
	}
	allUsers = new ArrayList();

	loadingFlags = new boolean[] { false };

	tabWidget = (CustomTabWidget) findViewById(R.id.common_listview_with_header_tab);
	tabWidget.clearTabs();
	tabWidget.addTabs(new String[] {
		getString(R.string.me_friends_in_common),
		getString(R.string.me_friends_in_all) });
	tabWidget.selectTab(0);
	tabWidget.setTabListener(new InCommonTabCallback(this));

	inCommonList = (AutoLoadListView) findViewById(R.id.common_listview_with_header_list_one);
	inCommonList.setAdapter(inCommonAdapter);
	inCommonList.setOnItemClickListener(new InCommonItemClickListener(this));

	allFriendsList = (AutoLoadListView) findViewById(R.id.common_listview_with_header_list_two);
	allFriendsList.setAdapter(allFriendsAdapter);
	// Only the full list is given messageHandler; the in-common list is filled once from the
	// intent data and is never requested.
	allFriendsList.setHandler(messageHandler);
	allFriendsList.setOnItemClickListener(new InCommonKeyItemClickListener(
		this));

	loader = new InCommonTaskManager(this);

	emptyView = (CustomEmptyLoading) findViewById(R.id.common_autoload_listview_with_header_empty);
	emptyView.setButtonMode(1);
	emptyView.setSingleButtonText(R.string.common_refresh);
	emptyView.setSingleClickListener(new InCommonReloadClickListener(this));
    }

    /**
     * 更新视图状态
     */
    private void updateEmptyView(String errorMessage) {
	// State 3 is set on every call, and it stays the final state whenever the in-common tab is
	// showing.
	emptyView.setLoadState(3);
	if (!showingInCommon) {
	    // fillList enables the loader only while allUsers is empty, so the empty-state view is
	    // used only when no friends are held; otherwise an error is shown as a toast over the
	    // list.
	    if (loader.isEnabled()) {
		if (loader.isRunning()) {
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
		    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	    }
	}
    }

    /**
     * 显示数据
     */
    private void showCurrentTab() {
	if (showingInCommon) {
	    // 加载共同好友
	    if (!dataLoaded) {
		// Items are handed to the adapter only on the first show, so dataLoaded keeps later
		// resumes and tab switches from resetting it.
		inCommonAdapter.setItems(inCommonUsers);
		refreshItemIndexes();
		dataLoaded = true;
	    }
	    inCommonList.setVisibility(View.VISIBLE);
	    allFriendsList.setVisibility(View.GONE);
	} else {
	    inCommonList.setVisibility(View.GONE);
	    allFriendsList.setVisibility(View.VISIBLE);
	    // 加载好友
	    if (allUsers.size() == 0) {
		// Setting page back to 0 makes the coming result replace the list, and it matches the
		// first-load check in buildFriendsRequest.
		page = 0;
		messageHandler.sendEmptyMessage(1);
	    }
	}
	updateEmptyView((String) null);
    }

    /**
     * 设置列表索引并刷新当前列表
     */
    private void refreshItemIndexes() {
	ArrayList indexes = new ArrayList();
	for (int i = 0; i < 8; i++) {
	    indexes.add(i);
	}
	if (showingInCommon) {
	    inCommonAdapter.setLoadedIds(indexes);
	    inCommonAdapter.notifyDataSetChanged();
	} else {
	    allFriendsAdapter.setLoadedIds(indexes);
	    allFriendsAdapter.notifyDataSetChanged();
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	showCurrentTab();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (loader != null) {
	    loader.stop();
	}
	inCommonAdapter.clearCache();
	allFriendsAdapter.clearCache();
	if (emptyView != null) {
	    emptyView.release();
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	menu.add(0, 3, 1, R.string.common_back_top)
		.setIcon(R.drawable.ic_menu_back);

	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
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
	if (showingInCommon) {
	    if (!inCommonList.isStackFromBottom()) {
		// Forcing stack-from-bottom on first makes the following setStackFromBottom(false) a real
		// change, so the list lays out again from its first item; setting false alone while it is
		// already false would have no effect.
		inCommonList.setStackFromBottom(true);
	    }
	    inCommonList.setStackFromBottom(false);
	} else {
	    if (!allFriendsList.isStackFromBottom()) {
		allFriendsList.setStackFromBottom(true);
	    }
	    allFriendsList.setStackFromBottom(false);
	}
    }

    /**
     * 加载好友
     */
    private String buildFriendsRequest() {
	// 加载进度
	requestTracker.acquire();

	// 显示进度
	titleBar.showProgress();
	updateEmptyView((String) null);

	String url = "";
	try {
	    // The URL depends only on userId; the other two arguments are always 0 here.
	    url = QKApiUtil.getFriendListUrl(userId, 0, 0);
	    // Only the very first load, with page 0 and nothing held, calls getUserList at once with
	    // the shared flag array. A non-null result fills the list right away, and a result that
	    // reaches handleInCommonResult while page is still 0 replaces it, because fillList clears
	    // at page 0.
	    if (page == 0 && allUsers.size() == 0) {
		InCommonResult result = ImageRequestManager.getInstance()
			.getUserList(url, true, false, loadingFlags);
		// 重置刷新标记
		loadingFlags[0] = false;
		if (result.items != null) {
		    fillList(result.items);
		    updateEmptyView((String) null);
		}
	    }
	} catch (Exception e) {
	    // Failures are only logged, and the URL built so far, or the initial empty string, is
	    // still returned.
	    Logger.getInstance().error(TAG, e);
	}
	return url;
    }

    /**
     * 填充列表
     */
    private void fillList(ArrayList users) {
	if (users != null) {
	    // Page 0 means a fresh load, so a refresh after 40 friends were shown starts again from an
	    // empty list instead of growing it to 40 plus the new batch.
	    if (page == 0) {
		allUsers.clear();
	    }
	    allUsers.addAll(users);
	    allFriendsList.setVisibility(View.GONE);
	    allFriendsAdapter.setItems(allUsers);
	    allFriendsAdapter.notifyDataSetChanged();
	    // The list is shown again only when the full-list tab is active, so a load that finishes
	    // while the in-common tab is showing leaves that list hidden.
	    if (!showingInCommon) {
		allFriendsList.setVisibility(View.VISIBLE);
	    }
	    loader.setEnabled(allUsers.size() == 0);
	    if (page == 0) {
		scrollToTop();
	    }
	    allFriendsAdapter.setLoadState(false, loadingFlags[0]);
	} else {
	    // On failure, auto-loading stops, and the loader is enabled only if nothing was ever
	    // loaded, so a failed later page keeps the friends already shown.
	    allFriendsList.setAutoLoadEnabled(false);
	    allFriendsAdapter.setLoadingState(false);
	    if (allUsers.size() == 0) {
		loader.setEnabled(true);
	    }
	}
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
}
