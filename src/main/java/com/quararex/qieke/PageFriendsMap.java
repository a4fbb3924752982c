/*
 * Shows the user's friends on a map, read from a list of Dynamic records passed in the "map_data"
 * intent extra. onCreate builds the map, a location overlay for the user and one DynamicOverlay
 * for the friends. It then either fits the view around all friends with zoomToFriends, or centres
 * on the last known location and shows a toast when there are none. The public static methods give
 * helper classes such as the handler and listeners access to the private state. resetState and
 * handleResponse or stopLoading are meant to be called in pairs around a request, so the shared
 * requestTracker can drive the title-bar progress indicator.
 */
package com.quararex.qieke;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.CustomLocationOverlay;
import unnamed.DynamicOverlay;
import unnamed.DynamicOverlayListener;
import unnamed.ErrorHandler;
import unnamed.GeoPoint2;
import unnamed.MapDynamicListener;
import unnamed.MapHandler2;
import unnamed.MapPoiClickListener2;
import unnamed.MapTaskManager;
import unnamed.PoiResult;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PageFriendsMap extends QKMapActivity {
	/**
	 * Friend check-ins copied from the "map_data" extra. This stays null when the extra is absent
	 * or empty, and onCreate and onResume treat that as no friends to show.
	 */
	private ArrayList friends;
	private ArrayList overlays;
	private CallbackHandler handler;
	private MapTaskManager loadingController;
	private CustomLocationOverlay myLocationOverlay = null;
	private CustomTitleBarWidget titleBar;
	private DynamicOverlayListener friendsListener;
	private String fromPage;
	/**
	 * -9999 marks the coordinate as unknown. onCreate overwrites all three values from the last
	 * known location and checks for this marker before sending message 1.
	 */
	private float latitude = -9999;
	private float longitude = -9999;
	private float accuracy = 9999;

	private MapController mapController;
	private GeoPoint2 userGeo;
	private MapView mapView;
	private String query;
	private String sessionId;
	private int pageNumber;
	private boolean initialized = false;
	/**
	 * Counts outstanding requests: resetState acquires, refreshLoadingState releases, and the
	 * progress indicator is hidden only once isIdle reports true.
	 */
	private RefCounter requestTracker;
	private MapInfoView infoView;

	public static int getPageNumber(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.pageNumber;
	}

	public static int setPageNumber(PageFriendsMap paramPageFriendsMap,
			int paramInt) {
		paramPageFriendsMap.pageNumber = paramInt;
		return paramInt;
	}

	public static String setFromPage(PageFriendsMap paramPageFriendsMap,
			String paramString) {
		paramPageFriendsMap.fromPage = paramString;
		return paramString;
	}

	/**
	 * Ends a request started with resetState, then applies its result. paramPoiResult must not be
	 * null because its response field is read unconditionally.
	 */
	public static void handleResponse(PageFriendsMap paramPageFriendsMap,
			PoiResult paramPoiResult, Exception paramException) {
		paramPageFriendsMap.refreshLoadingState();
		paramPageFriendsMap.loadingController.setLoading(false);
		// A missing or failed response skips straight to the error check below, so only the
		// exception passed in is shown.
		if ((paramPoiResult.response != null) && (paramPoiResult.response.isOk())) {
			paramPoiResult.response.saveAutoLogin(paramPageFriendsMap);
			if (paramPoiResult.location != null) {
				// The returned location moves the user's marker; the accuracy kept from the last
				// known location is reused for the circle.
				paramPageFriendsMap.userGeo = paramPoiResult.location;
				paramPageFriendsMap.myLocationOverlay
						.setCoordinates(
								Double.parseDouble(String
										.valueOf(paramPageFriendsMap.userGeo.lat)),
								Double.parseDouble(String
										.valueOf(paramPageFriendsMap.userGeo.lng)),
								paramPageFriendsMap.accuracy);
				paramPageFriendsMap.mapView.postInvalidate();
			} else if (paramPoiResult.response.hasResponseCode()) {
				if (paramPoiResult.response.isSpecialCode()) {
					// A special code that the response handles itself ends here without any error
					// dialog.
					if (paramPoiResult.response.handleResponse(paramPageFriendsMap,
							paramPoiResult.response)) {
						return;
					}
				} else {
					// Any other code turns the server message into a QKException, replacing the
					// exception passed in.
					paramException = new QKException(
							paramPoiResult.response.getMessage());
				}
			}
		}
		if (paramException != null)
			ErrorHandler.showError(paramPageFriendsMap, paramException);
	}

	public static boolean setInitialized(PageFriendsMap paramPageFriendsMap,
			boolean paramBoolean) {
		paramPageFriendsMap.initialized = paramBoolean;
		return paramBoolean;
	}

	public static String getFromPage(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.fromPage;
	}

	public static String setSessionId(PageFriendsMap paramPageFriendsMap,
			String paramString) {
		paramPageFriendsMap.sessionId = paramString;
		return paramString;
	}

	public static String getSessionId(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.sessionId;
	}

	public static String setQuery(PageFriendsMap paramPageFriendsMap,
			String paramString) {
		paramPageFriendsMap.query = paramString;
		return paramString;
	}

	public static boolean isInitialized(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.initialized;
	}

	public static MapInfoView getInfoView(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.infoView;
	}

	public static String getQuery(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.query;
	}

	public static MapController getMapController(
			PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.mapController;
	}

	public static MapTaskManager getLoadingController(
			PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.loadingController;
	}

	/**
	 * Starts a request: increments the tracker and shows the progress indicator. Each call needs a
	 * matching handleResponse or stopLoading, or the indicator never hides.
	 */
	public static void resetState(PageFriendsMap paramPageFriendsMap) {
		paramPageFriendsMap.requestTracker.acquire();
		paramPageFriendsMap.titleBar.showProgress();
	}

	public static float getLatitude(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.latitude;
	}

	public static float getLongitude(PageFriendsMap paramPageFriendsMap) {
		return paramPageFriendsMap.longitude;
	}

	/**
	 * Ends a request that produced no result to apply, doing the same bookkeeping as the start of
	 * handleResponse.
	 */
	public static void stopLoading(PageFriendsMap paramPageFriendsMap) {
		paramPageFriendsMap.refreshLoadingState();
		paramPageFriendsMap.loadingController.setLoading(false);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_map);
		this.handler = new CallbackHandler(new MapHandler2(this));
		this.loadingController = new MapTaskManager(this);
		this.requestTracker = new RefCounter();

		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null) {
			// Each entry is cast to Dynamic as it is copied, so the extra must hold only Dynamic
			// objects.
			ArrayList mapData = (ArrayList) localBundle.getSerializable("map_data");
			if ((mapData != null) && (mapData.size() > 0)) {
				this.friends = new ArrayList();

				int m = mapData.size();
				for (int i1 = 0; i1 < m; i1++)
					this.friends.add((Dynamic) mapData.get(i1));
			}
		}

		this.titleBar = ((CustomTitleBarWidget) findViewById(R.id.page_search_map_titlebar));
		this.titleBar.attach(this);
		this.titleBar.setTitle(getString(R.string.friends_nearby));
		this.mapView = ((MapView) findViewById(R.id.page_search_map_mapview));
		this.mapView.setBuiltInZoomControls(true);
		this.mapController = this.mapView.getController();
		this.myLocationOverlay = new CustomLocationOverlay(this, this.mapView);
		this.mapView.getOverlays().add(this.myLocationOverlay);

		this.infoView = ((MapInfoView) findViewById(R.id.page_search_map_info));
		this.infoView.setVisibility(View.GONE);
		this.infoView.setOnClickListener(new MapPoiClickListener2(this));
		this.overlays = new ArrayList();
		this.friendsListener = new MapDynamicListener(this);

		QKLocation location = QKLocation.copyLastKnown();
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.accuracy = location.getAccuracy();

		// Asks the handler for message 1 only when a real last-known position exists and no
		// location has come back from the server yet.
		if (!ScreenUtil
				.isFloatEqual(this.latitude, -9999)&& !ScreenUtil.isFloatEqual(this.longitude, -9999) && this.userGeo == null) 
			this.handler.sendEmptyMessage(1);
		

		// With no friends, the map centres on the user's last known position, even if that is
		// still the -9999 marker.
		if (this.friends == null || this.friends.size() <= 0) {
			centerMap(this.latitude, this.longitude);
			Toast.makeText(this,
					getResources().getString(R.string.map_no_checkin_friends),
					Toast.LENGTH_LONG).show();
		} else {
			ArrayList friendList = this.friends;
			Drawable marker = getResources().getDrawable(R.drawable.blank_boy);
			DynamicOverlay friendsOverlay = new DynamicOverlay(this, marker,
					this.friendsListener);
			friendsOverlay.setItems(friendList);
			if (friendsOverlay != null)
				this.overlays.add(friendsOverlay);
			if (this.overlays.size() > 0) {
				// The friend overlay is drawn above the location overlay that was added first.
				this.mapView.getOverlays().addAll(this.overlays);
				zoomToFriends();
			} else {
				centerMap(this.latitude, this.longitude);
				Toast.makeText(this,
						getResources().getString(R.string.map_no_checkin_friends),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.myLocationOverlay.enableMyLocation();
		int i = QKApplication.getSdkVersion();
		// The compass is enabled only on SDK versions above 3. onPause disables the compass and
		// location updates so they do not run while the page is hidden.
		if (i > 3)
			this.myLocationOverlay.enableCompass();
		// Refits the view on each resume, so panning done before leaving the page is reset.
		if ((this.friends != null) && (this.friends.size() > 0))
			zoomToFriends();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.myLocationOverlay.disableMyLocation();
		this.myLocationOverlay.disableCompass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending map load before the overlays and view references are dropped.
		if (this.loadingController != null)
			this.loadingController.cancelMapLoad();
		this.overlays.clear();
		this.overlays = null;
		this.myLocationOverlay = null;
		this.mapController = null;
		this.mapView = null;
	}

	private void centerMap(double paramDouble1, double paramDouble2) {
		// Converts degrees to the microdegree integers GeoPoint expects, for example 31.23 becomes
		// 31230000.
		int i = (int) (1000000.0D * paramDouble1);
		int j = (int) (1000000.0D * paramDouble2);
		GeoPoint localGeoPoint = new GeoPoint(i, j);
		this.mapController.animateTo(localGeoPoint);
		this.mapController.setZoom(16);
	}

	/**
	 * Builds a bounding box around all non-null friends, with i and k as the max and min latitude
	 * and m and n as the max and min longitude. Zero marks a bound as not yet set, so the first
	 * friend fills all four.
	 */
	private void zoomToFriends() {
		int i = 0;
		int k = 0;
		int m = 0;
		int n = 0;
		for (int j = 0; j < this.friends.size(); j++) {
			Dynamic localDynamic = (Dynamic) this.friends.get(j);
			if (localDynamic == null)
				continue;
			int i1 = (int) (1000000.0D * localDynamic.latitude);
			int i2 = (int) (1000000.0D * localDynamic.longitude);
			if ((i1 > i) || (i == 0))
				i = i1;
			if ((i1 < k) || (k == 0))
				k = i1;
			if ((i2 > m) || (m == 0))
				m = i2;
			// This is the min-longitude update written as a skip: n takes i2 when i2 is smaller or
			// n is still unset.
			if ((i2 >= n) && (n != 0))
				continue;
			n = i2;
		}
		// For friends at (31.2, 121.4) and (31.3, 121.5), the span is 100000 by 100000
		// microdegrees and the centre is (31250000, 121450000).
		this.mapController.zoomToSpan(i - k, m - n);
		int i3 = (i + k) / 2;
		int i4 = (m + n) / 2;
		GeoPoint localGeoPoint = new GeoPoint(i3, i4);
		this.mapController.animateTo(localGeoPoint);
	}

	/**
	 * The indicator stays visible while other requests tracked by requestTracker are still
	 * pending.
	 */
	private void refreshLoadingState() {
		this.requestTracker.release();
		if (this.requestTracker.isIdle())
			this.titleBar.hideProgress();
	}
}
