/*
 * Shows a Baidu map with avatars for the friends' dynamics passed in the launching intent, and can
 * add the current user's own located place with a "my position" popup above it. onCreate gets the
 * map manager, builds the overlays, popup and info views, and draws the dynamics. If a last-known
 * location exists, it posts message 1 to a handler built around this activity. Helper classes
 * reach the private state through static getters and setters that take the activity. A location
 * lookup comes back through handleResult, which adds the user's place, recenters the map and
 * places the popup. resetHelpers and the release paths count outstanding requests so the title-bar
 * progress stays in step.
 */
package com.quararex.qieke;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BaiduDynamicListener;
import unnamed.BaiduMixedOverlay;
import unnamed.BaiduPointListener;
import unnamed.BdMapTaskController;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FriendsMapDynamicCallback;
import unnamed.FriendsMapHandler;
import unnamed.FriendsMapTapListener;
import unnamed.GeoPoint2;
import unnamed.PlaceInfo;
import unnamed.PoiResult;
import unnamed.RefCounter;
import unnamed.ScreenUtil;
import unnamed.ShareLocationClickListener;

/**
 * Registered as a Baidu location listener only between onResume and onPause.
 */
public class PageFriendsBDMap extends QKBDMapActivity implements LocationListener {

	// show or not;
	private boolean friendsShown = false;

	private CallbackHandler refreshHandler;
	private BdMapTaskController progressHelper;
	private RefCounter requestHelper;
	private CustomTitleBarWidget titleBar;

	// location attr
	private BMapManager mapManager = null;
	/**
	 * -9999 marks an unknown coordinate; onCreate compares against it with ScreenUtil.isFloatEqual
	 * rather than ==.
	 */
	private float latitude = -9999;
	private float longitude = -9999;
	private MyLocationOverlay locationOverlay = null;
	/**
	 * Set only by handleResult; once non-null, centerMap centers on it at zoom 16 instead of
	 * fitting the friends overlay.
	 */
	private GeoPoint2 targetLocation;
	/**
	 * Geographic anchor of the popup, derived in handleResult from a pixel offset so the popup
	 * moves with the map.
	 */
	private GeoPoint popupPoint;

	// popup map
	private MapInfoView infoView;
	private int selectedIndex;
	private View popupView;
	private TextView popupText;

	private BaiduDynamicListener friendClickListener;
	private BaiduPointListener friendFocusListener;
	private Drawable defaultAvatar;
	// dynamics
	private ArrayList<Dynamic> dynamics;
	private String userName;
	/**
	 * Exposed to other classes as setPoiName/getPoiName.
	 */
	private String friendId;
	private String checkinId;
	private boolean dataLoaded = false;

	
	// map

	private static final String TAG = PageFriendsBDMap.class.getSimpleName();

	/**
	 * Set in onResume and read by dpToPx in handleResult; while it is still 0, every offset rounds
	 * to (int) 0.5 = 0 px.
	 */
	private float density;

