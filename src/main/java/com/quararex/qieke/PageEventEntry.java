/*
 * Shows special events near the device's location in a cover-flow gallery, with an empty/loading
 * widget in its place when there is nothing to show. A refresh is requested by posting message 306
 * to the callback handler, from onCreate, from the refresh menu item and from location updates.
 * fetchEvents builds the request URL, shows any cached list at once and returns the URL, and
 * handleEventResponse applies a server reply to the list and flags. The static methods give
 * outside listeners and handlers access to the private views and state. The EventTaskController
 * holds the feed flag and the event and text running flags, and every UI refresh reads them.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.SpecialEvent;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import pl.polidea.coverflow.CoverFlow;

import unnamed.BaseResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.EventMessageHandler;
import unnamed.EventTaskController;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.PageEventEntryItemClickListener;
import unnamed.PageEventEntryRefreshListener;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialEventGalleryAdapter;
import unnamed.TypeCodeMapper;

public class PageEventEntry extends LocationActivity {

	// 日志标签
	private static final String TAG = PageEventEntry.class.getSimpleName();

	/** 状态与回调句柄 */
	private EventTaskController viewState;
	/**
	 * Reached from outside through getHandler; every refresh path in this class posts message 306
	 * to it.
	 */
	private CallbackHandler handler;
	// UI视图
	private CustomEmptyLoading emptyLoading;
	private View galleryLayout;
	private CoverFlow coverFlow;
	private SpecialEventGalleryAdapter adapter;

	/** 数据 */
	private ArrayList<BaseResult> events;

	// 图片类型
	private int imgType=0;
	/**
	 * Gallery item size in pixels; -1 means not computed, and onCreate only passes positive values
	 * to the cover flow.
	 */
	private float itemWidth = -1;
	private float itemHeight = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化状态与回调句柄
		viewState = new EventTaskController();
		handler = new CallbackHandler(new EventMessageHandler(this));
		// 初始化数据
		events = new ArrayList<BaseResult>();
		
		// The two sizes are swapped if needed so ww is the long edge and hh the short one, which
		// gives the same item size in either orientation.
		float ww = getResources().getDisplayMetrics().widthPixels;
		float hh = getResources().getDisplayMetrics().heightPixels;
		if(ww > 0 && hh > 0){
			// 保证ww为长边，hh为短边
			if(ww<=hh){
				float www = ww;
				ww = hh;
				hh = www;
			}
			// Sizes scale from a 320-pixel short edge: on 480x320, itemWidth is 228 and itemHeight
			// 280; on 1280x720, itemWidth is 513 and, since 1280/720 is about 1.78, itemHeight is
			// 712.5.
			itemWidth = 228F * hh / 320F;
			float ar = ww / hh;
			// Screens wider than 1.66:1 get taller items and imgType 1, which fetchEvents sends to
			// the server; 800x480 gives about 1.667 and so qualifies.
			if(ar > 1.66F){
				imgType = 1;
				itemHeight = 316.66666F * hh / 320F;
			}else{
				itemHeight = 280F * hh / 320F;
			}
		}

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_event_entry);

		// 无数据及消息
		emptyLoading = (CustomEmptyLoading) findViewById(R.id.event_entry_empty_loading);
		// The widget starts in load state 4, the state updateEmptyState uses while a task is
		// running.
		emptyLoading.setLoadState(4);
		emptyLoading.setButtonMode(1);
		emptyLoading.setSingleButtonText(R.string.common_refresh);
		emptyLoading.setSingleClickListener(new PageEventEntryRefreshListener(this));

		galleryLayout = findViewById(R.id.event_entry_gallery_ll);
		coverFlow = (CoverFlow) findViewById(R.id.event_entry_coverflow);
		adapter = new SpecialEventGalleryAdapter(this);
		if(itemWidth > 0){
			coverFlow.setItemWidth(itemWidth);
		}
		if(itemHeight > 0){
			coverFlow.setItemHeight(itemHeight);
		}
		coverFlow.setAdapter(adapter);
		coverFlow.setMaxRotation(30);
		coverFlow.setOnItemClickListener(new PageEventEntryItemClickListener(this));

		// 如果未刷新过，则刷新内容
		if (!viewState.getFeedFlag()) {
			// A fetch is requested only if no feed has been loaded yet.
			handler.sendEmptyMessage(306);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加菜单
		menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
		// Id 1 is the item that onPrepareOptionsMenu looks up and onOptionsItemSelected handles.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 相应控制菜单项的可见及可用
		MenuItem refresh = menu.findItem(1);
		// Refresh is enabled only while neither the event task nor the text task runs, so the menu
		// cannot start a refresh over one.
		if (!viewState.isEventRunning() && !viewState.isTextRunning()) {
			refresh.setEnabled(true);
		} else {
			refresh.setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 处理菜单项事件
		switch (item.getItemId()) {
		case 1:
			// Posts the same message as the first load in onCreate.
			handler.sendEmptyMessage(306);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// 取消任务并释放资源
		if (viewState != null) {
			// Tasks are cancelled before the adapter stops loading and the widget is released.
			viewState.cancelAll();
		}
		adapter.cancelLoading();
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
		// The title bar is synced on each resume so it matches the current task state.
		super.onResume();
		// 根据当前状态更新标题
		updateTabGroup();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Location-change callback: a fetch is posted only when the last known location is not
		// stale, no feed is loaded yet and neither task is running, so repeated updates don't
		// stack requests.
		super.update(observable, data);
		// 位置变化时自动刷新
		if (!QKLocation.isLastKnownStale() && !viewState.getFeedFlag() && !viewState.isEventRunning() && !viewState.isTextRunning()) {
			handler.sendEmptyMessage(306);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, BACK is handed to the parent and its result returned.
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据上下文更新标题栏
	 * */
	private void updateTabGroup() {
		// The parent is cast to PageMainTabGroup, so this needs that parent; the title bar shows
		// while any task runs and hides otherwise.
		if (viewState.isAnyRunning()) {
			((PageMainTabGroup) getParent()).showTitleBar();
		} else {
			((PageMainTabGroup) getParent()).hideTitleBar();
		}
	}

	/**
	 * 更新界面状态
	 * 
	 * @param message
	 *            无数据情况时的消息
	 */
	private void updateEmptyState(final String message) {
		// 更新标题
		updateTabGroup();

		// The gallery needs both a non-empty list and the feed flag; any message in this case
		// appears as a toast over the gallery.
		if (events != null && !events.isEmpty() && viewState.getFeedFlag()) {// 成功获取现景中的事件
			// 有数据，则加载数据/提示出错信息
			galleryLayout.setVisibility(View.VISIBLE);
			emptyLoading.setLoadState(3);
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();// Activity独立直接使用Toast
			}
		} else {// 没有相关现景事件
				// 无数据，则加载中/无数据/提示信息
			galleryLayout.setVisibility(View.GONE);
			// With no data, state 4 is used while any task runs, and state 5 with a hint
			// otherwise.
			if (viewState.isAnyRunning()) {
				emptyLoading.setLoadState(4);
			} else {
				emptyLoading.setLoadState(5);
				// A null or empty message falls back to the default hint, so a reply with no error
				// and no data shows that hint.
				String hint = TextUtils.isEmpty(message) ? getString(R.string.event_entry_empty_hint) : message;
				emptyLoading.setHintText(hint);
			}
		}
	}

	/**
	 * 更新事件列表
	 * 
	 * @param list
	 *            数据集
	 */
	private void updateEventList(final ArrayList<BaseResult> list) {
		// A null list leaves the current events untouched; an empty list clears them.
		if (list != null) {
			// Contents are copied into the existing list, so the adapter and getEvents keep
			// referring to the same object.
			events.clear();
			events.addAll(list);
			coverFlow.setVisibility(View.GONE);
			adapter.setItems(events);
			coverFlow.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 开始加载事件列表
	 * 
	 * @param loc
	 *            定位信息
	 */
	private String fetchEvents(final QKLocation loc) {
		// 更新界面状态
		updateEmptyState(null);

		// loc must be non-null; its text forms of latitude, longitude and accuracy go straight
		// into the query.
		String lat = loc.getLatitudeText();
		String lng = loc.getLongitudeText();
		String geo = TypeCodeMapper.codeForType(3);
		String acc = loc.getAccuracyText();
		// imgType comes from the screen aspect ratio worked out in onCreate.
		int imgType_ = imgType;
		// 组装参数
		List<SortableNameValuePair> nvps = new ArrayList<SortableNameValuePair>();
		nvps.add(new SortableNameValuePair("do", "getActsList"));
		nvps.add(new SortableNameValuePair("lat", lat));
		nvps.add(new SortableNameValuePair("lng", lng));
		nvps.add(new SortableNameValuePair("geo", geo));
		nvps.add(new SortableNameValuePair("acc", acc));
		// Always asks for the first page of up to 20 events.
		nvps.add(new SortableNameValuePair("page", String.valueOf(0)));
		nvps.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
		nvps.add(new SortableNameValuePair("imgType", String.valueOf(imgType_)));

		// The built URL is used for the cache lookup below and is also the return value.
		String url = QKApiUtil.buildUrl(nvps);

		try {
			boolean[] reloadFlag = new boolean[1];
			// 获取缓存
			InCommonResult currentResult = ImageRequestManager.getInstance().getSpecialEventList(url, reloadFlag, true, false);
			// With no cached list, the UI stays as updateEmptyState(null) left it at the top.
			if (currentResult == null || currentResult.items == null || currentResult.items.isEmpty()) {
				// 没找到当前位置的事件缓存，显示空
			} else {
				// 显示当前位置的事件缓存
				updateEventList(currentResult.items);
				// Shown before any server reply, so cached events appear at once.
				updateEmptyState(null);
				Logger.getInstance().info(TAG, "cache shown");
			}
		} catch (Exception e) {
			// Lookup errors are only logged; the URL is still returned.
			Logger.getInstance().error(TAG, e);
		}

		return url;
	}

	/**
	 * 根据经纬度获取相关现景事件列表
	 * */
	public static String loadEventsForLocation(final PageEventEntry thisActivity, final QKLocation loc) {
		// Public entry to fetchEvents for outside callers; returns the request URL.
		return thisActivity.fetchEvents(loc);
	}

	public static CallbackHandler getHandler(final PageEventEntry thisActivity) {
		return thisActivity.handler;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static void forwardHandlerMessage(final PageEventEntry thisActivity, final CallbackHandler handler, final int arg1, final int arg2) {
		// Passes the handler and both arguments to the inherited startUpdates.
		thisActivity.startUpdates(handler, arg1, arg2);
	}

	/**
	 * Every path clears the event-running flag and refreshes the empty state, including a login
	 * failure that handleResponse consumes, which then returns without an error message.
	 */
	public static void handleEventResponse(final PageEventEntry thisActivity, final InCommonResult result, final Exception inputEx) {
		// ex starts as the caller's exception and is replaced by a QKException when the server
		// returns an ordinary error code.
		Exception ex = inputEx;
		if (result != null && result.response != null && result.response.isOk()) {
			// 成功获取服务器返回信息
			result.response.saveAutoLogin(thisActivity);
			// An OK reply with neither code 100 nor a response code falls through with only the
			// caller's exception, if any.
			if (result.response.isCode100()) {
				// 更新附近列表
				if (result.items != null) {
					thisActivity.updateEventList(result.items);
					// An empty list sets the feed flag at once; otherwise the first event's image
					// decides whether the flag waits for a text task.
					if (thisActivity.events.isEmpty()) {
						// 更新flag
						thisActivity.viewState.setFeedFlag(true);
					} else {
						// 数据不为空，则加载第一条数据
						BaseResult firstObj = thisActivity.events.get(0);
						if (firstObj != null) {
							// Items are cast to SpecialEvent, so every entry in the list must be
							// one.
							SpecialEvent firstEvent = (SpecialEvent) firstObj;
							// If the first image is not cached, a text task loads it and the feed
							// flag stays unset; showError and showEmptyState set it when they
							// clear the text-running flag.
							if (!TextUtils.isEmpty(firstEvent.imgUrl) && ImageRequestManager.getInstance().getCacheEntry(firstEvent.imgUrl) == null) {
								// 加载第一条的图片
								thisActivity.viewState.startTextTask(thisActivity, firstEvent.imgUrl);
							} else {
								// 更新flag
								thisActivity.viewState.setFeedFlag(true);
							}
						} else {
							// 更新flag
							thisActivity.viewState.setFeedFlag(true);
						}
					}
				}
			} else if (result.response.hasResponseCode()) {
				// Only special codes go to handleResponse; if it declines, ex keeps the caller's
				// value.
				if (result.response.isSpecialCode()) {
					// 需要登录：跳转或提示
					if (result.response.handleResponse(thisActivity, result.response)) {
						// 已处理跳转
						thisActivity.viewState.setEventRunning(false);
						thisActivity.updateEmptyState(null);
						return;
					}
				} else {
					// 出错信息
					ex = new QKException(result.response.getMessage());
				}
			}
		}
		// 更新loading状态
		thisActivity.viewState.setEventRunning(false);
		// With no exception, message stays null and updateEmptyState shows the default hint when
		// there is no data.
		String message = null;
		if (ex != null) {
			// 获取错误信息
			message = ErrorHandler.getErrorMessage(thisActivity, ex);
		}
		thisActivity.updateEmptyState(message);
	}

	public static void openSpecialEventDetail(PageEventEntry thisActivity, SpecialEvent event) {
		// A null event or activity does nothing.
		if(event != null && thisActivity != null){
			Intent specialDetail = null;
			// Template 2 opens the group-buy page, any other template the special detail page.
			if(event.template == 2){
				specialDetail = new Intent(thisActivity,PageGroupbuyDetail.class);
			}else{
				specialDetail = new Intent(thisActivity,PageSpecialDetail.class);
			}
			if(specialDetail != null){
				specialDetail.putExtra("SPECIAL_ID", event.specialId);
				if(event.poiId > 0){// 不为零才有意义
					specialDetail.putExtra("venue_id", event.poiId);
				}
				// page_from carries the activity's simple class name, e.g. PageEventEntry.
				String fromKey = thisActivity.getClass().getSimpleName();
				if(!TextUtils.isEmpty(fromKey)){
					specialDetail.putExtra("page_from", fromKey);
				}
				specialDetail.putExtra("from_ref", 3);
				thisActivity.startActivity(specialDetail);
			}
		}
	}

	/**
	 * The feed flag is set even on error, so update() won't auto-fetch again and a gallery that
	 * has data becomes visible.
	 */
	public static void showError(final PageEventEntry thisActivity, final Exception inputEx) {
		// 更新flag
		thisActivity.viewState.setFeedFlag(true);
		thisActivity.viewState.setTextRunning(false);
		// 显示错误
		String message = null;
		if (inputEx != null) {
			message = ErrorHandler.getErrorMessage(thisActivity, inputEx);
		}
		thisActivity.updateEmptyState(message);
	}

	/**
	 * Lets outside code refresh the empty state with its own message.
	 */
	public static void setEmptyMessage(final PageEventEntry thisActivity, final String message) {
		thisActivity.updateEmptyState(message);
	}

	/**
	 * Returns the live list, not a copy; it is the one updateEventList refills.
	 */
	public static ArrayList<BaseResult> getEvents(PageEventEntry thisActivity) {
		return thisActivity.events;
	}

	public static void openBrandInfo(PageEventEntry mContext, final SpecialEvent specialEventItem) {
		// Passes only the brand id and from_ref 3; specialEventItem must be non-null.
		final int brandId = specialEventItem.brandId;
		final Intent intent = new Intent();
		intent.setClass(mContext.getApplicationContext(), PageBrandDetail.class);
		intent.putExtra("BRAND_ID", brandId);
		intent.putExtra("from_ref", 3);
		mContext.startActivity(intent);
	}

	public static EventTaskController getTaskController(PageEventEntry thisActivity) {
		return thisActivity.viewState;
	}

	public static void openVenueDetail(PageEventEntry thisActivity, SpecialEvent event) {
		final int venueId = event.poiId;
		final Intent intent = new Intent();
		// Malls open PageMall, other venues PageVenue; unlike openSpecialEventDetail, venue_id is
		// passed even when it is 0.
		if (event.isMall) {
			intent.setClass(thisActivity.getApplicationContext(), PageMall.class);
		} else {
			intent.setClass(thisActivity.getApplicationContext(), PageVenue.class);
		}
		intent.putExtra("venue_id", venueId);
		intent.putExtra("from_ref", 3);
		thisActivity.startActivity(intent);
	
	}

	/**
	 * Clears only the event-running flag; the feed flag is left as it is.
	 */
	public static void resetLoadingState(PageEventEntry thisActivity) {
		// 更新flag
		thisActivity.viewState.setEventRunning(false);
		// 更新empty state
		thisActivity.updateEmptyState(null);
	}

	/**
	 * Clears the text-running flag and sets the feed flag, like showError but without a message.
	 */
	public static void showEmptyState(final PageEventEntry thisActivity) {
		// 更新flag
		thisActivity.viewState.setTextRunning(false);
		thisActivity.viewState.setFeedFlag(true);
		thisActivity.updateEmptyState(null);
	}
}
