/*
 * Shows a user's friend requests, full friend list and phone-number exchanges as tabs. Each tab
 * has a raw source (a list, or for exchanges a map of "reqs" and "confirms" lists) and a filtered
 * copy, and the adapters display the filtered copy. refreshTabs is the hub: if the current tab's
 * source is empty it posts a load message to the handler, otherwise it reapplies the
 * nickname-prefix filter from the search box. Network results come back through the static
 * on...Loaded and on...Done methods, which store data, update the empty-state view, the title
 * spinner and the filter box, and call refreshTabs after removing an item. The other static
 * methods take the activity as an argument and expose its private fields and methods to other
 * classes.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.CustomTabWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.ExchangeItemAdapter;
import unnamed.FriendListAdapter;
import unnamed.FriendRequestAdapter;
import unnamed.ExchangeSectionAdapter;
import unnamed.CachedBitmap;
import unnamed.PhoneExchange;
import unnamed.ProgressHelper;
import unnamed.NameValuePair;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.PushResult;
import unnamed.ExchangeListResult;
import unnamed.LoadResult2;
import unnamed.ApiException;
import unnamed.FriendsRequestReceiver;
import unnamed.ContactHelper;
import unnamed.ErrorDisplay;
import unnamed.TipUrls;
import unnamed.Logger;
import unnamed.FriendsTabListener;
import unnamed.FilterTextWatcher;
import unnamed.RequestItemClickListener;
import unnamed.FriendItemClickListener;
import unnamed.ExchangeItemClickListener;
import unnamed.ExchangeScrollListener;
import unnamed.AcceptButtonClickListener;
import unnamed.RelateButtonClickListener;
import unnamed.FriendsHandlerCallback;
import unnamed.FriendsTaskState;

public class PageFriendsWithReqAndExh extends CommonTitleBarActivity {

	/**
	 * Log tag for onActivityResult failures; getTag returns it to other code.
	 */
	private static final String TAG = PageFriendsWithReqAndExh.class.getName();

	/** 传入参数 */
	private int userId;
	/**
	 * Friend-list page counter. refreshTabs resets it to 0 before a fresh load, appendAllItems
	 * reads it to choose between replacing and appending, and onAllListLoaded increments it after
	 * each successful page.
	 */
	private int pageIndex = 0;
	/**
	 * Layout selector read from the intent in onCreate. TAB_ALL, TAB_EXCHANGE and TAB_ALL_BY_ARG
	 * each pick a different set of tab titles.
	 */
	private int initialTab = TAB_ALL;
	/**
	 * Used only by onFriendRemoved to set two reload flags in the default preferences.
	 */
	private SharedPreferences.Editor prefsEditor;

	private ProgressHelper progressHelper;
	/**
	 * Holds the per-list loading and empty flags that showEmptyState reads, plus busy flags that
	 * the action results clear.
	 */
	private FriendsTaskState statusHelper;

	/**
	 * Holds a TAB_ constant, not a position in tabWidget. In the TAB_EXCHANGE layout the exchange
	 * tab is at position 1 while currentTab is 2.
	 */
	private int currentTab; // 当前页

	private ArrayList requestItems; // 请求列表
	private ArrayList allItems; // 朋友列表
	/**
	 * The filtered copies, which are the lists actually set on the adapters. The filter methods,
	 * setRequests and appendAllItems rebuild them from requestItems and allItems.
	 */
	private ArrayList filteredRequestItems;
	private ArrayList filteredAllItems;

	private FriendRequestAdapter requestAdapter; // 申请列表
	private FriendListAdapter allAdapter; // 朋友列表
	/**
	 * setExchangeData and filterExchangeMap replace this with a new instance, so a reference kept
	 * elsewhere goes stale; getExchangeAdapter returns the current one.
	 */
	private ExchangeSectionAdapter exchangeAdapter; // 交换列表

	private MessageHandler handler;
	private FriendsRequestReceiver friendsReceiver;

	/**
	 * Single-element arrays, so getRequestHasMore and getAllHasMore return a mutable holder. A
	 * write to element 0 through that array is what setRequests and appendAllItems later pass to
	 * setFooterState.
	 */
	private boolean[] requestHasMore; // [1]
	private boolean[] allHasMore; // [1]

	/**
	 * Keys are "reqs" and "confirms", each mapped to an ArrayList of PhoneExchange.
	 * filteredExchangeMap has the same keys after filtering, and the section adapters are built
	 * from it.
	 */
	private HashMap exchangeMap;
	private HashMap filteredExchangeMap;
	/**
	 * Set when a download action opens the add-contact screen, then read in onActivityResult to
	 * attach the cached portrait to that contact.
	 */
	private PhoneExchange pendingExchange; // 正在下载的交换请求

	private CustomTabWidget tabWidget;
	private ProgressBar titleProgressBar; // 标题栏进度条
	private View bottomBanner;
	private Button acceptButton;
	private Button relateButton;
	private View filterView;
	private EditText filterEdit;
	private AutoLoadListView requestListView;
	private AutoLoadListView allListView;
	private ListView exchangeListView;
	private ProgressBar emptyProgressBar;
	private TextView emptyText;
	private View emptyView;

	/** 选项卡，申请 */
	private static final int TAB_REQUEST = 0;
	/** 选项卡，全部好友 */
	private static final int TAB_ALL = 1;
	/** 选项卡，交互 */
	private static final int TAB_EXCHANGE = 2;
	/** 选项卡，根据参数显示所有TAB */
	private static final int TAB_ALL_BY_ARG = 3;

	/**
	 * Message codes posted to the handler. LOAD is sent by refreshTabs when the current tab has no
	 * data, and REFRESH by the refresh menu item.
	 */
	private static final int MSG_TYPE_LOAD = 1;
	private static final int MSG_TYPE_REFRESH = 2;

	/**
	 * Request code passed to ContactHelper.addContact and matched in onActivityResult.
	 */
	private static final int REQUEST_ADD_CONTACT = 100;

	/**
	 * Action codes read by onExchangeActionDone. Any other value gets the ignore-confirmation
	 * toast.
	 */
	private static final int EXCHANGE_ACTION_ACCEPT = 101;
	private static final int EXCHANGE_ACTION_DENY = 102;
	private static final int EXCHANGE_ACTION_DOWNLOAD = 103;

	/**
	 * Removes the exchange with this id from each group in exchangeMap (at most the first match
	 * per group). It then calls refreshTabs, so on the exchange tab the sections are rebuilt
	 * through filterExchangeMap with the current filter text.
	 */
	private void removeItemFromMaps(int targetId) {
		Iterator keySetIt = exchangeMap.keySet().iterator();
		while (keySetIt.hasNext()) {
			String key = (String) keySetIt.next();
			ArrayList arrayList = (ArrayList) exchangeMap.get(key);
			int listSize = arrayList.size();
			for (int i = 0; i < listSize; i++) {
				PhoneExchange exchange = (PhoneExchange) arrayList.get(i);
				// The loop stops right after a removal because listSize was read before it;
				// continuing on the shortened list would eventually index past its end.
				if (exchange != null && exchange.id == targetId) {
					arrayList.remove(i);
					exchangeMap.put(key, arrayList);
					break;
				}
			}
		}

		refreshTabs();
	}

	/**
	 * Handles only the add-contact screen opened by a download action, and only when it returns
	 * RESULT_OK. The portrait is looked up in ConfigManager's bitmap cache by
	 * pendingExchange.portraitUrl and set as the photo of the contact with that phone number; if
	 * nothing is cached, no photo is set. Any exception, including one caused by a null
	 * pendingExchange, is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ADD_CONTACT && resultCode == Activity.RESULT_OK) {
			try {
				CachedBitmap resultPortrait = ConfigManager.getInstance().getCachedBitmap(pendingExchange.portraitUrl);
				if (resultPortrait != null) {
					Bitmap bmp = resultPortrait.getBitmap();
					ContactHelper.getInstance().setContactPhoto(this, bmp, String.valueOf(pendingExchange.phone));
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
	}

	/**
	 * Order matters here: the handler is built before the adapters and list views that receive it,
	 * and the adapters before the views they are set on. No data is loaded here; the first load
	 * happens when onResume calls refreshTabs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口风格
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置布局
		setContentView(R.layout.page_friends_with_req_and_exh);
		Bundle bundle = getIntent().getExtras();

		// 初始化参数
		userId = bundle.getInt("USERID");
		// getInt returns 0 when the extra is missing. 0 equals TAB_REQUEST, which no case in the
		// switch below handles, so no titles would be added and currentTab would keep its default
		// of 0.
		initialTab = bundle.getInt("com.quararex.uvanmobile.PageFriendsWithReqAndExh.tab_typ");
		prefsEditor = ((UVANApplication) UVANApplication.getAppContext())
				.getDefaultPreferences().edit();

		// 初始化进度条
		progressHelper = new ProgressHelper();
		// 初始化 statusHelper
		statusHelper = new FriendsTaskState(this);
		// 初始化受控控件
		titleProgressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);

		// 初始化listener
		handler = new MessageHandler(new FriendsHandlerCallback(this));

		// 初始化Adapter
		exchangeAdapter = new ExchangeSectionAdapter(this);
		allAdapter = new FriendListAdapter(this, handler, true);
		requestAdapter = new FriendRequestAdapter(this, handler);

		// 初始化items
		requestItems = new ArrayList();
		filteredRequestItems = new ArrayList();
		allItems = new ArrayList();
		filteredAllItems = new ArrayList();
		exchangeMap = new HashMap();
		filteredExchangeMap = new HashMap();

		// more
		requestHasMore = new boolean[] { false };
		allHasMore = new boolean[] { false };

		// 初始化tabWidget
		tabWidget = (CustomTabWidget) findViewById(R.id.page_friends_with_req_and_exh_tab);
		tabWidget.clearTabs();
		// TAB_ALL shows the request and all-friends tabs and starts on requests. TAB_EXCHANGE
		// shows all-friends and exchange and starts on exchange. TAB_ALL_BY_ARG shows all three
		// and starts on requests.
		switch (initialTab) {
		case TAB_ALL:
			tabWidget.addTabs(new String[] { getString(R.string.me_friends_in_request),
					getString(R.string.me_friends_in_all) });
			currentTab = TAB_REQUEST;
			break;

		case TAB_EXCHANGE:
			tabWidget.addTabs(new String[] { getString(R.string.me_friends_in_all),
					getString(R.string.me_friends_in_exchange) });
			currentTab = TAB_EXCHANGE;
			break;

		case TAB_ALL_BY_ARG:
			tabWidget
					.addTabs(new String[] { getString(R.string.me_friends_in_request),
							getString(R.string.me_friends_in_all),
							getString(R.string.me_friends_in_exchange) });
			currentTab = TAB_REQUEST;
			break;
		}

		// 选中选项卡
		if (initialTab == TAB_EXCHANGE) {
			// In the two-tab exchange layout the exchange title is second, so position
			// TAB_EXCHANGE - 1 = 1 is selected. Every other layout selects position 0.
			tabWidget.selectTab(TAB_EXCHANGE - 1);
		} else {
			tabWidget.selectTab(TAB_REQUEST);
		}
		tabWidget.setTabListener(new FriendsTabListener(this));

		// 初始化controller
		filterView = (View) findViewById(R.id.page_friends_with_req_and_exh_filter);
		filterView.setVisibility(View.VISIBLE);
		filterEdit = (EditText) filterView.findViewById(R.id.editTextFilter);
		filterEdit.setVisibility(View.VISIBLE);
		// Typing in the box goes through FilterTextWatcher. The load and result methods set the
		// box to "" before storing new data and lock it with setFilterEnabled while loading.
		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
		//
		requestListView = (AutoLoadListView) findViewById(R.id.page_friends_with_req_and_exh_reqlist);
		requestListView.setAdapter(requestAdapter);
		// Both auto-load lists use the handler as their load listener, the same object that
		// refreshTabs posts MSG_TYPE_LOAD to.
		requestListView.setLoadListener(handler);
		requestListView.setOnItemClickListener(new RequestItemClickListener(this));
		//
		allListView = (AutoLoadListView) findViewById(R.id.page_friends_with_req_and_exh_alllist);
		allListView.setAdapter(allAdapter);
		allListView.setLoadListener(handler);
		allListView.setOnItemClickListener(new FriendItemClickListener(this));
		//
		exchangeListView = (ListView) findViewById(R.id.page_friends_with_req_and_exh_exhlist);
		exchangeListView.setAdapter(exchangeAdapter);
		exchangeListView.setOnItemClickListener(new ExchangeItemClickListener(this));
		// The exchange list is a plain ListView, so it gets a scroll listener of its own instead
		// of a load listener.
		exchangeListView.setOnScrollListener(new ExchangeScrollListener(this));

		bottomBanner = (View) findViewById(R.id.page_friends_with_req_and_exh_bottom_banner);
		acceptButton = (Button) findViewById(R.id.page_friends_with_req_and_exh_bottom_btn_accept);
		acceptButton.setOnClickListener(new AcceptButtonClickListener(this));
		relateButton = (Button) findViewById(R.id.page_friends_with_req_and_exh_bottom_btn_relate);
		relateButton.setOnClickListener(new RelateButtonClickListener(this));

		//
		emptyView = (View) findViewById(R.id.page_friends_with_req_and_exh_empty);
		emptyProgressBar = (ProgressBar) findViewById(R.id.emptyProgress);
		emptyText = (TextView) findViewById(R.id.emptyText);

		// 初始化listener
		friendsReceiver = new FriendsRequestReceiver();
		// The receiver collects friends-request broadcasts. onResume reads and clears its data,
		// and onDestroy unregisters it.
		friendsReceiver.register(this, "com.quararex.uvanmobile.intent.action.friends_request");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids Menu.FIRST + 0 and Menu.FIRST + 2 must match the cases in
		// onOptionsItemSelected.
		menu.add(0, Menu.FIRST + 0, 1, R.string.common_refresh).setIcon(
				R.drawable.ic_refresh);
		menu.add(0, Menu.FIRST + 2, 1, R.string.common_back_top)
				.setIcon(R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate registered and created. destroy is called on whichever exchange
		// adapter is current at this point.
		friendsReceiver.unregister();
		requestAdapter.release();
		allAdapter.release();
		exchangeAdapter.destroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (Menu.FIRST + 0):
			// Refresh is handled asynchronously by posting a message rather than by calling a
			// method directly.
			handler.sendEmptyMessage(MSG_TYPE_REFRESH);
			break;

		case (Menu.FIRST + 2):
			// Back-to-top reuses updateScrollPosition for the current tab only.
			updateScrollPosition();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with start() in onResume.
		exchangeAdapter.stop();

		// Tasks are cancelled and counts saved only when the activity is finishing, not on every
		// pause.
		if (isFinishing()) {
			statusHelper.cancelRequestListTask();
			statusHelper.cancelFriendListTask();
			statusHelper.cancelExchangeListTask();
			statusHelper.cancelDecideRequestTask();
			statusHelper.cancelAcceptAllTask();
			statusHelper.cancelExchangeActionTask();
			statusHelper.cancelRemoveFriendTask();

			// The count comes from the unfiltered list, so an active filter does not change the
			// saved value.
			int reqCount = requestItems.size();
			if (reqCount <= 0) {
				reqCount = 0;
			}
			Settings.setFriendRequestCount(reqCount);

			// Exchange counts are written only for groups present in the map; if the exchange list
			// was never loaded, neither setter is called.
			if (!exchangeMap.isEmpty()) {
				ArrayList reqList = (ArrayList) exchangeMap.get("reqs");
				if (reqList != null) {
					Settings.setExchangeRequestCount(reqList.size());
				}

				ArrayList confirmList = (ArrayList) exchangeMap.get("confirms");
				if (confirmList != null) {
					Settings.setExchangeConfirmCount(confirmList.size());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		exchangeAdapter.start();

		// Without a current user, the redirect is attempted and nothing is refreshed.
		if (Settings.getCurrentUser() == null) {
			UVANApplication.redirectIfLoggedOut(this);
		} else {
			// 收到新的好友消息时清空列表，以便重新加载
			if (friendsReceiver.hasData()) {
				HashMap friendsData = friendsReceiver.getData();
				if (friendsData != null && !friendsData.isEmpty()) {
					// Clearing both lists makes the refreshTabs call below see an empty source and
					// post MSG_TYPE_LOAD for the request or all-friends tab. Exchange data is
					// kept.
					requestItems.clear();
					allItems.clear();
					// 清除保存的消息
					friendsReceiver.clearData();
				}
			}

			refreshTabs();
		}
	}

	/**
	 * Rebuilds filteredRequestItems from requestItems by a case-sensitive nickname prefix. For
	 * example, "Al" keeps "Alice" but not "alice" or "Sal". If requestItems is empty, nothing is
	 * touched and the adapter keeps its current items.
	 */
	private void filterRequests(String keywords) {
		int size = requestItems.size();
		if (size > 0) {
			filteredRequestItems.clear();
			// 没有查询条件时，显示全部数据
			if (TextUtils.isEmpty(keywords)) {
				filteredRequestItems.addAll(requestItems);
			} else {
				// 查询条件不为空时，检索符合条件的数据
				Settings record = null;
				for (int i = 0; i < size; i++) {
					record = (Settings) requestItems.get(i);
					if (record != null && record.getNickname().startsWith(keywords)) {
						filteredRequestItems.add(record);
					}
				}
			}

			// The list is hidden while its items are swapped and shown again only when the request
			// tab is current, so a call made for another tab leaves it hidden.
			requestListView.setVisibility(View.GONE);
			requestAdapter.setItems(filteredRequestItems);
			requestAdapter.notifyDataSetChanged();

			// Both footer flags are false here, whereas setRequests passes requestHasMore[0] as
			// the second flag.
			requestAdapter.setFooterState(false, false);

			// 刷新页面状态
			if (currentTab == TAB_REQUEST) {
				requestListView.setVisibility(View.VISIBLE);
				updateScrollPosition();

				if (filteredRequestItems.size() > 0) {
					bottomBanner.setVisibility(View.VISIBLE);
				} else {
					bottomBanner.setVisibility(View.GONE);
				}
				acceptButton.setVisibility(View.VISIBLE);
				relateButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Draws the empty-state area for one tab, using the flags in statusHelper.
	 */
	private void showEmptyState(String message, int tabToShow) {
		// 初始设置
		emptyView.setVisibility(View.GONE);
		emptyProgressBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		switch (tabToShow) {
		case TAB_REQUEST:
			if (statusHelper.isRequestListEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				// While loading, only the spinner is shown and the message is dropped. Otherwise
				// the given message is shown, or the tab's default hint when the message is null.
				if (statusHelper.isRequestListLoading()) {
					// 显示加载中状态
					emptyProgressBar.setVisibility(View.VISIBLE);
				} else {
					// 显示非加载中状态的提示文字
					if (message == null) {
						emptyText.setText(R.string.me_friends_request_empty_hint);
						emptyText.setVisibility(View.VISIBLE);
					} else {
						emptyText.setText(message);
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}

			break;

		case TAB_ALL:
			if (statusHelper.isFriendListEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				if (statusHelper.isFriendListLoading()) {
					// 显示加载中状态
					emptyProgressBar.setVisibility(View.VISIBLE);
				} else {
					// 显示非加载中状态的提示文字
					if (message == null) {
						emptyText.setText(R.string.me_friends_empty_hint);
						emptyText.setVisibility(View.VISIBLE);
					} else {
						emptyText.setText(message);
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		case TAB_EXCHANGE:
			if (statusHelper.isExchangeListEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				if (statusHelper.isExchangeListLoading()) {
					// 显示加载中状态
					emptyProgressBar.setVisibility(View.VISIBLE);
				} else {
					// 显示非加载中状态的提示文字
					if (message == null) {
						emptyText.setText(R.string.me_friends_exchange_empty_hint);
						emptyText.setVisibility(View.VISIBLE);
					} else {
						emptyText.setText(message);
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}

	/**
	 * Replaces, not appends, the request list. Null or empty input leaves it empty and marks it
	 * empty in statusHelper.
	 */
	private void setRequests(ArrayList requests) {
		requestItems.clear();
		filteredRequestItems.clear();
		// 由于内部执行的是过滤操作，如果在过滤条件的情况下重新载入最新数据，需要在载入前清空过滤条件
		filterEdit.setText("");

		if (requests != null && requests.size() > 0) {
			// 合并到现有数组，并为过滤数据赋值
			requestItems.addAll(requests);
			// The filter box was just cleared, so the filtered copy starts as the full list.
			filteredRequestItems.addAll(requestItems);

			// 刷新listview
			requestListView.setVisibility(View.GONE);
			requestAdapter.setItems(filteredRequestItems);
			requestAdapter.notifyDataSetChanged();

			if (currentTab == TAB_REQUEST) {
				requestListView.setVisibility(View.VISIBLE);
				bottomBanner.setVisibility(View.VISIBLE);
				acceptButton.setVisibility(View.VISIBLE);
				relateButton.setVisibility(View.GONE);
			}

			statusHelper.setRequestListEmpty(false);
			updateScrollPosition();

			// The footer's second flag comes from requestHasMore[0], which this class never
			// changes itself.
			requestAdapter.setFooterState(false, requestHasMore[0]);
		} else {
			requestAdapter.setLoading(false);
			// Both lists were cleared at the top, so this check always holds here and the list is
			// marked empty.
			if (requestItems.size() == 0) {
				statusHelper.setRequestListEmpty(true);
			}
		}
	}

	/**
	 * Replaces the exchange data and rebuilds the sectioned adapter from it. Null or empty input
	 * leaves the map empty and marks the exchange list empty.
	 */
	private void setExchangeData(HashMap data) {
		exchangeMap.clear();
		filteredExchangeMap.clear();
		// 由于内部执行的是过滤操作，如果在过滤条件的情况下重新载入最新数据，需要在载入前清空过滤条件
		filterEdit.setText("");

		if (data != null && !data.isEmpty()) {
			exchangeMap.putAll(data);
			filteredExchangeMap.putAll(data);
			// The old adapter is stopped before it is replaced. The new object is not attached to
			// anything yet, so it is set on exchangeListView below.
			exchangeAdapter.stop();
			exchangeAdapter = new ExchangeSectionAdapter(this);
			ArrayList reqList = (ArrayList) data.get("reqs");
			if (reqList != null && reqList.size() > 0) {
				int reqListSize = reqList.size();
				// Items are copied into new lists, so later removals from exchangeMap by
				// removeItemFromMaps reach the screen only after the adapter is rebuilt.
				ArrayList reqs = new ArrayList();
				for (int i = 0; i < reqListSize; i++) {
					reqs.add(reqList.get(i));
				}
				ExchangeItemAdapter reqAdapter = new ExchangeItemAdapter(this, handler);
				reqAdapter.setItems(reqs);
				// Sections appear in the order they are added: requests first, then confirmations.
				// A group that is missing or empty gets no section.
				exchangeAdapter.addSection(getString(R.string.me_exchange_list_request_title),
						reqAdapter);
			}
			//
			ArrayList confirmList = (ArrayList) data.get("confirms");
			if (confirmList != null && confirmList.size() > 0) {
				int confirmListSize = confirmList.size();
				ArrayList confirms = new ArrayList();
				for (int i = 0; i < confirmListSize; i++) {
					confirms.add(confirmList.get(i));
				}
				ExchangeItemAdapter confirmAdapter = new ExchangeItemAdapter(this, handler);
				confirmAdapter.setItems(confirms);
				exchangeAdapter.addSection(getString(R.string.me_exchange_list_confirm_title),
						confirmAdapter);
			}

			exchangeListView.setVisibility(View.GONE);
			exchangeListView.setAdapter(exchangeAdapter);
			exchangeAdapter.notifyDataSetChanged();

			if (currentTab == TAB_EXCHANGE) {
				exchangeListView.setVisibility(View.VISIBLE);
			}

			statusHelper.setExchangeListEmpty(false);
			updateScrollPosition();
		} else {
			if (exchangeMap.isEmpty()) {
				statusHelper.setExchangeListEmpty(true);
			}
		}
	}

	/**
	 * Locks the filter box during loads, so a filter is not applied to a list that is about to be
	 * replaced.
	 */
	private void setFilterEnabled(boolean isEnable) {
		filterEdit.setEnabled(isEnable);
	}

	/**
	 * Asks only the current tab's adapter to load images, passing the view types 0 through 7, and
	 * then to redraw. The other tabs' adapters are left alone.
	 */
	private void refreshAdapters() {
		ArrayList viewTypeFilter = new ArrayList();
		for (int i = 0; i < 8; i++) {
			viewTypeFilter.add(Integer.valueOf(i));
		}

		switch (currentTab) {
		case TAB_REQUEST:
			requestAdapter.loadImages(viewTypeFilter);
			requestAdapter.notifyDataSetChanged();
			break;

		case TAB_ALL:
			allAdapter.loadImages(viewTypeFilter);
			allAdapter.notifyDataSetChanged();
			break;

		case TAB_EXCHANGE:
			exchangeAdapter.loadImages(viewTypeFilter);
			exchangeAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Same nickname-prefix filter as filterRequests, applied to the friend list. On this tab the
	 * banner and both buttons end up hidden whatever the result.
	 */
	private void filterAllList(String keywords) {
		int size = allItems.size();
		if (size > 0) {
			filteredAllItems.clear();
			// 没有查询条件时，显示全部数据
			if (TextUtils.isEmpty(keywords)) {
				filteredAllItems.addAll(allItems);
			} else {
				// 查询条件不为空时，检索符合条件的数据
				Settings record = null;
				for (int i = 0; i < size; i++) {
					record = (Settings) allItems.get(i);
					if (record != null && record.getNickname().startsWith(keywords)) {
						filteredAllItems.add(record);
					}
				}
			}

			allListView.setVisibility(View.GONE);
			allAdapter.setItems(filteredAllItems);
			allAdapter.notifyDataSetChanged();

			allAdapter.setFooterState(false, false);

			// 刷新页面状态
			if (currentTab == TAB_ALL) {
				allListView.setVisibility(View.VISIBLE);
				updateScrollPosition();

				if (filteredAllItems.size() > 0) {
					bottomBanner.setVisibility(View.GONE);
				} else {
					bottomBanner.setVisibility(View.GONE);
				}

				acceptButton.setVisibility(View.GONE);
				relateButton.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Appends one page of friends. For example, with pageIndex 0 and 20 results the list is
	 * replaced by those 20, and onAllListLoaded then sets pageIndex to 1; the next page of 20 is
	 * appended, giving 40.
	 */
	private void appendAllItems(ArrayList allFriends) {
		// 第一页时清空原有数据
		if (pageIndex == 0) {
			allItems.clear();
			filteredAllItems.clear();
		}
		// 由于内部执行的是过滤操作，如果在过滤条件的情况下重新载入最新数据，需要在载入前清空过滤条件
		filterEdit.setText("");
		if (allFriends != null && allFriends.size() > 0) {
			// 合并到现有数组，并为过滤数据赋值
			allItems.addAll(allFriends);
			filteredAllItems.clear();
			// The filtered copy is rebuilt from the whole accumulated list, because the filter
			// text was just cleared.
			filteredAllItems.addAll(allItems);

			// 刷新listview
			allListView.setVisibility(View.GONE);
			allAdapter.setItems(filteredAllItems);
			allAdapter.notifyDataSetChanged();

			if (currentTab == TAB_ALL) {
				allListView.setVisibility(View.VISIBLE);
				bottomBanner.setVisibility(View.GONE);
				acceptButton.setVisibility(View.GONE);
				relateButton.setVisibility(View.GONE);
			}

			statusHelper.setFriendListEmpty(false);
			// Only the first page scrolls back to the top, so appending later pages does not move
			// the user's position.
			if (pageIndex == 0) {
				updateScrollPosition();
			}
			allAdapter.setFooterState(false, allHasMore[0]);
		} else {
			// A null or empty page leaves earlier pages in place and marks the list empty only if
			// nothing was ever loaded.
			allAdapter.setLoading(false);
			if (allItems.size() == 0) {
				statusHelper.setFriendListEmpty(true);
			}
		}

	}

	private String getFilterText() {
		return filterEdit.getText().toString();
	}

	/**
	 * Filters each exchange group by nickname prefix and rebuilds the sections. For example, with
	 * reqs [Joe, Ann] and confirms [Ann], the keyword "Jo" gives a request section holding Joe and
	 * no confirm section. If the map is empty, nothing happens.
	 */
	private void filterExchangeMap(String keywords) {
		if (!exchangeMap.isEmpty()) {
			filteredExchangeMap.clear();
			// 没有查询条件时，显示全部数据
			if (TextUtils.isEmpty(keywords)) {
				filteredExchangeMap.putAll(exchangeMap);
			} else {
				// 查询条件不为空时，按昵称检索各分组中符合条件的数据
				for (String key : (Set<String>) exchangeMap.keySet()) {
					ArrayList arrayList = (ArrayList) exchangeMap.get(key);
					ArrayList matched = new ArrayList();
					int listSize = arrayList.size();
					for (int i = 0; i < listSize; i++) {
						PhoneExchange exchange = (PhoneExchange) arrayList.get(i);
						if (exchange != null && exchange.nickname.startsWith(keywords)) {
							matched.add(exchange);
						}
					}
					// Every key gets an entry, even if it holds an empty list; the section
					// building below then skips that group.
					filteredExchangeMap.put(key, matched);
				}
			}

			// The section rebuild is the same as in setExchangeData, except that it reads
			// filteredExchangeMap and leaves the statusHelper flags alone.
			exchangeAdapter.stop();
			exchangeAdapter = new ExchangeSectionAdapter(this);
			ArrayList reqList = (ArrayList) filteredExchangeMap.get("reqs");
			if (reqList != null && reqList.size() > 0) {
				int reqListSize = reqList.size();
				ArrayList reqs = new ArrayList();
				for (int i = 0; i < reqListSize; i++) {
					reqs.add(reqList.get(i));
				}
				ExchangeItemAdapter reqAdapter = new ExchangeItemAdapter(this, handler);
				reqAdapter.setItems(reqs);
				exchangeAdapter.addSection(getString(R.string.me_exchange_list_request_title),
						reqAdapter);
			}
			//
			ArrayList confirmList = (ArrayList) filteredExchangeMap.get("confirms");
			if (confirmList != null && confirmList.size() > 0) {
				int confirmListSize = confirmList.size();
				ArrayList confirms = new ArrayList();
				for (int i = 0; i < confirmListSize; i++) {
					confirms.add(confirmList.get(i));
				}
				ExchangeItemAdapter confirmAdapter = new ExchangeItemAdapter(this, handler);
				confirmAdapter.setItems(confirms);
				exchangeAdapter.addSection(getString(R.string.me_exchange_list_confirm_title),
						confirmAdapter);
			}

			exchangeListView.setVisibility(View.GONE);
			exchangeListView.setAdapter(exchangeAdapter);
			exchangeAdapter.notifyDataSetChanged();

			if (currentTab == TAB_EXCHANGE) {
				exchangeListView.setVisibility(View.VISIBLE);
			}

			updateScrollPosition();
		}
	}

	/**
	 * Shows the current tab's list, hides the other two, and either loads data or reapplies the
	 * current filter. It ends by redrawing the empty state. Most list changes in this class end up
	 * here.
	 */
	private void refreshTabs() {

		switch (currentTab) {
		case TAB_REQUEST:
			if (requestItems.size() == 0) {
				// 控制listview可见性
				requestListView.setVisibility(View.VISIBLE);
				// The list is made visible before the load, so results from the handler show
				// without a further visibility change.
				handler.sendEmptyMessage(MSG_TYPE_LOAD);
			} else {
				filterRequests(getFilterText());
			}
			allListView.setVisibility(View.GONE);
			exchangeListView.setVisibility(View.GONE);
			if (filteredRequestItems.size() > 0) {
				bottomBanner.setVisibility(View.VISIBLE);
				acceptButton.setVisibility(View.VISIBLE);
				relateButton.setVisibility(View.GONE);
			} else {
				bottomBanner.setVisibility(View.GONE);
			}
			break;
		case TAB_ALL:
			if (allItems.size() == 0) {
				// 控制listview可见性
				allListView.setVisibility(View.VISIBLE);
				// Reset so that appendAllItems treats the coming result as the first page and
				// replaces the list.
				pageIndex = 0;
				handler.sendEmptyMessage(MSG_TYPE_LOAD);
			} else {
				filterAllList(getFilterText());
			}
			requestListView.setVisibility(View.GONE);
			exchangeListView.setVisibility(View.GONE);
			if (filteredAllItems.size() > 0) {
				bottomBanner.setVisibility(View.GONE);
				acceptButton.setVisibility(View.GONE);
				relateButton.setVisibility(View.GONE);
			} else {
				bottomBanner.setVisibility(View.GONE);
			}
			break;
		case TAB_EXCHANGE:
			if (exchangeMap.isEmpty()) {
				// 控制listview可见性
				exchangeListView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_TYPE_LOAD);
			} else {
				filterExchangeMap(getFilterText());
			}
			requestListView.setVisibility(View.GONE);
			allListView.setVisibility(View.GONE);
			bottomBanner.setVisibility(View.GONE);
			break;
		}

		// A null message means the tab's default hint is shown when the list is marked empty and
		// not loading.
		showEmptyState(null, currentTab);
	}

	/** 回到列表顶部 */
	private void updateScrollPosition() {
		// Setting stackFromBottom to true and back to false makes the ListView lay its rows out
		// again from the top, which brings the first item into view. This is the only scrolling
		// mechanism the method uses.
		switch (currentTab) {
		case TAB_REQUEST:
			if (!requestListView.isStackFromBottom()) {
				requestListView.setStackFromBottom(true);
			}
			requestListView.setStackFromBottom(false);
			break;
		case TAB_ALL:
			if (!allListView.isStackFromBottom()) {
				allListView.setStackFromBottom(true);
			}
			allListView.setStackFromBottom(false);
			break;

		case TAB_EXCHANGE:
			if (!exchangeListView.isStackFromBottom()) {
				exchangeListView.setStackFromBottom(true);
			}
			exchangeListView.setStackFromBottom(false);
			break;
		}
	}

	/**
	 * Each call should be matched by a hideLoading.
	 */
	private void showLoading() {
		progressHelper.begin();
		titleProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		progressHelper.end();
		// The title spinner is hidden only once progressHelper reports idle after end(), so
		// overlapping operations keep it visible until the last one ends.
		if (progressHelper.isIdle()) {
			titleProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * These static accessors take the activity as their first argument and read or write its
	 * private state.
	 */
	public static int getInitialTab(PageFriendsWithReqAndExh exh) {
		return exh.initialTab;
	}

	/**
	 * Only stores the value; the views change only when refreshTabs runs afterwards.
	 */
	public static int setCurrentTab(PageFriendsWithReqAndExh exh, int tab) {
		exh.currentTab = tab;
		return tab;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Setting this to 0 makes the next appendAllItems replace the friend list instead of appending
	 * to it.
	 */
	public static int setPageIndex(PageFriendsWithReqAndExh exh, int pageIndex) {
		exh.pageIndex = pageIndex;
		return pageIndex;
	}

	/**
	 * The static wrappers below forward to the private filter, refresh and text methods unchanged.
	 */
	public static void refreshTabsOf(PageFriendsWithReqAndExh exh) {
		exh.refreshTabs();
	}

	public static void filterRequestsOf(PageFriendsWithReqAndExh exh, String keywords) {
		exh.filterRequests(keywords);
	}

	public static void filterAllListOf(PageFriendsWithReqAndExh exh, String keywords) {
		exh.filterAllList(keywords);
	}

	public static void filterExchangeMapOf(PageFriendsWithReqAndExh exh, String keywords) {
		exh.filterExchangeMap(keywords);
	}

	public static String getFilterTextOf(PageFriendsWithReqAndExh exh) {
		return exh.getFilterText();
	}

	public static int getCurrentTab(PageFriendsWithReqAndExh exh) {
		return exh.currentTab;
	}

	public static ListView getExchangeListView(PageFriendsWithReqAndExh exh) {
		return exh.exchangeListView;
	}

	public static ExchangeSectionAdapter getExchangeAdapter(PageFriendsWithReqAndExh exh) {
		return exh.exchangeAdapter;
	}

	public static MessageHandler getHandler(PageFriendsWithReqAndExh exh) {
		return exh.handler;
	}

	public static FriendsTaskState getStatusHelper(PageFriendsWithReqAndExh exh) {
		return exh.statusHelper;
	}

	public static ArrayList getFilteredRequestItems(PageFriendsWithReqAndExh exh) {
		return exh.filteredRequestItems;
	}

	/**
	 * Returns the array itself, so a write to element 0 through it changes what setRequests passes
	 * to the footer.
	 */
	public static boolean[] getRequestHasMore(PageFriendsWithReqAndExh exh) {
		return exh.requestHasMore;
	}

	public static int getPageIndex(PageFriendsWithReqAndExh exh) {
		return exh.pageIndex;
	}

	/**
	 * Returns the array itself, so a write to element 0 through it changes what appendAllItems and
	 * onAllListLoaded read.
	 */
	public static boolean[] getAllHasMore(PageFriendsWithReqAndExh exh) {
		return exh.allHasMore;
	}

	/** 准备加载好友请求列表，返回请求地址 */
	public static String prepareRequestListLoad(PageFriendsWithReqAndExh exh) {
		// Turns the spinner on, redraws the empty state and locks the filter. The filter stays
		// locked until onRequestListLoaded or finishRequestListLoad unlocks it.
		exh.showLoading();
		// The empty state is drawn for currentTab, which is not necessarily the tab being loaded.
		exh.showEmptyState(null, exh.currentTab);
		exh.setFilterEnabled(false);
		return TipUrls.friendRequestsUrl();
	}

	/** 准备加载全部好友列表，返回请求地址 */
	public static String prepareFriendListLoad(PageFriendsWithReqAndExh exh) {
		exh.showLoading();
		exh.showEmptyState(null, exh.currentTab);
		exh.setFilterEnabled(false);
		int userId = exh.userId;
		int pageIndex = exh.pageIndex;
		return TipUrls.friendListUrl(userId);
	}

	/** 准备加载交换列表，返回请求地址 */
	public static String prepareExchangeListLoad(PageFriendsWithReqAndExh exh) {
		exh.showLoading();
		exh.showEmptyState(null, exh.currentTab);
		exh.setFilterEnabled(false);
		List param = new ArrayList();
		// The exchange list URL carries a single do=getExchangePhoneList parameter.
		param.add(new NameValuePair("do", "getExchangePhoneList"));
		return TipUrls.exchangeUrl(param);
	}

	/**
	 * The finish methods undo the matching prepare or start step. Those for the three lists unlock
	 * the filter, clear the loading flags and call hideLoading; the remove-friend and
	 * exchange-action ones only clear their busy flag.
	 */
	public static void finishRequestListLoad(PageFriendsWithReqAndExh exh) {
		exh.setFilterEnabled(true);
		exh.requestAdapter.setLoading(false);
		exh.statusHelper.setRequestListLoading(false);
		exh.hideLoading();
	}

	public static void finishFriendListLoad(PageFriendsWithReqAndExh exh) {
		exh.setFilterEnabled(true);
		exh.allAdapter.setLoading(false);
		exh.statusHelper.setFriendListLoading(false);
		exh.hideLoading();
	}

	public static void finishExchangeListLoad(PageFriendsWithReqAndExh exh) {
		exh.setFilterEnabled(true);
		exh.statusHelper.setExchangeListLoading(false);
		exh.hideLoading();
	}

	public static void finishDecideRequest(PageFriendsWithReqAndExh exh) {
		exh.statusHelper.setDecidingRequest(false);
		exh.hideLoading();
	}

	public static void showLoadingOf(PageFriendsWithReqAndExh exh) {
		exh.showLoading();
	}

	/**
	 * The activity argument is not used; the URL depends only on the constant passed in.
	 */
	public static String getFriendOperationUrl(PageFriendsWithReqAndExh exh) {
		return TipUrls.friendOperationUrl(1);
	}

	public static void finishAcceptAll(PageFriendsWithReqAndExh exh) {
		exh.statusHelper.setAcceptingAll(false);
		exh.hideLoading();
	}

	public static void finishRemoveFriend(PageFriendsWithReqAndExh exh) {
		exh.statusHelper.setRemovingFriend(false);
	}

	public static void finishExchangeAction(PageFriendsWithReqAndExh exh) {
		exh.statusHelper.setHandlingExchange(false);
	}

	/**
	 * All eight showConfirmDialogFor methods call the same inherited showConfirmDialog with the
	 * same arguments.
	 */
	public static void showConfirmDialogForTab(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForFilter(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForRequest(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForFriend(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForExchange(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForScroll(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForAccept(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	public static void showConfirmDialogForRelate(PageFriendsWithReqAndExh exh, String title,
			String message, String extra, int type) {
		exh.showConfirmDialog(title, message, extra, type);
	}

	/**
	 * Handles one page of the friend list. Success with items appends them and advances pageIndex;
	 * success with null items changes nothing. An error or invalid status goes through
	 * appendAllItems(null), which marks the list empty only if nothing was loaded before.
	 */
	public static void onAllListLoaded(PageFriendsWithReqAndExh exh, LoadResult2 result, Exception ex) {
		exh.statusHelper.setFriendListLoading(false);
		String errorMsg = null;
		if (result.status != null && result.status.isValid()) {
			result.status.process(exh);
			if (result.status.isSuccess()) {
				if (result.items != null) {
					// The list's loading state takes the current value of allHasMore[0] before the
					// items are appended.
					exh.allListView.setLoading(exh.allHasMore[0]);
					exh.appendAllItems(result.items);
					// 改变页码
					exh.pageIndex++;
				}
			} else if (result.status.isError()) {
				if (!result.status.isHandleable()) {
					// A status that cannot be handled becomes an ApiException, whose message
					// reaches showEmptyState below.
					ex = new ApiException(result.status.getErrorMessage());
				} else {
					// When handleError returns true, the method returns at once: the empty state,
					// hideLoading, the image reload and the filter unlock below are all skipped.
					if (result.status.handleError(exh, result.status)) {
						return;
					}
				}
				exh.appendAllItems(null);
			}
		} else {
			exh.appendAllItems(null);
		}

		errorMsg = null;
		if (ex != null) {
			errorMsg = ErrorDisplay.getMessage(ex);
		}

		// The error text shows only if the current tab's list is marked empty and not loading.
		exh.showEmptyState(errorMsg, exh.currentTab);
		exh.hideLoading();
		exh.refreshAdapters();
		// 释放锁定过滤器
		exh.setFilterEnabled(true);
	}

	/**
	 * Same flow as onAllListLoaded, but setRequests replaces the whole list, so no page counter
	 * changes.
	 */
	public static void onRequestListLoaded(PageFriendsWithReqAndExh exh, LoadResult2 result, Exception ex) {
		exh.statusHelper.setRequestListLoading(false);
		String errorMsg = null;
		if (result.status != null && result.status.isValid()) {
			result.status.process(exh);
			if (result.status.isSuccess()) {
				if (result.items != null) {
					exh.requestListView.setLoading(exh.requestHasMore[0]);
					exh.setRequests(result.items);
				}
			} else if (result.status.isError()) {
				if (!result.status.isHandleable()) {
					ex = new ApiException(result.status.getErrorMessage());
				} else {
					if (result.status.handleError(exh, result.status)) {
						return;
					}
				}
				exh.setRequests(null);
			}
		} else {
			exh.setRequests(null);
		}

		errorMsg = null;
		if (ex != null) {
			errorMsg = ErrorDisplay.getMessage(ex);
		}

		exh.showEmptyState(errorMsg, exh.currentTab);
		exh.hideLoading();
		exh.refreshAdapters();
		// 释放锁定过滤器
		exh.setFilterEnabled(true);
	}

	/**
	 * Same flow for exchanges. Success with null data leaves the existing map and sections
	 * untouched.
	 */
	public static void onExchangeListLoaded(PageFriendsWithReqAndExh exh, ExchangeListResult result,
			Exception ex) {
		exh.statusHelper.setExchangeListLoading(false);
		String errorMsg = null;
		if (result.status != null && result.status.isValid()) {
			result.status.process(exh);
			if (result.status.isSuccess()) {
				if (result.data != null) {
					exh.setExchangeData(result.data);
				}
			} else if (result.status.isError()) {
				if (!result.status.isHandleable()) {
					ex = new ApiException(result.status.getErrorMessage());
				} else {
					if (result.status.handleError(exh, result.status)) {
						return;
					}
				}
				exh.setExchangeData(null);
			}
		} else {
			exh.setExchangeData(null);
		}

		errorMsg = null;
		if (ex != null) {
			errorMsg = ErrorDisplay.getMessage(ex);
		}

		exh.showEmptyState(errorMsg, exh.currentTab);
		exh.hideLoading();
		exh.refreshAdapters();
		// 释放锁定过滤器
		exh.setFilterEnabled(true);
	}

	/** 接受当前显示的全部好友请求后的处理 */
	public static void onAcceptAllDone(PageFriendsWithReqAndExh exh, PushResult result, Exception ex) {
		// Runs after all currently filtered requests were accepted. For example, with 5 requests
		// and a filter showing 2, accepting moves those 2 to the friend list (if it is loaded) and
		// leaves 3 requests.
		exh.statusHelper.setAcceptingAll(false);
		exh.hideLoading();
		// 显示通用处理错误信息
		if (result != null && result.status != null && result.status.isValid()) {
			result.status.process(exh);

			// 是否处理成功
			if (result.success) {
				Toast.makeText(exh, R.string.me_friends_request_success,
						Toast.LENGTH_SHORT).show();
				// Accepted users are added only when the friend list is already loaded. An empty
				// list stays empty, so refreshTabs will later load it in full.
				if (exh.allItems.size() > 0) {
					exh.allItems.addAll(exh.filteredRequestItems);
				}
				// removeAll uses equals on the filtered elements. The filtered list is cleared and
				// the tabs refreshed only if at least one request was removed.
				if (exh.requestItems.removeAll(exh.filteredRequestItems)) {
					exh.filteredRequestItems.clear();
					exh.refreshTabs();
				}
			} else {
				if (result.status.isError()) {
					if (!result.status.isHandleable()) {
						// 错误信息
						ex = new ApiException(result.status.getErrorMessage());
					} else {
						if (result.status.handleError(exh, result.status)) {
							return;
						}
					}
				}
			}
		}

		if (ex != null) {
			ErrorDisplay.show(exh, ex);
		}
	}

	public static void onRequestDecided(PageFriendsWithReqAndExh exh, PushResult result, Exception ex,
			int userId, int relationover) {
		// relationover 1 means the request was accepted, and the accepted user is then added to a
		// loaded friend list. Any other value is treated as a denial.
		exh.statusHelper.setDecidingRequest(false);
		exh.hideLoading();
		// 显示通用处理错误信息
		if (result != null && result.status != null && result.status.isValid()) {
			result.status.process(exh);

			// 是否处理成功
			if (result.success) {
				if (relationover == 1) {
					Toast.makeText(exh, R.string.me_friends_request_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(exh, R.string.me_friends_request_deny_success,
							Toast.LENGTH_SHORT).show();
				}

				Settings tmpItem = null;
				int itemPosition = -1;

				// Linear search for the first request from userId. If none is found, the lists
				// stay as they are and no refresh happens.
				for (int i = 0, listSize = exh.requestItems.size(); i < listSize; i++) {
					tmpItem = (Settings) exh.requestItems.get(i);
					if (tmpItem != null && tmpItem.getUserId() == userId) {
						itemPosition = i;
						break;
					}
				}

				if (itemPosition > -1) {
					exh.requestItems.remove(itemPosition);
					// 如果有同意标识，添加到联系人列表
					if (relationover == 1 && exh.allItems.size() > 0) {
						// tmpItem still holds the matched element, because the loop breaks on the
						// match.
						exh.allItems.add(tmpItem);
					}
					//
					exh.refreshTabs();
				}
			} else {
				if (result.status.isError()) {
					if (!result.status.isHandleable()) {
						// 错误信息
						ex = new ApiException(result.status.getErrorMessage());
					} else {
						if (result.status.handleError(exh, result.status)) {
							return;
						}
					}
				}
			}
		}

		if (ex != null) {
			ErrorDisplay.show(exh, ex);
		}
	}

	// 处理用户交换请求的操作结果
	public static void onExchangeActionDone(PageFriendsWithReqAndExh exh, PushResult result,
			Exception ex, PhoneExchange exchange, int exchangeAction) {
		// Unlike the other action results, this one does not call hideLoading.
		exh.statusHelper.setHandlingExchange(false);
		// 显示通用处理错误信息
		if (result != null && result.status != null && result.status.isValid()) {
			result.status.process(exh);

			// 是否处理成功
			if (result.success) {
				if (exchangeAction == EXCHANGE_ACTION_ACCEPT) {
					Toast.makeText(exh, R.string.me_friends_exchange_accept_success,
							Toast.LENGTH_SHORT).show();

					// A successful accept opens the exchange detail screen with the exchange
					// object as the extra.
					Intent exchangeIntent = new Intent(exh,
							PageExchangePhoneDetail.class);
					exchangeIntent.putExtra(
							"com.quararex.uvanmobile.PageExchangePhoneDetail.nickname", exchange);
					exh.startActivity(exchangeIntent);
				} else if (exchangeAction == EXCHANGE_ACTION_DENY) {
					Toast.makeText(exh, R.string.me_friends_exchange_deny_success,
							Toast.LENGTH_SHORT).show();
				} else if (exchangeAction == EXCHANGE_ACTION_DOWNLOAD) {
					Toast.makeText(exh, R.string.me_friends_exchange_download_success,
							Toast.LENGTH_SHORT).show();
					// A successful download opens the add-contact screen with the nickname and
					// phone. The portrait is attached later in onActivityResult.
					ContactHelper.getInstance().addContact(exh,
							exchange.nickname,
							String.valueOf(exchange.phone), REQUEST_ADD_CONTACT);
					// This is assigned after addContact returns, which is before the result of the
					// contact screen is delivered, so onActivityResult sees this exchange.
					exh.pendingExchange = exchange;
				} else {
					Toast.makeText(exh,
							R.string.me_friends_exchange_confirm_ignore_success,
							Toast.LENGTH_SHORT).show();
				}

				// After any successful action, the exchange is removed from exchangeMap and the
				// tabs are refreshed.
				exh.removeItemFromMaps(exchange.id);

			} else {
				if (result.status.isError()) {
					if (!result.status.isHandleable()) {
						// 错误信息
						ex = new ApiException(result.status.getErrorMessage());
					} else {
						if (result.status.handleError(exh, result.status)) {
							return;
						}
					}
				}
			}
		}

		if (ex != null) {
			ErrorDisplay.show(exh, ex);
		}
	}

	public static void onFriendRemoved(PageFriendsWithReqAndExh exh, PushResult result, Exception ex,
			int userId) {
		// Unlike the other results, result itself is not checked for null before its status is
		// read.
		exh.statusHelper.setRemovingFriend(false);
		// 显示通用处理错误信息
		if (result.status != null && result.status.isValid()) {
			result.status.process(exh);

			// 是否处理成功
			if (result.success) {
				// 标记附近和全球好友列表需要重新加载完整数据
				exh.prefsEditor.putBoolean("FRIENDS_NEARBY_NEED_FULL_DATA", true)
						.commit();
				exh.prefsEditor.putBoolean("FRIENDS_WORLDWIDE_NEED_FULL_DATA", true)
						.commit();

				Toast.makeText(exh, R.string.me_friends_remove_success,
						Toast.LENGTH_SHORT).show();

				// 删除元素
				Settings item = null;
				int idx = -1;
				// Linear search for the first friend with userId. If none matches, the list is
				// left unchanged and no refresh happens.
				int listSize = exh.allItems.size();
				for (int i = 0; i < listSize; i++) {
					item = (Settings) exh.allItems.get(i);
					if (item != null && item.getUserId() == userId) {
						idx = i;
						break;
					}
				}

				if (idx > -1) {
					exh.allItems.remove(idx);

					// Only allItems is edited, and refreshTabs rebuilds filteredAllItems from it
					// by the current filter text.
					exh.refreshTabs();
				}
			} else {
				if (result.status.isError()) {
					if (!result.status.isHandleable()) {
						// 错误信息
						ex = new ApiException(result.status.getErrorMessage());
					} else {
						if (result.status.handleError(exh, result.status)) {
							return;
						}
					}
				}
			}
		}

		if (ex != null) {
			ErrorDisplay.show(exh, ex);
		}
	}
}
