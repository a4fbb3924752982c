/*
 * Shows Special items passed in the launching intent as markers on a Baidu map, together with a
 * my-location overlay and a popup bubble. onCreate gets the shared map manager, builds the
 * overlays and views, and reads the last known position; if both coordinates are known and no
 * target is set yet, it sends message 1 to a CallbackHandler. The result comes back through the
 * static onPoiResult, which stores the target, adds a marker, recenters the map and places the
 * popup. Static getters and setters give the listener and handler objects, which are built with
 * this activity, access to its private fields. resetViews and refreshTitleBar pair acquire and
 * release on a RefCounter, so the title-bar progress shows while any request is outstanding.
 */
package com.quararex.qieke;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BdMapPoiClickListener;
import unnamed.SpecialDisplayListener;
import unnamed.BdMapTapListener;
import unnamed.BdMapMessageHandler2;
import unnamed.PoiLoadManager;
import unnamed.GeoPoint2;
import unnamed.RefCounter;
import unnamed.PlaceInfo;
import unnamed.CallbackHandler;
import unnamed.PoiResult;
import unnamed.BaiduPointListener;
import unnamed.SpecialOverlay;
import unnamed.SpecialOverlayListener;
import unnamed.ErrorHandler;
import unnamed.ScreenUtil;

/**
 * Registers itself with the map manager's location manager in onResume and removes itself in
 * onPause, so those two calls must stay paired.
 */
public class PageSpecialBDMap extends QKBDMapActivity implements LocationListener{
	private static final String TAG = PageSpecialBDMap.class.getSimpleName();
	private BMapManager mapManager = null;
	private MapView mapView;
	private MapController mapController ;
	private SpecialOverlay poiOverlay;
	private CustomTitleBarWidget titleBar;
	/**
	 * Stays null until onPoiResult receives a location; centerMap prefers it over the marker span,
	 * and onCreate only sends its request while it is null.
	 */
	private GeoPoint2 targetLocation;
	private int selectedIndex;
	/**
	 * Read fresh in each onResume and used by dpToPx for the popup offset; it is 0 until the first
	 * resume.
	 */
	private float density;
	/**
	 * Geographic anchor of the popup bubble, computed from pixels in onPoiResult.
	 */
	private GeoPoint popupPoint;
	private SpecialOverlayListener tapListener;
	private MapInfoView mapInfoView;
	private BaiduPointListener closeListener;
	private View popupView;
	private TextView popupText;
	private MyLocationOverlay myLocationOverlay = null;
	// -9999 marks an unknown coordinate
	private float currentLatitude = -9999;
	private float currentLongitude = -9999;
	/**
	 * Stays null when the intent has no extras or an empty list; addPoiOverlay then builds no
	 * overlay and poiOverlay stays null.
	 */
	private ArrayList specialList;
	private CallbackHandler handler;
	private PoiLoadManager locationHelper;

	/**
	 * Counts outstanding requests: resetViews acquires and refreshTitleBar releases.
	 */
	private RefCounter requestState;

