package com.quararex.qieke;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.basetype.Notice;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AsyncImageLoader;
import unnamed.CallbackHandler;
import unnamed.EntryClickListener;
import unnamed.EntryLoaderManager;
import unnamed.EntryMessageHandler;
import unnamed.EntryResult;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialAdapter;
import unnamed.SpecialEntryNoticeImageCallback;
import unnamed.SpecialEntryNoticeListener;
import unnamed.SpecialEntryNoticeTapListener;
import unnamed.SpecialEntryReceiver;
import unnamed.SpecialEntryRefreshListener;
import unnamed.SpecialEntryReloadListener;
import unnamed.SpecialNavigator;
import unnamed.TypeCodeMapper;

/**
 * The SPECIAL tab of PageMainTabGroup: specials near the device's location, 10 per page, filtered
 * by the category picked in the sort panel (sort_changed), with the notices of the place above the
 * list; special_map opens them on a map. The static methods give the helper classes access to its
 * private state.
 */
public class PageSpecialEntry extends LocationActivity {
	private static final String TAG = PageSpecialEntry.class.getSimpleName();

	private CallbackHandler handler;
	private EntryLoaderManager loaderManager;
	private SpecialEntryReceiver receiver;

	private LinearLayout noticeLayout;
	private AutoLoadListView listView;
	private CustomEmptyLoading emptyLoading;
	private SpecialAdapter adapter;
	private AsyncImageLoader noticeImageLoader;

	private ArrayList specials;
	private ArrayList<Notice> notices;
	/** Notice bitmaps by image url, filled as they arrive. */
	private HashMap<String, Bitmap> noticeImages;
	private boolean[] hasMoreFlags;
	private int page = 0;
	/** Url of the list query last sent; null marks a new query, whose cached list is shown first. */
	private String requestKey;
	private boolean locating = false;

