/*
 * Shows one sub-special's venue or brand name, an attend-brand button and a list of address, phone
 * and feedback rows, each row opening its own Intent. onCreate builds a SubSpecial from the intent
 * extras, stores it in specialPresenter, draws it at once, then sends message 0 to loadHandler.
 * The public static methods let helper classes in another package reach the private state. Through
 * them, fetchSpecialList, handleLoadResult and handleAttendResult are reached from outside, and
 * the two handlers replace or update the stored SubSpecial and redraw. The title bar spinner
 * follows specialPresenter.isVenueRunning() each time updateTitleBarState runs.
 */
package com.quararex.qieke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.SubSpecial;
import com.quararex.qieke.basetype.TextIntent;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.SingleTextListView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncImageLoader;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ApiResult;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SortableNameValuePair;
import unnamed.SubSpecialHandler;
import unnamed.SubSpecialListAttendClickListener;
import unnamed.SubSpecialListCallback;
import unnamed.SubSpecialListPoiClickListener;
import unnamed.SubSpecialListRefreshClickListener;
import unnamed.SubSpecialTaskManager;
import unnamed.TypeCodeMapper;
import unnamed.VenueInfo;

public class PageSubSpecialList extends QKCommonActivity {
	/**
	 * Simple class name, used as the log tag and as the prefix of the page-show tracking label.
	 */
	private static final String TAG = PageSubSpecialList.class.getSimpleName();
	private TextView nameText;
	private Button attendButton;

	private SingleTextListView otherInfoList;
	private CustomEmptyLoading loadingView;

	private CustomTitleBarWidget titleBar;
	private AsyncImageLoader tracker2;
	private SubSpecialTaskManager specialPresenter;
	private CallbackHandler loadHandler;

	/**
	 * Single-element array indexed by baseIndex; fetchSpecialList clears it before its synchronous
	 * load, and helpers read it through getLoadingFlags.
	 */
	private boolean[] loadingFlags;
	/**
	 * fetchSpecialList only tries its synchronous load while this list is empty.
	 */
	private ArrayList itemList;

	private int specialId;
	private int venueId;
	private String venueName;
	/**
	 * Read from the from_ref extra. Value 1 while hasMainTab is false switches the title bar to
	 * SubSpecialListCallback and makes Back start the main activity; it is also sent as the ref
	 * parameter of both request URLs.
	 */
	private int fromRef = 0;
	private boolean hasMainTab = false;
	private final int baseIndex = 0;