	private MapView mapView;
	private BaiduMixedOverlay friendsOverlay;
	private MapController mapController;
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.page_search_bd_map);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// baidu map init
		mapManager = ((QKApplication) getApplication()).getMapManager();
		// If the application has no manager yet, it initializes Baidu maps and reads the manager
		// again; if that is still null, the activity finishes.
		if (mapManager == null) {
			((QKApplication) getApplication()).initBaiduMap();
			mapManager = ((QKApplication) getApplication()).getMapManager();
		}
		if (mapManager != null) {
			super.initMapActivity(mapManager);
		} else {
			this.finish();
		}

		// data recv.
		Bundle bundle = getIntent().getExtras();
		// The "map_data" list is copied into a new list only when present and non-empty; otherwise
		// dynamics stays null and showFriends shows the no-friends toast.
		if (null != bundle) {
			ArrayList<Dynamic> dataArray = (ArrayList<Dynamic>) bundle
					.getSerializable("map_data");
			if (null != dataArray && dataArray.size() > 0) {
				dynamics = new ArrayList<Dynamic>();
				int dataSize = dataArray.size();
				for (int i = 0; i < dataSize; i++) {
					dynamics.add(dataArray.get(i));
				}
			}
		}

		// Handler messages are dispatched to FriendsMapHandler, which is given this activity.
		refreshHandler = new CallbackHandler(new FriendsMapHandler(this));
		progressHelper = new BdMapTaskController();
		requestHelper = new RefCounter();

		// titlebar
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_bd_map_titlebar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.friends_nearby));

		// map
		mapView = (MapView) this.findViewById(R.id.page_search_bd_map_mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		locationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(locationOverlay);

		// popup view.
		popupView = getLayoutInflater().inflate(R.layout.widget_popup_map, null);
		popupText = (TextView) popupView
				.findViewById(R.id.widget_popup_map_text);

		// info view.
		infoView = (MapInfoView) this.findViewById(R.id.page_search_bd_map_info);
		infoView.setVisibility(View.GONE);
		infoView.setOnClickListener(new ShareLocationClickListener(this));

		// friend click listener.
		friendClickListener = new FriendsMapDynamicCallback(this);
		friendFocusListener = new FriendsMapTapListener(this);

		// clear overlays.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(locationOverlay);
		mapView.postInvalidate();
		
		// Loaded before showFriends because the overlay constructor receives it as the fallback
		// avatar.
		defaultAvatar =  getResources().getDrawable(R.drawable.blank_boy);
		showFriends(dynamics);

		// set popup.
		mapView.addView(popupView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// The popup starts hidden with the "my position" text; handleResult later positions it and
		// makes it visible.
		popupText.setText(R.string.page_venue_baidu_my_position);
		popupView.setVisibility(View.GONE);
		
		// last known location
		QKLocation qkl = QKLocation.copyLastKnown();
		this.latitude = qkl.getLatitude();
		this.longitude = qkl.getLongitude();
		
		// request a relocation when the location is known.
		if (!ScreenUtil.isFloatEqual(this.latitude, -9999)
				&& !ScreenUtil.isFloatEqual(this.longitude, -9999)) {
			// Message 1 is sent only when both coordinates differ from -9999 and no target
			// location has been resolved yet.
			if (targetLocation == null) {
				refreshHandler.sendEmptyMessage(1);
			}
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Density is read on every resume, before centerMap and before any later handleResult uses
		// it for the popup offset.
		this.density = this.getResources().getDisplayMetrics().density;
		if (mapManager != null) {
			mapManager.start();
		}
		// Location updates are removed again in onPause, so they flow only while the activity is
		// in the foreground.
		this.mapManager.getLocationManager().requestLocationUpdates(this);
		locationOverlay.enableCompass();
		this.centerMap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapManager.getLocationManager().removeUpdates(this);
		locationOverlay.disableCompass();
		if (mapManager != null) {
			mapManager.stop();
		}
		// The progress helper is stopped only when the activity is finishing, not on an ordinary
		// pause.
		if (this.isFinishing()) {
			this.progressHelper.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 9 dp at density
	 * 1.5 is 13.5 + 0.5 = 14 px.
	 */
	private static int dpToPx(int dp, float density) {
		return (int) (dp * density + 0.5f);
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Null and empty lists both produce the same toast. Otherwise items are added silently and the
	 * overlay is refreshed once. friendsShown is then set, so handleResult will not add the
	 * overlay to the map a second time.
	 */
	private void showFriends(ArrayList<Dynamic> dynamics) {

		if (null == dynamics) {
			Toast.makeText(this, getResources().getString(R.string.map_no_checkin_friends), Toast.LENGTH_LONG).show();
			return;
		}

		if (dynamics.size() > 0) {
			this.friendsOverlay = new BaiduMixedOverlay(this,defaultAvatar,
				friendClickListener, friendFocusListener);
			int dataSize = dynamics.size();
			for (int i = 0; i < dataSize; i++) {				
				friendsOverlay.addItemSilently(dynamics.get(i));
			}
			friendsOverlay.refresh();
			mapView.getOverlays().add(friendsOverlay);
			this.friendsShown = true;
		} else {
			Toast.makeText(this, getResources().getString(R.string.map_no_checkin_friends), Toast.LENGTH_LONG).show();
		}
	}

	// refresh Map
	private void centerMap() {
		// The resolved target takes precedence. Degrees become integer microdegrees, for example
		// 39.9 becomes 39900000. With no target and a non-empty friends overlay, the map fits that
		// overlay's span; otherwise nothing moves.
		if (targetLocation != null) {
			int latE6 = (int) (targetLocation.lat * 1E6);
			int lngE6 = (int) (targetLocation.lng * 1E6);
			GeoPoint point = new GeoPoint(latE6, lngE6);

			mapController.animateTo(point);
			int zoom = 16;
			mapController.setZoom(zoom);
		} else if (friendsOverlay != null) {
			if (friendsOverlay.size() > 0) {
				mapController.setCenter(friendsOverlay.getCenter());
				mapController.zoomToSpan(friendsOverlay.getLatSpanE6(),
						friendsOverlay.getLonSpanE6());
			}
		}
	}
	
	/**
	 * Releases one outstanding request. The progress is hidden only when the counter reports idle,
	 * so after two acquires it stays visible past the first release.
	 */
	private void updateTitleBar() {
		requestHelper.release();
		if (requestHelper.isIdle()) {
			titleBar.hideProgress();
		}
	}
	
	/**
	 * These static accessors let the handler and listener classes read and write the activity's
	 * private fields.
	 */
	public static int getPoiId(PageFriendsBDMap uiObj) {
		return uiObj.selectedIndex;
	}

	public static int setPoiId(PageFriendsBDMap uiObj, int value) {
		uiObj.selectedIndex = value;
		return uiObj.selectedIndex;
	}

	public static GeoPoint setPopupPoint(PageFriendsBDMap uiObj, GeoPoint value) {
		uiObj.popupPoint = value;
		return uiObj.popupPoint;
	}
	
	public static String setPoiName(PageFriendsBDMap uiObj, String value) {
		uiObj.friendId = value;
		return uiObj.friendId;
	}
	
	/**
	 * Each call first releases one request count and marks the progress helper not running,
	 * whatever the outcome; result itself must not be null. A special response code may be fully
	 * consumed by handleResponse, which returns early. Any other code replaces err with a
	 * QKException carrying the server message. Any remaining error is then shown.
	 */
	public static void handleResult(PageFriendsBDMap uiObj, PoiResult result, Exception err) {
		uiObj.updateTitleBar();
		uiObj.progressHelper.setRunning(false);
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(uiObj);
			if (result.location != null) {
				uiObj.targetLocation = result.location;

				// set overlay.
				PlaceInfo place = new PlaceInfo();
				// The current user's own place is added to the same overlay as the friends.
				place.id = User.getCurrentUserId();
				place.name = User.getCurrentNickname();
				place.latitude = uiObj.targetLocation.lat;
				place.longitude = uiObj.targetLocation.lng;
				
				// Created here when showFriends built no overlay, for example when no dynamics
				// were passed in.
				if (null == uiObj.friendsOverlay) {
					uiObj.friendsOverlay = new BaiduMixedOverlay(uiObj, uiObj.defaultAvatar, uiObj.friendClickListener,
						uiObj.friendFocusListener);
				}
				
				uiObj.friendsOverlay.addItem(place);
				
				// When showFriends did not put the overlay on the map, it is added now.
				if (!uiObj.friendsShown) {
					uiObj.mapView.getOverlays().add(uiObj.friendsOverlay);					
				}
				
				uiObj.mapView.invalidate();

				// center
				uiObj.centerMap();
				
				// popup
				int latE6 = (int) (uiObj.targetLocation.lat * 1E6);
				int lngE6 = (int) (uiObj.targetLocation.lng * 1E6);
				GeoPoint point = new GeoPoint(latE6, lngE6);
				Projection projection = uiObj.mapView.getProjection();
				Point pixelPoint = projection.toPixels(point, null);
				int x = pixelPoint.x;
				int y = pixelPoint.y;
				// The popup is anchored 9 dp left of and 45 dp above the point's pixel position;
				// at density 2 that is 18 px and 90 px.
				pixelPoint.x = x - PageFriendsBDMap.dpToPx(9, uiObj.density);
				pixelPoint.y = y - PageFriendsBDMap.dpToPx(45, uiObj.density);
				// The offset pixel is converted back to a geographic point so the popup stays
				// attached while the map pans.
				uiObj.popupPoint = projection.fromPixels(pixelPoint.x,
						pixelPoint.y);
				// The popup is moved and shown only when the projection returned a point.
				if (null != uiObj.popupPoint) {
					uiObj.mapView.updateViewLayout(uiObj.popupView,
							new MapView.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT,
									uiObj.popupPoint, Gravity.BOTTOM
											| Gravity.CENTER_HORIZONTAL));
					uiObj.popupView.setVisibility(View.VISIBLE);
				}
				
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					if (result.response.handleResponse(uiObj, result.response)) {
						return;
					}
				} else {
					err = new QKException(result.response.getMessage());
				}
			}
		}
		if (err != null) {
			ErrorHandler.showError(uiObj, err);
		}
	}

	public static boolean setDataLoaded(PageFriendsBDMap uiObj, boolean value) {
		uiObj.dataLoaded = value;
		return uiObj.dataLoaded;
	}

	public static String getPoiName(PageFriendsBDMap uiObj) {
		return uiObj.friendId;
	}
	
	public static String setUserName(PageFriendsBDMap uiObj, String value) {
		uiObj.userName = value;
		return uiObj.userName;
	}
	
	public static String getUserName(PageFriendsBDMap uiObj) {
		return uiObj.userName;
	}
	
	public static String setCheckinId(PageFriendsBDMap uiObj, String value) {
		uiObj.checkinId = value;
		return uiObj.checkinId;
	}
	
	public static boolean isDataLoaded(PageFriendsBDMap uiObj) {
		return uiObj.dataLoaded;
	}

	public static MapInfoView getInfoView(final PageFriendsBDMap uiObj) {
		return uiObj.infoView;
	}
	
	public static String getCheckinId(PageFriendsBDMap uiObj) {
		return uiObj.checkinId;
	}
	
	
	public static MapController getMapController(final PageFriendsBDMap uiObj) {
		return uiObj.mapController;
	}
	
	public static View getPopupView(PageFriendsBDMap uiObj) {
		return uiObj.popupView;
	}
	
	public static GeoPoint getPopupPoint(PageFriendsBDMap uiObj) {
		return uiObj.popupPoint;
	}
	
	public static MapView getMapView(PageFriendsBDMap uiObj) {
		return uiObj.mapView;
	}
	
	public static BdMapTaskController getProgressHelper(PageFriendsBDMap uiObj) {
		return uiObj.progressHelper;
	}
	
	/**
	 * Counts one more outstanding request and shows the progress; dismissLoading or handleResult
	 * later releases it.
	 */
	public static void resetHelpers(final PageFriendsBDMap uiObj) {
		uiObj.requestHelper.acquire();
		uiObj.titleBar.showProgress();
	}
	
	public static float getLatitude(PageFriendsBDMap uiObj) {
		return uiObj.latitude;
	}
	
	public static float getLongitude(PageFriendsBDMap uiObj) {
		return uiObj.longitude;
	}
	
	/**
	 * Performs the same release bookkeeping as the start of handleResult without processing any
	 * result.
	 */
	public static void dismissLoading(final PageFriendsBDMap uiObj) {
		uiObj.updateTitleBar();
		uiObj.progressHelper.setRunning(false);
	}

}