	/** The sort panel's choice; all 0 (every special) until the first sort_changed. */
	private int kind;
	private int typeId;
	private int subTypeId;
	private int timeSpan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_special_entry);

		handler = new CallbackHandler(new EntryMessageHandler(this));
		loaderManager = new EntryLoaderManager();
		specials = new ArrayList();
		notices = new ArrayList<Notice>();
		noticeImages = new HashMap<String, Bitmap>();
		hasMoreFlags = new boolean[1];
		noticeImageLoader = new AsyncImageLoader(true);

		noticeLayout = (LinearLayout) findViewById(R.id.page_special_entry_notice_ll);
		listView = (AutoLoadListView) findViewById(R.id.page_special_entry_list);
		emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_special_entry_empty_loading);
		emptyLoading.setButtonMode(1);
		emptyLoading.setSingleButtonText(R.string.common_refresh);
		adapter = new SpecialAdapter(this, handler);
		listView.setHandler(handler);
		listView.setAdapter(adapter);

		receiver = new SpecialEntryReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("page_special_ads_loads");
		filter.addAction("com.quararex.qieke.intent.action.sort_changed");
		filter.addAction("com.quararex.qieke.intent.action.special_map");
		registerReceiver(receiver, filter);
	}

	/**
	 * Until a list query has been sent, message 2 waits for a location fix if needed and then
	 * loads the first page; a wait cut short by onPause starts again here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (requestKey == null && !loaderManager.isSpecialLoading()) {
			handler.sendEmptyMessage(2);
		}
		handler.sendEmptyMessage(3);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		if (loaderManager != null) {
			loaderManager.stop();
			loaderManager.cancelPrefetch();
		}
		adapter.clearCache();
		noticeImageLoader.clearCache();
		if (emptyLoading != null) {
			emptyLoading.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, Back goes to the parent.
		if (getParent() != null && keyCode == KeyEvent.KEYCODE_BACK) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The tab group's title shows progress while locating or loading. The list shows once it has
	 * specials; a message then appears as a toast. Otherwise the empty view shows the loading
	 * state, or a hint whose button retries (after an error), locates (without a location) or
	 * refreshes.
	 */
	private void updateViewState(String message) {
		boolean busy = locating || loaderManager.isLoading();
		if (getParent() instanceof PageMainTabGroup) {
			if (busy) {
				((PageMainTabGroup) getParent()).showTitleBar();
			} else {
				((PageMainTabGroup) getParent()).hideTitleBar();
			}
		}
		if (!specials.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			emptyLoading.setLoadState(3);
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		} else {
			listView.setVisibility(View.GONE);
			if (busy) {
				emptyLoading.setLoadState(4);
			} else {
				emptyLoading.setLoadState(5);
				if (!TextUtils.isEmpty(message)) {
					emptyLoading.setHintText(message);
					emptyLoading.setSingleClickListener(new SpecialEntryReloadListener(this));
				} else if (QKLocation.isLastKnownStale()) {
					emptyLoading.setHintTextResource(R.string.special_nearby_no_location);
					emptyLoading.setSingleClickListener(new EntryClickListener(this));
				} else {
					emptyLoading.setHintTextResource(R.string.special_entry_special_none);
					emptyLoading.setSingleClickListener(new SpecialEntryRefreshListener(this));
				}
			}
		}
	}

	/**
	 * refresh starts again from the first page and replaces a running load; otherwise the next
	 * page is asked for, unless a load is running. The notices are fetched with the first page
	 * when none are shown.
	 */
	private void loadList(boolean refresh) {
		loaderManager.setEntryLoading(false);
		if (refresh) {
			loaderManager.cancelEntryTask();
			page = 0;
			if (notices.isEmpty()) {
				loaderManager.prefetch(this);
			}
		}
		loaderManager.loadEntry(this);
		updateViewState(null);
	}

	/**
	 * Builds the list request for the current page and sort choice. A new query first shows the
	 * cached list for it; cache failures are only logged.
	 */
	private String buildSpecialListQuery() {
		QKLocation location = QKLocation.copyLastKnown();
		List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
		params.add(new SortableNameValuePair("do", "getSpecialListV4"));
		params.add(new SortableNameValuePair("lat", location.getLatitudeText()));
		params.add(new SortableNameValuePair("lng", location.getLongitudeText()));
		params.add(new SortableNameValuePair("geo", TypeCodeMapper.codeForType(1)));
		params.add(new SortableNameValuePair("acc", location.getAccuracyText()));
		params.add(new SortableNameValuePair("kind", String.valueOf(kind)));
		params.add(new SortableNameValuePair("typeID", String.valueOf(typeId)));
		// Only a positive subtype is sent, so 0 means the whole type.
		if (subTypeId > 0) {
			params.add(new SortableNameValuePair("subTypeID", String.valueOf(subTypeId)));
		}
		params.add(new SortableNameValuePair("timespan", String.valueOf(timeSpan)));
		params.add(new SortableNameValuePair("page", String.valueOf(page)));
		params.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
		String url = QKApiUtil.buildUrl(params);

		if (page == 0 && requestKey == null) {
			try {
				InCommonResult cached = ImageRequestManager.getInstance().getSpecialList(url, hasMoreFlags, true, false);
				if (cached != null && cached.items != null && !cached.items.isEmpty()) {
					showSpecials(cached.items);
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
		requestKey = url;
		return url;
	}

	/**
	 * Page 0 replaces the list and later pages append to it.
	 */
	private void showSpecials(ArrayList items) {
		if (page == 0) {
			specials.clear();
		}
		specials.addAll(items);
		adapter.setItems(specials);
		if (page == 0) {
			// On a first page the images of rows 0 to 7 load at once.
			ArrayList<Integer> firstRows = new ArrayList<Integer>();
			for (int i = 0; i < 8; i++) {
				firstRows.add(i);
			}
			adapter.setLoadedIds(firstRows);
		}
		adapter.setLoadState(false, hasMoreFlags[0]);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The notices are drawn in their order: an image once its bitmap is there, else the title.
	 * Notices with neither are left out.
	 */
	private void refreshNoticeViews() {
		noticeLayout.removeAllViews();
		for (Notice notice : notices) {
			Bitmap bitmap = notice.hasImage() ? noticeImages.get(notice.imgUrl) : null;
			if (bitmap != null) {
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				image.setImageBitmap(bitmap);
				image.setOnClickListener(new SpecialEntryNoticeListener(this, notice));
				noticeLayout.addView(image, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (notice.hasTitle()) {
				TextView text = new TextView(this);
				text.setText(notice.title);
				text.setPadding(10, 8, 10, 8);
				text.setOnClickListener(new SpecialEntryNoticeTapListener(this, notice));
				noticeLayout.addView(text, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private void refreshNoticeLayout() {
		noticeLayout.setVisibility(noticeLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	public static CallbackHandler getHandler(PageSpecialEntry entry) {
		return entry.handler;
	}

	public static String getTag() {
		return TAG;
	}

	public static EntryLoaderManager getLoaderManager(PageSpecialEntry entry) {
		return entry.loaderManager;
	}

	public static String setRequestKey(PageSpecialEntry entry, String requestKey) {
		entry.requestKey = requestKey;
		return requestKey;
	}

	/**
	 * Waits for a location fix, at most about maxCount seconds, then sends startValue to handler.
	 */
	public static void requestEntries(PageSpecialEntry entry, CallbackHandler handler, int startValue, int maxCount) {
		entry.startUpdates(handler, startValue, maxCount);
	}

	/**
	 * Asks the location service for a new fix; message 2 then reloads the list.
	 */
	public static void requestLocation(PageSpecialEntry entry) {
		entry.refreshLocation();
		entry.startUpdates(entry.handler, 2, 5);
	}

	public static boolean setLocating(PageSpecialEntry entry, boolean locating) {
		entry.locating = locating;
		entry.updateViewState(null);
		return locating;
	}

	public static void updateView(PageSpecialEntry entry) {
		entry.updateViewState(null);
	}

	public static void loadList(PageSpecialEntry entry, boolean refresh) {
		entry.loadList(refresh);
	}

	/**
	 * Lets a retry start even while a stuck load still holds the loading flag.
	 */
	public static void prepareReload(PageSpecialEntry entry) {
		entry.loaderManager.cancelEntryTask();
	}

	public static String getSpecialListQuery(PageSpecialEntry entry) {
		return entry.buildSpecialListQuery();
	}

	public static boolean[] getHasMoreFlags(PageSpecialEntry entry) {
		return entry.hasMoreFlags;
	}

	public static int getLoadedCount(PageSpecialEntry entry) {
		return entry.specials.size();
	}

	public static ArrayList getSpecialList(PageSpecialEntry entry) {
		return entry.specials;
	}

	/**
	 * The page advances only after a success that carries a list. A special code the response
	 * handles stops the footer and updates the view without a message before it returns; the
	 * loading flag is cleared first in every case.
	 */
	public static void onSpecialListLoaded(PageSpecialEntry entry, InCommonResult result, Exception error) {
		entry.loaderManager.setSpecialLoading(false);
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(entry);
			if (result.response.isCode100()) {
				if (result.items != null) {
					entry.showSpecials(result.items);
					entry.listView.setAutoLoadEnabled(entry.hasMoreFlags[0]);
					entry.page++;
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(entry, result.response)) {
						entry.adapter.setLoadingState(false);
						entry.updateViewState(null);
						return;
					}
				} else {
					error = new QKException(result.response.getMessage());
				}
			}
		}
		if (result == null || result.items == null) {
			// A failed page stops the footer's loading state.
			entry.adapter.setLoadingState(false);
		}
		entry.updateViewState(error != null ? ErrorHandler.getErrorMessage(entry, error) : null);
	}

	/**
	 * The manager already cleared its flag when it cancelled the task.
	 */
	public static void onSpecialListCancelled(PageSpecialEntry entry) {
		entry.adapter.setLoadingState(false);
		entry.updateViewState(null);
	}

	/**
	 * The notices' slot 2 of getAds, for the place of the list.
	 */
	public static String getNoticesQuery(PageSpecialEntry entry) {
		QKLocation location = QKLocation.copyLastKnown();
		return QKApiUtil.getAdsUrl(location.getLatitudeText(), location.getLongitudeText(),
				TypeCodeMapper.codeForType(1), location.getAccuracyText(), 2, 0, 0, 0, 0);
	}

	/**
	 * Images already cached are shown at once; the others arrive through
	 * SpecialEntryNoticeImageCallback. Errors leave the notices as they were.
	 */
	public static void onNoticesLoaded(PageSpecialEntry entry, EntryResult result, Exception error) {
		entry.loaderManager.setPrefetching(false);
		if (error != null) {
			Logger.getInstance().warn(TAG, error);
		}
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(entry);
			if (result.response.isCode100() && result.data != null) {
				entry.loaderManager.setCachedResult(result);
				entry.notices.clear();
				entry.notices.addAll(result.data);
				for (Notice notice : entry.notices) {
					if (notice.hasImage()) {
						Bitmap bitmap = entry.noticeImageLoader.loadBitmap(notice.imgUrl,
								new SpecialEntryNoticeImageCallback(entry, notice));
						if (bitmap != null) {
							entry.noticeImages.put(notice.imgUrl, bitmap);
						}
					}
				}
				entry.refreshNoticeViews();
				entry.refreshNoticeLayout();
			}
		}
	}

	public static void onNoticesCancelled(PageSpecialEntry entry) {
		entry.loaderManager.setPrefetching(false);
	}

	/**
	 * Fetches the notices again, unless a fetch is running.
	 */
	public static void loadAds(PageSpecialEntry entry) {
		entry.loaderManager.prefetch(entry);
	}

	public static void setNoticeImage(PageSpecialEntry entry, Notice notice, Bitmap bitmap) {
		entry.noticeImages.put(notice.imgUrl, bitmap);
	}

	public static void refreshNoticeViews(PageSpecialEntry entry) {
		entry.refreshNoticeViews();
	}

	public static void refreshNoticeLayout(PageSpecialEntry entry) {
		entry.refreshNoticeLayout();
	}

	public static void openSpecialNotice(PageSpecialEntry entry, Notice notice) {
		SpecialNavigator.openNoticeDetail(entry, notice, 2);
	}

	public static void openBrandNotice(PageSpecialEntry entry, Notice notice) {
		Intent intent = new Intent(entry.getApplicationContext(), PageBrandDetail.class);
		intent.putExtra("BRAND_ID", notice.brandId);
		intent.putExtra("from_ref", 2);
		entry.startActivity(intent);
	}

	/**
	 * Malls open PageMall; other venues open PageVenue.
	 */
	public static void openPoiNotice(PageSpecialEntry entry, Notice notice) {
		Intent intent;
		if (notice.isMall) {
			intent = new Intent(entry.getApplicationContext(), PageMall.class);
		} else {
			intent = new Intent(entry.getApplicationContext(), PageVenue.class);
		}
		intent.putExtra("venue_id", notice.poiId);
		if (!TextUtils.isEmpty(notice.poiName)) {
			intent.putExtra("venue_name", notice.poiName);
		}
		intent.putExtra("from_ref", 2);
		entry.startActivity(intent);
	}

	public static void trackEvent(PageSpecialEntry entry, String category, String action, String label, int value) {
		entry.trackEvent(category, action, label, value);
	}

	/**
	 * The setters return the value they store.
	 */
	public static int setKind(PageSpecialEntry entry, int kind) {
		entry.kind = kind;
		return kind;
	}

	public static int getKind(PageSpecialEntry entry) {
		return entry.kind;
	}

	public static int setTypeId(PageSpecialEntry entry, int typeId) {
		entry.typeId = typeId;
		return typeId;
	}

	public static int getTypeId(PageSpecialEntry entry) {
		return entry.typeId;
	}

	public static int setSubTypeId(PageSpecialEntry entry, int subTypeId) {
		entry.subTypeId = subTypeId;
		return subTypeId;
	}

	public static int getSubTypeId(PageSpecialEntry entry) {
		return entry.subTypeId;
	}

	public static int setTimeSpan(PageSpecialEntry entry, int timeSpan) {
		entry.timeSpan = timeSpan;
		return timeSpan;
	}

	public static int getTimeSpan(PageSpecialEntry entry) {
		return entry.timeSpan;
	}
}