	private String mapTitle;
	private boolean locating = false;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_bd_map);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Reuses the application's shared manager; if there is none, the application initializes
		// the Baidu map once and the lookup is retried.
		mapManager = (((QKApplication) getApplication()).getMapManager());
        if (mapManager == null)
        {
        	((QKApplication) getApplication()).initBaiduMap();				
        	mapManager = (((QKApplication) getApplication()).getMapManager());
        }

        if (mapManager != null)
        	super.initMapActivity(mapManager);
		else
		{
			finish();
		}
			
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Copies the list, casting each element to Special, so an element of another type
			// throws ClassCastException here.
			ArrayList req = (ArrayList)extras.getSerializable("map_data");
			if (req != null && req.size() > 0)
			{
				specialList = new ArrayList();
				int count = req.size();
				for (int i = 0; i < count; i++)
				{
					specialList.add((Special)req.get(i));
				}
			}
		}

		handler = new CallbackHandler(new BdMapMessageHandler2(this));
		locationHelper = new PoiLoadManager();
		requestState = new RefCounter();

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_bd_map_titlebar);
		titleBar.attach(this);
		mapView = (MapView)findViewById(R.id.page_search_bd_map_mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		
		popupView = getLayoutInflater().inflate(R.layout.widget_popup_map, null);
		popupText = (TextView) popupView.findViewById(R.id.widget_popup_map_text);

		mapInfoView = (MapInfoView) findViewById(R.id.page_search_bd_map_info);
		mapInfoView.setVisibility(View.GONE);
		mapInfoView.setOnClickListener(new BdMapPoiClickListener(this));
			
		tapListener = new SpecialDisplayListener(this);
		closeListener = new BdMapTapListener(this);
		// Rebuilds the overlay list so it holds only the location overlay before addPoiOverlay
		// appends the marker overlay after it.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(myLocationOverlay);
		mapView.postInvalidate();
		addPoiOverlay(specialList);

		// The popup starts with a null anchor and hidden; onPoiResult gives it a position and
		// shows it.
		mapView.addView(popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		
		popupText.setText(R.string.page_venue_baidu_my_position);
		popupView.setVisibility(View.GONE);
		
		{
			QKLocation last = QKLocation.copyLastKnown();
			currentLatitude = last.getLatitude();
			currentLongitude = last.getLongitude();
		}
	    // -9999 in either coordinate means no usable last position, so no request is sent;
	    // isFloatEqual avoids an exact float comparison.
	    if (!ScreenUtil.isFloatEqual(currentLatitude, -9999) && !ScreenUtil.isFloatEqual(currentLongitude, -9999) && targetLocation == null)
	    {
	    	handler.sendEmptyMessage(1);
	    }            
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		density = getResources().getDisplayMetrics().density;
        if(mapManager != null)
        {
		 mapManager.start();
		}
        mapManager.getLocationManager().requestLocationUpdates(this);
        myLocationOverlay.enableCompass();
		centerMap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapManager.getLocationManager().removeUpdates(this);
		myLocationOverlay.disableCompass();
        if(mapManager != null)
        {
		 mapManager.stop();
		}
		// locationHelper is stopped only when the activity is actually finishing, so an ordinary
		// pause leaves it running.
		if (isFinishing())
		{
			locationHelper.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5 + 0.5 = 68.
	 */
	private static int dpToPx(int dp, float density) {
		return (int) (dp * density + 0.5f);
	} 

	/**
	 * Items are added silently and refreshed once at the end, so the overlay recomputes after the
	 * whole list instead of per item.
	 */
	private void addPoiOverlay(ArrayList specialList) {
		Drawable marker = getResources().getDrawable(R.drawable.ic_poi_default);
		if (specialList != null && specialList.size() > 0)
		{
			poiOverlay = new SpecialOverlay(this, marker, tapListener, closeListener);
			int count = specialList.size();
			for (int i = 0; i < count; i++)
			{
				poiOverlay.addItemSilently(specialList.get(i));
			}
			poiOverlay.refresh();
			mapView.getOverlays().add(poiOverlay);
		}
	}
	
	/**
	 * Converts degrees to the microdegree integers GeoPoint takes, e.g. 39.9 becomes 39900000, and
	 * zooms to level 16. Without a target it fits the markers' span, and with neither it leaves
	 * the view unchanged.
	 */
	private void centerMap() {
		if (targetLocation != null)
		{
			int lat = (int) (targetLocation.lat * 1e6);
			int lon = (int) (targetLocation.lng * 1e6);
			GeoPoint point = new GeoPoint(lat, lon);
			mapController.animateTo(point);
			mapController.setZoom(16);
		}
		else if (poiOverlay != null && poiOverlay.size() > 0)
		{
			mapController.setCenter(poiOverlay.getCenter());
			mapController.zoomToSpan(poiOverlay.getLatSpanE6(), poiOverlay.getLonSpanE6());
			}
	}

	/**
	 * Static accessors let helper classes reach private state; each setter returns the value it
	 * stored.
	 */
	public static int getSelectedIndex(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.selectedIndex;
		}
	
	public static int setSelectedIndex(PageSpecialBDMap pageSpecialBDMap, int selectedIndex) {
		pageSpecialBDMap.selectedIndex = selectedIndex;
			return selectedIndex;
		}
	

	public static GeoPoint setPopupPoint(PageSpecialBDMap pageSpecialBDMap, GeoPoint calcPoint) {
		pageSpecialBDMap.popupPoint = calcPoint;
			return calcPoint;
		}
	/**
	 * Hides the progress only when the last outstanding request is released, so overlapping
	 * requests keep it visible.
	 */
	private void refreshTitleBar() {
		requestState.release();
		if (requestState.isIdle()) {
			titleBar.hideProgress();
		}
	}
	public static String setMapTitle(PageSpecialBDMap pageSpecialBDMap, String poiResultTitle) {
		pageSpecialBDMap.mapTitle = poiResultTitle;
			return poiResultTitle;
		}
	
	/**
	 * Always releases one request and clears the helper's running flag before inspecting the
	 * result. Adding the user's marker needs poiOverlay, which exists only when the intent carried
	 * at least one Special.
	 */
	public static void onPoiResult(PageSpecialBDMap pageSpecialBDMap, PoiResult result, Exception e) {
		pageSpecialBDMap.refreshTitleBar();
		pageSpecialBDMap.locationHelper.setRunning(false);
		if (result.response != null && result.response.isOk())
		{
			result.response.saveAutoLogin(pageSpecialBDMap);

			// The marker for the found position carries the current user's id and nickname.
			if (result.location != null) {
				pageSpecialBDMap.targetLocation = result.location;

				PlaceInfo info = new PlaceInfo();
				info.id = User.getCurrentUserId();
				info.name = User.getCurrentNickname();
				info.latitude = pageSpecialBDMap.targetLocation.lat;
				info.longitude = pageSpecialBDMap.targetLocation.lng;
				pageSpecialBDMap.poiOverlay.addItem(info);
				
				pageSpecialBDMap.mapView.invalidate();	
				pageSpecialBDMap.centerMap();

				// Projects the target to screen pixels and moves 9 dp left and 45 dp up, then
				// converts back to a GeoPoint. At density 2 that is 18 px left and 90 px up, so
				// the bubble sits above the marker.
				GeoPoint point = new GeoPoint((int)(pageSpecialBDMap.targetLocation.lat * 1e6), (int)(pageSpecialBDMap.targetLocation.lng * 1e6));
				Projection proj = pageSpecialBDMap.mapView.getProjection();
				Point pointPix = proj.toPixels(point, null);
				int x = pointPix.x;
				int y = pointPix.y;
				// shift the popup anchor above the marker
				x -= dpToPx(9, pageSpecialBDMap.density);
				y -= dpToPx(45, pageSpecialBDMap.density);
				pointPix.x = x;
				pointPix.y = y;
				pageSpecialBDMap.popupPoint = proj.fromPixels(pointPix.x, pointPix.y);
				if (pageSpecialBDMap.popupPoint != null)
				{
					pageSpecialBDMap.mapView.updateViewLayout(pageSpecialBDMap.popupView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pageSpecialBDMap.popupPoint, MapView.LayoutParams.BOTTOM_CENTER));
					pageSpecialBDMap.popupView.setVisibility(View.VISIBLE);
				}
			}
			else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()){
					if(result.response.handleResponse(pageSpecialBDMap,result.response))
						return;
				}else{
					e = new QKException(result.response.getMessage());
				}
					}
		}
			
		// Shows either the exception passed in or the one built from the response; a response that
		// is not OK falls through to here with the caller's exception.
		if (e!=null){
					ErrorHandler.showError(pageSpecialBDMap, e);
				}			
			}

	public static boolean setLocating(PageSpecialBDMap pageSpecialBDMap, boolean locating) {
		pageSpecialBDMap.locating=locating;
		return locating;
	}
    
	public static String getMapTitle(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.mapTitle;
	}

	public static boolean isLocating(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.locating;
	}

	public static MapInfoView getMapInfoView(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.mapInfoView;
	}

	public static MapController getMapController(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.mapController;
	}

	public static View getPopupView(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.popupView;
	}

	public static GeoPoint getPopupPoint(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.popupPoint;
	}

	public static MapView getMapView(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.mapView;
	}

	public static PoiLoadManager getLocationHelper(PageSpecialBDMap pageSpecialBDMap) {
		return pageSpecialBDMap.locationHelper;
	}
	
	/**
	 * Each call must be matched by one later release, via onPoiResult or stopLocating, or the
	 * progress indicator never hides.
	 */
	public static void resetViews(PageSpecialBDMap pageSpecialBDMap) {
		pageSpecialBDMap.requestState.acquire();
		pageSpecialBDMap.titleBar.showProgress();
	}

	public static float getCurrentLatitude(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.currentLatitude;
	}

	public static float getCurrentLongitude(PageSpecialBDMap pageSpecialBDMap) {		
		return pageSpecialBDMap.currentLongitude;
	}

	/**
	 * Performs the same cleanup as the start of onPoiResult, for when locating ends without a
	 * result.
	 */
	public static void stopLocating(PageSpecialBDMap pageSpecialBDMap) {		
		pageSpecialBDMap.refreshTitleBar();
		pageSpecialBDMap.locationHelper.setRunning(false);
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

}