	/**
	 * Static accessors like this one let handler, listener and callback classes outside this class
	 * use private fields and methods.
	 */
	public static CallbackHandler getLoadHandler(PageSubSpecialList page) {
		return page.loadHandler;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Applies the attend-brand result. If handleError consumes the error, this calls
	 * setBrandRunning(false) and returns, so the brand task does not stay marked running.
	 */
	public static void handleAttendResult(PageSubSpecialList page, ApiResult result, Exception exception) {
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			// On success the stored SubSpecial gets attentionFlag 1, and the redrawn header then
			// disables the attend button and gives it the attended background.
			if (result.success) {
				Toast.makeText(page, R.string.page_special_attend_brand_success, Toast.LENGTH_SHORT).show();
				if (SubSpecialTaskManager.getSubSpecial(page.specialPresenter) != null) {
					SubSpecialTaskManager.getSubSpecial(page.specialPresenter).attentionFlag = 1;
					page.showSpecialHeader(SubSpecialTaskManager.getSubSpecial(page.specialPresenter));
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(page, result.response)) {
						page.specialPresenter.setBrandRunning(false);
						return;
					}
				} else {
					// A non-special response code becomes a QKException carrying the server
					// message, shown by the check below.
					exception = new QKException(result.response.getMessage());
				}
			}
		}
		if (exception != null) {
			ErrorHandler.showError(page, exception);
		}
		page.specialPresenter.setBrandRunning(false);
	}

	/**
	 * Applies the venue load result. The load state is set first so the indicator clears even on
	 * the early return below. That return also calls setVenueRunning(false) and updates the title
	 * bar.
	 */
	public static void handleLoadResult(PageSubSpecialList page, VenueInfo result, Exception exception) {
		page.loadingView.setLoadState(3);
		if (result != null && result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(page);
			// Only code 100 is treated as carrying venue data; other codes go through the error
			// branch.
			if (result.response.isCode100()) {
				if (result.venue != null) {
					// The returned venue replaces the SubSpecial seeded from the intent extras
					// before the header, which reads the stored poiId, is drawn.
					SubSpecialTaskManager.setSubSpecial(page.specialPresenter, result.venue);
					page.showSpecialInfo(result.venue);
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(page, result.response)) {
						page.specialPresenter.setVenueRunning(false);
						page.updateTitleBarState();
						return;
					}
				} else {
					exception = new QKException(result.response.getMessage());
				}
			}
		}
		if (exception != null) {
			ErrorHandler.showError(page, exception);
		}
		page.specialPresenter.setVenueRunning(false);
		page.updateTitleBarState();
	}

	/**
	 * Forwards to the inherited trackEvent so outside helpers can log events.
	 */
	public static void trackEvent(PageSubSpecialList page, String category, String action, String label, int value) {
		page.trackEvent(category, action, label, value);
	}

	public static SubSpecialTaskManager getTaskManager(PageSubSpecialList page) {
		return page.specialPresenter;
	}

	public static void logEvent(PageSubSpecialList page, String category, String action, String label, int value) {
		page.trackEvent(category, action, label, value);
	}

	/**
	 * Not a pure builder: fetchSpecialList also refreshes the title bar and may set the loading
	 * view and redraw the page.
	 */
	public static String buildListUrl(PageSubSpecialList page) {
		return page.fetchSpecialList();
	}

	public static boolean[] getLoadingFlags(PageSubSpecialList page) {
		return page.loadingFlags;
	}

	public static void resetLoadingState(PageSubSpecialList page) {
		page.specialPresenter.setVenueRunning(false);
		page.updateTitleBarState();
	}

	/**
	 * Reads brandId from the stored SubSpecial, so a SubSpecial must already be stored; onCreate
	 * stores one only when the intent has extras.
	 */
	public static String buildAttendUrl(PageSubSpecialList page) {
		return QKApiUtil.attenBrandUrl(SubSpecialTaskManager.getSubSpecial(page.specialPresenter).brandId, 1, page.fromRef);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_subspecial_list);
		// Image loader whose cache is cleared in onDestroy.
		tracker2 = new AsyncImageLoader(false);
		specialPresenter = new SubSpecialTaskManager();
		loadHandler = new CallbackHandler(new SubSpecialHandler(PageSubSpecialList.this));

		loadingFlags = new boolean[1];
		itemList = new ArrayList(1);

		// 判断是否有MainTab
		hasMainTab = ((QKApplication) getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);

		// With no extras, specialId, venueId and fromRef keep their defaults of 0 and no
		// SubSpecial is stored here.
		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {
			SubSpecial special = new SubSpecial();
			// A missing key reads as 0.
			specialId = extras.getInt("SPECIAL_ID");
			special.specialId = specialId;
			venueId= extras.getInt("venue_id");
			special.poiId = venueId;
			venueName = extras.getString("venue_name");
			special.poiName = extras.getString("venue_name");
			SubSpecialTaskManager.setSubSpecial(((SubSpecialTaskManager)specialPresenter), special);

			// 统计代码
			String page_from = extras.getString("page_from");
			// For example, page_from "push" is tracked with the label "PageSubSpecialList_push".
			if(!TextUtils.isEmpty(page_from)){
				trackEvent("Page", "Show", TAG+"_"+page_from, 0);
			}
			
			fromRef = extras.getInt("from_ref", 0);
		}

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_subspecial_title_bar);

		// Both conditions are needed: with fromRef 1 but a main tab already created, the plain
		// attach is used.
		if(fromRef == 1 && !hasMainTab) {
			titleBar.attach(this, new SubSpecialListCallback(this));
		} else {
			titleBar.attach(this);
		}

		titleBar.setTitle(getString(R.string.common_special_brand));
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new SubSpecialListRefreshClickListener(PageSubSpecialList.this));

		nameText = (TextView) findViewById(R.id.page_subspecial_name_tv);
		
		attendButton = (Button) findViewById(R.id.page_subspecial_att_btn);
		otherInfoList = (SingleTextListView) findViewById(R.id.page_subspecial_other_info);

		loadingView = (CustomEmptyLoading) findViewById(R.id.page_subspecial_list_loading);
		loadingView.setButtonMode(0);

		// Draws the extras-seeded SubSpecial at once, so the venue_name extra and the feedback row
		// appear before any load result arrives.
		showSpecialInfo(SubSpecialTaskManager.getSubSpecial(specialPresenter));

		// The load itself is left to loadHandler, which receives message 0.
		loadHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels both the venue and the brand task so neither is left running for a destroyed
		// activity.
		if (specialPresenter != null) {
			specialPresenter.cancelVenueTask();
			specialPresenter.cancelBrandTask();
		}
		if (loadingView != null) {
			loadingView.release();
		}
		tracker2.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the rows from scratch on each call. An address row is added only when there is an
	 * address, both coordinates are above 0, and a map target exists: outside China, the VenueMap
	 * action if Google Maps is installed, or PageWebMap if not; inside China, PageVenueBDMap only
	 * when the app's map manager is non-null. A venue at latitude -33 gets no address row.
	 */
	private void showSpecialInfo(SubSpecial special) {
		if (special != null) {
			showSpecialHeader(special);

			ArrayList specials = special.specials;

			ArrayList items = new ArrayList();

			if (!TextUtils.isEmpty(special.address) || !TextUtils.isEmpty(special.tel)) {
				if (!TextUtils.isEmpty(special.address) && special.latitude > 0 && special.longitude > 0) {
					Intent intent = null;
					POI poi = null;
					poi = new POI();
					poi.poiId = special.poiId;
					poi.address = special.address;
					poi.poiName = special.poiName;
					poi.lat = special.latitude;
					poi.lng = special.longitude;

					if (poi != null) {
						boolean inChina = ScreenUtil.isInChina(poi.lat, poi.lng);
						if (!inChina) {
							if (ScreenUtil.isGoogleMapsInstalled()) {
								intent = new Intent("com.quararex.qieke.intent.action.VenueMap");
								intent.putExtra("venue", poi);
								// 前往传路径标识
								intent.putExtra("VIEW_ROUTE_TYPE", 2);
							} else {
								ArrayList<POI> mapVenueItems = new ArrayList<POI>();
								mapVenueItems.add(poi);
								intent = new Intent(this, PageWebMap.class);
								intent.putExtra("map_data", mapVenueItems);
								intent.putExtra("PageWebMap.show.type", 5);
								// 前往传路径标识
								intent.putExtra("VIEW_ROUTE_TYPE", 2);
							}
						} else if (((QKApplication) QKApplication.getAppContext()).getMapManager() != null) {
							intent = new Intent(this, PageVenueBDMap.class);
							intent.putExtra("venue", poi);
							// 前往传路径标识
							intent.putExtra("VIEW_ROUTE_TYPE", 2);
						}
					}

					if (intent != null) {
						items.add(new TextIntent(getString(R.string.page_special_address) + special.address, intent));
					}
				}
				if (!TextUtils.isEmpty(special.tel)) {
					// When createDialIntent returns null, the phone row is left out.
					Intent intent = ScreenUtil.createDialIntent(special.tel);
					if (intent != null) {
						items.add(new TextIntent(getString(R.string.page_special_phone) + special.tel, intent));
					}
				}
			}
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PageSpecialFeedback.class);
			intent.putExtra("SPECIAL_ID", specialId);
			// The extra venueId wins, and poiId is the fallback. For example, venueId 0 and poiId
			// 57 send 57, and the key is omitted when both are 0.
			if (venueId > 0 || (special != null && special.poiId > 0)) {
				intent.putExtra("venue_id", venueId > 0 ? venueId : special.poiId);
			}
			// This row is always added, so the list is shown whenever special is non-null.
			items.add(new TextIntent(getString(R.string.page_special_feedback_btn), intent));

			if (!items.isEmpty()) {
				otherInfoList.setItems(items);
				otherInfoList.setVisibility(View.VISIBLE);
				otherInfoList.rebuildViews();
			}
		}
	}

	/**
	 * The name falls back from poiName to brandName to the venue_name extra. Whether the name is
	 * clickable depends on the stored SubSpecial's poiId, not on the argument's.
	 */
	private void showSpecialHeader(SubSpecial special) {
		if (special != null) {
			if (!TextUtils.isEmpty(special.poiName)) {
				nameText.setText(special.poiName);
			} else if (!TextUtils.isEmpty(special.brandName)) {
				nameText.setText(special.brandName);
			} else {
				nameText.setText(venueName);
			}

			if (SubSpecialTaskManager.getSubSpecial(specialPresenter) != null && SubSpecialTaskManager.getSubSpecial(specialPresenter).poiId > 0) {
				nameText.setOnClickListener(new SubSpecialListPoiClickListener(PageSubSpecialList.this));
				trackEvent("Button", "Show", "Sub_special_list_poiName", 0);
				nameText.setEnabled(true);
			} else {
				nameText.setEnabled(false);
			}

			// brandId decides enabling first, then attentionFlag 1 overrides it. For example,
			// brandId 5 with attentionFlag 1 ends disabled, with no click listener set.
			attendButton.setEnabled(special.brandId > 0);
			if (special.attentionFlag == 1) {
				attendButton.setEnabled(false);
				attendButton.setBackgroundResource(R.drawable.selector_btn_mall_atted);
			} else {
				// This show event is logged again on every redraw of an un-attended header.
				trackEvent("Button", "Show", "page_subspecial_list_attend", 0);
				attendButton.setBackgroundResource(R.drawable.selector_btn_mall_att);
				attendButton.setOnClickListener(new SubSpecialListAttendClickListener(PageSubSpecialList.this));
			}
		}
	}

	/**
	 * Builds the getSubSpecialList URL from specialId, venueId, a geo code and the ref, then
	 * attempts a synchronous load. Any exception is logged and swallowed, and the method returns
	 * "" if it failed before the URL was built.
	 */
	private String fetchSpecialList() {
		updateTitleBarState();

		String contactListUrl = "";
		try {
			int specialID = specialId;
			int poiID = venueId;
			String geo = TypeCodeMapper.codeForType(1);
			int from_ref = fromRef;
			List items = new ArrayList();
			items.add(new SortableNameValuePair("do", "getSubSpecialList"));
			items.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
			items.add(new SortableNameValuePair("poiID", String.valueOf(poiID)));
			items.add(new SortableNameValuePair("geo", geo));
			QKApiUtil.addRefParam(items, from_ref);
			contactListUrl = QKApiUtil.buildUrl(items);

			if (itemList.size() == 0) {
				// Load state 4 is set before the request and 3 only when it returns a venue, so a
				// null result leaves state 4 in place.
				loadingView.setLoadState(4);
				loadingFlags[baseIndex] = false;
				VenueInfo resource = ImageRequestManager.getInstance().getSubSpecial(contactListUrl, true, false);
				if (resource != null && resource.venue != null) {
					loadingView.setLoadState(3);
					showSpecialInfo(resource.venue);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(TAG, e);
		}
		return contactListUrl;
	}

	private void updateTitleBarState() {
		// Called after each change to the venue-running flag so the spinner matches it.
		if (specialPresenter.isVenueRunning()) {
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting the main activity, the key still goes to super, so the default Back
		// handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromRef == 1 && !hasMainTab) {
				ScreenUtil.startMainActivity((Context) this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
