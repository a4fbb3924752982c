/*
 * Shows a paged list of nearby places for the current location inside a parent tab group, with a
 * search bar header, an empty/loading view and a footer line describing the location. Location
 * updates (update), onResume and the refresh menu item send message 2 or 3 to a handler built
 * around this activity, and the many static accessors let that handler and the listener classes
 * read and change this activity's private state. requestNearbyPois builds the query URL and may
 * render a cached result at once. onPoiListLoaded then handles the server reply, calls renderPois,
 * advances pageIndex and refreshes the empty view. renderPois groups places into favorite and
 * nearby sections and rebuilds the footer text, so pageIndex, poiList, venueState and requestFlags
 * are shared by all of these paths.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import unnamed.PoiListSearchClickListener;
import unnamed.PoiListRefreshClickListener;
import unnamed.PageVenueListDismissListener;
import unnamed.VenueListLocateClickListener;
import unnamed.VenueListSearchClickListener;
import unnamed.DialogDismissListener2;
import unnamed.SuggestDialogClickListener;
import unnamed.PoiListHandler;
import unnamed.PoiListTaskManager;
import unnamed.PoiListAdapter2;
import unnamed.SortableNameValuePair;
import unnamed.ShareInfo2;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.PoiListResult;
import unnamed.TypeCodeMapper;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;

public class PageVenueList extends LocationActivity {

	private static final String LOG_TAG = PageVenueList.class.getSimpleName();

	private AutoLoadListView listView;

	private PoiListAdapter2 adapter;

	private CallbackHandler handler;

	private PoiListTaskManager venueState;

	/**
	 * A one-element array, so getStreetInfo can write the flag in place; its value enables
	 * auto-loading and is handed to the adapter's load state.
	 */
	private boolean[] requestFlags;

	/**
	 * Items accumulated across pages, mixing POI objects with section-marker strings; it is
	 * cleared only when a first page arrives with data.
	 */
	private ArrayList poiList;

	private View refreshButton;

	private EditText searchBar;

	private SearchManager searchManager;

	private CustomEmptyLoading emptyLoadingView;

	private QKLocation currentLocation;

	private TextView footerText;

	/**
	 * The page number sent with the next request; 0 means the first page, which replaces the list
	 * and adds section markers.
	 */
	private int pageIndex = 0;

	/**
	 * Static, so every instance shares these strings; onCreate loads them, and renderPois
	 * overwrites locationInfo each time it runs.
	 */
	private static String locationInfoFormat;
	private static String roughLocationInfoFormat;
	private static String locationInfo;
	private static String coordinateFormat;
	private static String getLocationMessage;
	private static String currentCoordinateDebugFormat;
	private static String debugLocationInfoFormat;
	private static String debugRoughLocationInfoFormat;

	/**
	 * Selects the r1 request parameter, sent as manual when true and auto otherwise.
	 */
	private boolean isManualLocation = false;

	/**
	 * Created in onCreate and attached by updateEmptyState to the empty view's single button, for
	 * the error case and the no-places case respectively.
	 */
	private View.OnClickListener refreshListener;
	private View.OnClickListener searchPoiListener;

	/**
	 * Static accessors like this one expose private state and methods to the handler and listener
	 * classes; setPage returns the value it stored.
	 */
	public static int setPage(PageVenueList list, int pageIndex) {
		list.pageIndex = pageIndex;
		return pageIndex;
	}

	public static EditText getSearchBar(PageVenueList list) {
		return list.searchBar;
	}

	public static QKLocation setLocation(PageVenueList list, QKLocation location) {
		list.currentLocation = location;
		return location;
	}

	public static void startLocating(PageVenueList list, CallbackHandler handler, int i, int i1) {
		list.startUpdates(handler, i, i1);
	}

	/**
	 * 处理附近地点列表请求的结果
	 */
	public static void onPoiListLoaded(PageVenueList list, PoiListResult result, Exception e,
			QKLocation location) {
		// Stays null unless an exception was passed in or created below, and its value decides
		// which hint updateEmptyState shows.
		String errorStatus = null;
		// The running flag is cleared before updateTabState reads the task manager's busy state to
		// choose whether to show the title bar.
		list.venueState.setRunning(false);
		list.updateTabState();
		list.venueState.setPendingRefresh(false);
		// Only a first-page reply updates the cached location, so the reference point that
		// update() compares against moves only when the list is reloaded from scratch.
		if (list.pageIndex == 0) {
			QKLocation.updateCached(location);
		}
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(list);
			// On code 100 the places are appended, auto-load follows requestFlags[0], and
			// pageIndex advances so the next request asks for the following page.
			if (result.response.isCode100()) {
				list.renderPois(result.pois, result.shareInfo, location);
				list.listView.setAutoLoadEnabled(list.requestFlags[0]);
				list.pageIndex++;
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					// When the special-error handler consumes the error, the method updates the
					// empty state and returns early, which skips the distance check below.
					if (result.response.handleResponse(list, result.response)) {
						list.updateEmptyState(null);
						return;
					}
				} else {
					// A non-special error code is turned into an exception, so the failure branch
					// below shows the retry hint and the failure footer.
					e = new QKException(result.response.getMessage());
				}
				// Rendering null turns auto-load off and marks the task ready when nothing has
				// been loaded, while earlier pages stay on screen.
				list.renderPois(null, null, null);
			}
		} else {
			list.renderPois(null, null, null);
		}
		if (e != null) {
			// Passing true as the last argument keeps the footer visible, so the failure text
			// shows whatever the accuracy is.
			errorStatus = list.getString(R.string.page_poilist_network_failed_retry);
			list.updateInfoText(list.getString(R.string.page_poilist_getdata_failed), 0.0F, true);
		}
		list.updateEmptyState(errorStatus);
		Location systemLocation = QKLocation.getNetworkLocation();
		QKLocation lastKnown = QKLocation.copyLastKnown();
		// Dialog 0 appears only when the network-provider fix and the last-known position are more
		// than 4000 meters apart, the inherited locationStatus is 2 or 3, and pageIndex is 1,
		// meaning exactly one page has loaded successfully.
		float latitude = Float.parseFloat(lastKnown.getLatitudeText());
		float longitude = Float.parseFloat(lastKnown.getLongitudeText());
		// 定位结果与系统位置相差较远时提示用户检查定位设置
		if (systemLocation != null
				&& ScreenUtil.distanceMeters(systemLocation.getLatitude(), systemLocation.getLongitude(),
						latitude, longitude) > 4000.0F
				&& (locationStatus == 2 || locationStatus == 3) && list.pageIndex == 1) {
			list.showDialog(0);
		}
	}

	public static void setHint(PageVenueList list, String errorStatus) {
		list.updateEmptyState(errorStatus);
	}

	public static void showStatus(PageVenueList list, String info, float minRadius,
			boolean onlyDismissFooter) {
		list.updateInfoText(info, minRadius, onlyDismissFooter);
	}

	public static void trackSuggestEvent(PageVenueList list, String s, String s1, String s2, int i) {
		list.trackEvent(s, s1, s2, i);
	}

	public static void showPoiList(PageVenueList list, ArrayList pois, ShareInfo2 shareInfo,
			QKLocation location) {
		list.renderPois(pois, shareInfo, location);
	}

	public static CallbackHandler getHandler(PageVenueList list) {
		return list.handler;
	}

	public static String buildQuery(PageVenueList list, QKLocation location) {
		return list.requestNearbyPois(location);
	}

	public static void trackSearchEvent(PageVenueList list, String s, String s1, String s2, int i) {
		list.trackEvent(s, s1, s2, i);
	}

	/**
	 * 依次尝试打开各机型的定位设置界面
	 */
	public static void suggestVenue(PageVenueList list) {
		// Each settings screen is tried in turn; a RuntimeException from startActivity, such as a
		// missing activity, falls through to the next name, and a toast is shown when all five
		// fail.
		try {
			ComponentName name = new ComponentName("com.android.settings",
					"com.android.settings.UeVersionLocationSettings");
			Intent intent = new Intent();
			intent.setComponent(name);
			intent.setAction("android.intent.action.VIEW");
			list.startActivity(intent);
		} catch (RuntimeException e) {
			try {
				ComponentName name = new ComponentName("com.android.settings",
						"com.android.settings.SecuritySettingsSetupWizard");
				Intent intent = new Intent();
				intent.setComponent(name);
				intent.setAction("android.intent.action.VIEW");
				list.startActivity(intent);
			} catch (RuntimeException e1) {
				try {
					ComponentName name = new ComponentName("com.android.settings",
							"com.android.settings.LocationSettings");
					Intent intent = new Intent();
					intent.setComponent(name);
					intent.setAction("android.intent.action.VIEW");
					list.startActivity(intent);
				} catch (RuntimeException e2) {
					try {
						ComponentName name = new ComponentName("com.android.settings",
								"com.android.settings.Settings$LocationSettingsActivity");
						Intent intent = new Intent();
						intent.setComponent(name);
						intent.setAction("android.intent.action.VIEW");
						list.startActivity(intent);
					} catch (RuntimeException e3) {
						try {
							ComponentName name = new ComponentName("com.android.settings",
									"com.android.settings.SecuritySettings");
							Intent intent = new Intent();
							intent.setComponent(name);
							intent.setAction("android.intent.action.VIEW");
							list.startActivity(intent);
						} catch (RuntimeException e4) {
							Toast.makeText(list.getApplicationContext(), R.string.location_instruction,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		// Runs whatever the outcome above, recording in the inherited preferences that the user
		// was sent to the location settings; commit writes synchronously.
		preferences.edit().putBoolean("location_switch", true).commit();
	}

	public static void reportTrackEvent(PageVenueList list, String s, String s1, String s2, int i) {
		list.trackEvent(s, s1, s2, i);
	}

	public static PoiListTaskManager getTaskManager(PageVenueList list) {
		return list.venueState;
	}

	public static QKLocation getLocation(PageVenueList list) {
		return list.currentLocation;
	}

	public static AutoLoadListView getListView(PageVenueList list) {
		return list.listView;
	}

	public static PoiListAdapter2 getAdapter(PageVenueList list) {
		return list.adapter;
	}

	public static void refreshList(PageVenueList list) {
		list.updateTabState();
	}

	public static View getEmptyView(PageVenueList list) {
		return list.refreshButton;
	}

	public static void resetList(PageVenueList list) {
		list.stopUpdates();
	}

	public static int getPage(PageVenueList list) {
		return list.pageIndex;
	}

	public static boolean[] getCacheFlags(PageVenueList list) {
		return list.requestFlags;
	}

	/**
	 * Resets the loading footer and the running and pending flags in the same order as
	 * onPoiListLoaded, but leaves the list and pageIndex untouched.
	 */
	public static void onPoiListCancelled(PageVenueList list) {
		list.adapter.setLoadingState(false);
		list.venueState.setRunning(false);
		list.updateTabState();
		list.venueState.setPendingRefresh(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Typed keys start a local search instead of being dropped.
		setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_venue_list);

		searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The handler must exist before the adapter and the list view, since both are given it.
		handler = new CallbackHandler(new PoiListHandler(this));
		venueState = new PoiListTaskManager();
		// Starts with auto-loading off until a reply sets the flag.
		requestFlags = new boolean[] { false };
		poiList = new ArrayList();

		View searchbarView = LayoutInflater.from(this).inflate(
				R.layout.toolv_venue_searchbar, null);
		searchbarView.setOnClickListener(null);
		searchBar = (EditText) searchbarView.findViewById(R.id.venue_searchbar);
		listView = (AutoLoadListView) findViewById(R.id.page_venue_list_listview);

		adapter = new PoiListAdapter2(this, handler);

		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(searchbarView);

		// 设置搜索点击事件
		searchBar.setOnClickListener(new PoiListSearchClickListener(this));
		listView.setAdapter(adapter);
		listView.setHandler(handler);

		emptyLoadingView = (CustomEmptyLoading) findViewById(R.id.page_venue_list_empty_loading);
		emptyLoadingView.setButtonMode(0);

		refreshButton = findViewById(R.id.page_venue_list_refresh_btn);

		footerText = (TextView) findViewById(R.id.footerTextView);

		// 用于显示信息
		locationInfoFormat = getString(R.string.page_poilist_format_location_info);
		roughLocationInfoFormat = getString(R.string.page_poilist_format_location_info_rough);
		coordinateFormat = getString(R.string.page_poilist_formate_currentCoordinate);

		debugLocationInfoFormat = getString(R.string.page_poilist_format_location_info_debug);
		debugRoughLocationInfoFormat = getString(R.string.page_poilist_format_location_info_rough_debug);
		currentCoordinateDebugFormat = getString(R.string.page_poilist_formate_currentCoordinate_debug);

		getLocationMessage = getString(R.string.page_poilist_getLocation);
		locationInfo = getString(R.string.page_poilist_position_succ);

		footerText.setText(locationInfo);

		// Starts in state 4, the same state updateEmptyState uses while a load is busy.
		emptyLoadingView.setLoadState(4);

		refreshButton.setOnClickListener(new PoiListRefreshClickListener(this));
		searchManager.setOnDismissListener(new PageVenueListDismissListener(
				this));

		refreshListener = new VenueListLocateClickListener(this);
		searchPoiListener = new VenueListSearchClickListener(this);
	}

	private void updateEmptyState(String errorStatus) {

		// State 3 is the default; it stays in place only when the task is not ready, and in that
		// case an error reaches the user only as a toast.
		emptyLoadingView.setLoadState(3);

		if (venueState.isReady()) {
			// A ready but busy task shows state 4; an idle ready task shows state 5 with either a
			// search-place button (no error) or the error text and a refresh button.
			if (venueState.isBusy()) {
				emptyLoadingView.setLoadState(4);
			} else if (errorStatus == null) {
				emptyLoadingView.setLoadState(5);
				emptyLoadingView
						.setHintTextResource(R.string.page_poilist_hint_nopoi_addpoi);
				emptyLoadingView.setButtonMode(1);
				emptyLoadingView.setSingleButtonText(R.string.common_search_poi);
				emptyLoadingView.setSingleClickListener(searchPoiListener);
			} else {
				emptyLoadingView.setLoadState(5);
				emptyLoadingView.setHintText(errorStatus);
				emptyLoadingView.setButtonMode(1);
				emptyLoadingView.setSingleButtonText(R.string.common_refresh);
				emptyLoadingView.setSingleClickListener(refreshListener);
			}
		} else {
			if (errorStatus != null) {
				Toast.makeText(this, errorStatus, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void updateInfoText(String info, float minRadius,
			boolean onlyDismissFooter) {
		// The footer is shown when onlyDismissFooter is true or the accuracy radius is under 200;
		// for example, an accuracy of 150 shows it, and the 9999 that renderPois passes with no
		// location hides it.
		if (onlyDismissFooter) {
			footerText.setVisibility(View.VISIBLE);
		} else if (minRadius < 200) {
			footerText.setVisibility(View.VISIBLE);
		} else {
			footerText.setVisibility(View.GONE);
		}
		// An empty or null info keeps the previous footer text.
		if (TextUtils.isEmpty(info) == false)
			footerText.setText(info);
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		// A stale last-known location triggers no request.
		if (QKLocation.isLastKnownStale())
			return;

		// A ready task reloads through message 2; otherwise message 3 goes out only when the
		// cached and last-known locations are out of range of each other and no load is busy.
		if (venueState.isReady()) {
			handler.sendEmptyMessage(2);
		} else {
			// Message 3 is sent only when the cached and last-known locations are out of range and
			// no load is running.
			if (ScreenUtil.isOutOfRange(QKLocation.copyCached(),
					QKLocation.copyLastKnown()) && !venueState.isBusy()) {
				handler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears any pending refresh before updateTabState; a ready task then restarts from page 0
		// through message 2.
		venueState.setPendingRefresh(false);
		updateTabState();
		if (venueState.isReady()) {
			pageIndex = 0;
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the task manager before the adapter cache and bitmaps are released.
		if (venueState != null)
			venueState.stop();

		adapter.clearCache();

		// The cached location is static, so it is cleared here to keep it from outliving this
		// activity.
		QKLocation.updateCached((QKLocation) null);
		// 内存移除
		ImageRequestManager.getInstance().recycleBitmap(this);

		if (emptyLoadingView != null) {
			emptyLoadingView.release();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item uses id Menu.FIRST, which onOptionsItemSelected maps to message 2
		// without resetting pageIndex.
		MenuItem item = menu.add(0, Menu.FIRST, 0, R.string.common_refresh);
		item.setIcon(R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			handler.sendEmptyMessage(2);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// Managed dialogs are created only on the first showDialog call, so this event is
			// tracked once per activity instance; any id other than 0 returns null.
			trackEvent("Button", "Show", "Poilist_dialog_suggest", 0);
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.page_poilist_position_maybe_failed)
					.setMessage(R.string.page_poilist_position_suggest)

					.setPositiveButton(R.string.common_setting,
							new SuggestDialogClickListener(this))
					.setNegativeButton(R.string.common_isee,
							new DialogDismissListener2(this)).create();

			dialog = alertDialog;
			break;
		}
		return dialog;
	}

	/**
	 * 根据当前 Tab 所处的状态更新其状态
	 */
	private void updateTabState() {
		// The parent is cast to PageMainTabGroup when present; a busy task shows its title bar and
		// an idle one hides it.
		if (venueState.isBusy()) {
			if (getParent() != null) {
				((PageMainTabGroup) getParent()).showTitleBar();
			}
		} else {
			if (getParent() != null) {
				((PageMainTabGroup) getParent()).hideTitleBar();
			}
		}
	}

	/**
	 * 发送附近的地址点请求
	 */
	private String requestNearbyPois(QKLocation loc) {
		// The tab and empty view are refreshed before the request so the loading state appears at
		// once.
		updateTabState();
		updateEmptyState(null);

		String request = "";
		try {
			String lat = loc.getLatitudeText();
			String lng = loc.getLongitudeText();
			String geo = TypeCodeMapper.codeForType(1);

			String acc = loc.getAccuracyText();
			boolean isManual = this.isManualLocation;
			
			int pageIndex = this.pageIndex;
			List<SortableNameValuePair> paramList = new ArrayList<SortableNameValuePair>();
			paramList.add(new SortableNameValuePair("do", "getNearPoiList"));
			paramList.add(new SortableNameValuePair("lat", lat));
			paramList.add(new SortableNameValuePair("lng", lng));
			paramList.add(new SortableNameValuePair("geo", geo));
			paramList.add(new SortableNameValuePair("typeID", String.valueOf(0)));
			// The radius, page size (25), type and the is value are fixed; only position,
			// accuracy, r1 and page change, so page 0 asks for the first 25 places and page 1 for
			// the next 25.
			paramList.add(new SortableNameValuePair("dist", String.valueOf(1000)));
			paramList.add(new SortableNameValuePair("acc", String.valueOf(acc)));
			paramList.add(new SortableNameValuePair("r1", isManual ? "manual" : "auto"));
			paramList.add(new SortableNameValuePair("count", String.valueOf(25)));
			paramList.add(new SortableNameValuePair("page", String.valueOf(pageIndex)));
			paramList.add(new SortableNameValuePair("is", String.valueOf(3)));

			request = QKApiUtil.buildUrl(paramList);

			// When the task is ready, getStreetInfo is asked for a result for this URL; a result
			// with places is rendered at once and pageIndex is left as it is.
			if (venueState.isReady()) {
				PoiListResult result = ImageRequestManager.getInstance()
						.getStreetInfo(request, true, false, requestFlags);

				// Reset after the lookup so a later reply decides auto-loading afresh.
				requestFlags[0] = false;

				if (result != null && result.pois != null) {
					renderPois(result.pois, result.shareInfo, loc);
					updateEmptyState(null);
				}
			}

			// The locating toast appears only when ready and no refresh is pending.
			if (venueState.isReady() && !venueState.isPendingRefresh()) {
				Toast.makeText(this, getLocationMessage, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			// Any exception is logged, and the request built so far (possibly the initial value)
			// is still returned.
			Logger.getInstance().error(LOG_TAG, e);
		}

		return request;
	}

	private void renderPois(ArrayList pois, ShareInfo2 shareInfo,
			QKLocation location) {
		// A first page with data replaces the list; later pages append to it.
		if (pois != null && pageIndex == 0)
			poiList.clear();

		if (pois != null) {
			ArrayList items = poiList;
			ArrayList groupedPois = new ArrayList();
			if (pois == null || pois.size() <= 0) {
				groupedPois = new ArrayList();
			} else {
				// Places are grouped by isUsual; key 1 becomes the favorites section and key 0 the
				// nearby section, in that order.
				HashMap map = new HashMap();
				int size = pois.size();
				for (int i = 0; i < size; i++) {
					POI poi = (POI) pois.get(i);
					if (map.get(poi.isUsual) == null) {
						ArrayList array = new ArrayList();
						map.put(poi.isUsual, array);
					}
					ArrayList array = (ArrayList) map.get(poi.isUsual);
					array.add(poi);
				}

				if (map.isEmpty()) {
					groupedPois.addAll(pois);
				} else {
					// 1 my favorites
					// 0 nearby poi
					ArrayList favorites = (ArrayList) map.get(1);
					ArrayList nearby = (ArrayList) map.get(0);

					if (favorites != null) {
						// Section markers are added only on page 0; two favorites and three nearby
						// places give marker, two favorites, marker, three nearby, and a second
						// page appends its places without markers.
						if (pageIndex == 0)
							groupedPois.add("POI_TYPE_MYFAVORITES");
						groupedPois.addAll(favorites);
					}

					if (nearby != null) {
						if (pageIndex == 0)
							groupedPois.add("POI_TYPE_NEARBY");
						groupedPois.addAll(nearby);
					}
				}
			}

			items.addAll(groupedPois);

			// hide listView
			listView.setVisibility(View.GONE);

			// The adapter gets the whole accumulated list, not just this page.
			adapter.setItems3(poiList);
			adapter.notifyDataSetChanged();

			// show listView
			listView.setVisibility(View.VISIBLE);

			if (pageIndex == 0) {
				// An empty first page marks the task ready, which enables the no-places empty
				// view.
				venueState.setReady(pois.size() == 0);

				// Ends with stack-from-bottom off; going through true makes the setter see a
				// change and lay the list out again.
				if (!listView.isStackFromBottom())
					listView.setStackFromBottom(true);
				listView.setStackFromBottom(false);
			}

			adapter.setLoadState(false, requestFlags[0]);
		} else {
			// The null path comes from errors: auto-loading stops, the footer spinner is hidden,
			// and ready is set only when nothing was loaded earlier.
			listView.setAutoLoadEnabled(false);

			// dismiss footer loading
			adapter.setLoadingState(false);

			if (poiList.size() == 0)
				venueState.setReady(true);
		}
		StringBuffer tipText = new StringBuffer();
		// Without a share tip, the footer shows the last-known coordinates through
		// coordinateFormat, or the failure string when that location is stale.
		if (shareInfo == null || shareInfo.shareInfo == null
				|| TextUtils.isEmpty(shareInfo.title)) {
			// when the rich text tip is not available
			String latitude = QKLocation.copyLastKnown().getLatitudeText();
			String longitude = QKLocation.copyLastKnown().getLongitudeText();
			QKLocation.copyLastKnown().getAccuracyText();

			float lat = Float.valueOf(latitude);
			float lng = Float.valueOf(longitude);
			if (QKLocation.isLastKnownStale()) {
				// 定位失败
				locationInfo = getResources().getString(
						R.string.page_poilist_location_failed);
			} else {
				locationInfo = String.format(coordinateFormat, lat, lng);
			}

		} else {
			// when the rich text tip is available
			boolean needAddComma = false;
			// Parts are joined with commas, and the url is also stored as the city name but
			// skipped when it equals the text built so far; title A, url B, text C and inner title
			// D give A,B,C,D, while url equal to A gives A,C,D.
			if (!TextUtils.isEmpty(shareInfo.title)) {
				tipText.append(shareInfo.title);
				needAddComma = true;
			}
			if (!TextUtils.isEmpty(shareInfo.url)) {
				// 设置用户当前所属城市
				QKLocation.setCityName(shareInfo.url);
				// 过滤重复的城市信息
				if (!shareInfo.url.equals(tipText.toString())) {
					if (needAddComma) {
						tipText.append(",");
					}
					tipText.append(shareInfo.url);
					needAddComma = true;
				}
			}
			if (!TextUtils.isEmpty(shareInfo.text)) {
				if (needAddComma) {
					tipText.append(",");
				}
				tipText.append(shareInfo.text).append(",");
			}
			tipText.append(shareInfo.shareInfo.title);

			// locationInfoFormat is used when the built text is non-empty; the rough format is
			// used otherwise.
			if (!TextUtils.isEmpty(tipText.toString())) {
				locationInfo = String.format(locationInfoFormat, tipText
						.toString());
			} else if (!TextUtils.isEmpty(shareInfo.text)) {
				tipText.append(shareInfo.text);
				locationInfo = String.format(roughLocationInfoFormat, tipText
						.toString());
			} else if (!TextUtils.isEmpty(shareInfo.url)) {
				tipText.append(shareInfo.url);
				locationInfo = String.format(roughLocationInfoFormat, tipText
						.toString());
			} else if (!TextUtils.isEmpty(shareInfo.title)) {
				tipText.append(shareInfo.title);
				locationInfo = String.format(roughLocationInfoFormat, tipText
						.toString());
			}
		}

		// The location's accuracy is passed as the radius, so updateInfoText shows the footer only
		// for fixes under 200.
		if (location != null) {
			updateInfoText(locationInfo, location.getAccuracy(), false);
		} else {
			updateInfoText(locationInfo, 9999, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is passed to the parent tab group when one hosts this activity; other keys, or no
		// parent, use the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && getParent() != null ? getParent().onKeyDown(
				keyCode, event) : super.onKeyDown(keyCode, event);
	}
}
