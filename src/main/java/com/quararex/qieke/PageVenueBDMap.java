/*
 * Shows one venue on a Baidu map with a popup label, and can add the user's own loaded position
 * next to it. onCreate builds the views, the search and overlays, and may post message 1 to the
 * RouteMessageHandler-backed handler when a last known location exists. The first onResume centres
 * and zooms on the venue and anchors the popup. The result of that load comes back through
 * onVenueLoaded, which adds the user item and computes its popup anchor. The static accessors let
 * the listener and handler classes read and change this activity's private state, such as
 * focusIndex, showRoute and the two popup anchor points.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.VenueMapSwitchClickListener;
import unnamed.VenueRouteClickListener;
import unnamed.RouteSearchListener;
import unnamed.HideInfoClickListener;
import unnamed.VenuePoiListener;
import unnamed.MapViewportListener;
import unnamed.RouteMessageHandler;
import unnamed.VenueTaskRunner;
import unnamed.GeoPoint2;
import unnamed.RefCounter;
import unnamed.PlaceInfo;
import unnamed.CallbackHandler;
import unnamed.PoiResult;
import unnamed.BaiduPointListener;
import unnamed.BaiduPoiOverlay;
import unnamed.BaiduPoiItem;
import unnamed.BaiduPoiListener;
import unnamed.SelfOverlayItem;
import unnamed.ErrorHandler;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * Extends the Baidu map activity and registers itself for location updates between onResume and
 * onPause.
 */
public class PageVenueBDMap extends QKBDMapActivity implements LocationListener {
    private static final String TAG         = PageVenueBDMap.class.getSimpleName();
    private BMapManager         mapManager  = null;
    private android.view.View   infoView;
    private TextView            infoText;
    private CustomTitleBarWidget titleBar;

    private View                popupView;
    private TextView            popupText;

    private MKSearch            search        = null;
    private BaiduPoiOverlay     poiOverlay       = null;
    private MyLocationOverlay   locationOverlay = null;
    private MapView             mapView;
    private MapController       mapController;

    /**
     * -9999 marks an unknown coordinate, and onCreate compares against it before asking for the
     * user's position.
     */
    private float               latitude      = -9999;
    private float               longitude     = -9999;

    private ProgressDialog      progressDialog = null;

    /**
     * Tracks whether the position load is running; it is cancelled in onDestroy.
     */
    private VenueTaskRunner  loader;
    /**
     * Counts loads in progress so the title bar spinner stays up until the last one finishes
     * (acquire in onLoadStart, release in refreshTitle).
     */
    private RefCounter pollHelper;
    private CallbackHandler     handler;
    private BaiduPoiListener    poiTapListener;
    private BaiduPointListener  poiSelectListener;

    /**
     * Holds the user's position from the last successful load, despite the name; it stays null
     * until onVenueLoaded sets it.
     */
    private GeoPoint2           venueInfo;
    private POI                 venue;
    /**
     * Popup anchors for the venue and for the user, shifted from the marker point as computed in
     * onResume and onVenueLoaded.
     */
    private GeoPoint            venuePoint;
    private GeoPoint            myPoint;

    /**
     * 1 opens the page in route mode with the walking button visible; any other value, by default
     * 2, starts in plain venue view.
     */
    private int                 viewRouteType;
    private boolean             pendingInit;

    private float                 density;
    private int                 focusIndex;
    private boolean             showRoute;

    /**
     * Returns the value it stores so a caller can assign and use it in one expression;
     * setRangeStart, setRangeEnd and setFocusOnMe follow the same pattern.
     */
    public static int setRouteStyle(PageVenueBDMap map, int focusIndex) {
        map.focusIndex = focusIndex;
        return focusIndex;
    }

    public static GeoPoint setRangeStart(PageVenueBDMap map, GeoPoint venuePoint) {
        map.venuePoint = venuePoint;
        return venuePoint;
    }

    public static String getLogTag() {
        return TAG;
    }

    /** Handles the result of the location request for this venue page. */
    public static void onVenueLoaded(PageVenueBDMap map, PoiResult result, Exception e) {
        // Releases the load counted in onLoadStart whatever the outcome, so the spinner cannot
        // stay stuck on a failed or empty result.
        map.refreshTitle();
        map.loader.setRunning(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(map);
            if (result.location != null) {
                map.venueInfo = result.location;
                // The user's position is added to the POI overlay as a second item, so the overlay
                // then holds both venue and user for updateCamera's two-point case.
                PlaceInfo place = new PlaceInfo();
                place.id = User.getCurrentUserId();
                place.name = User.getCurrentNickname();
                place.latitude = map.venueInfo.lat;
                place.longitude = map.venueInfo.lng;
                map.poiOverlay.addItem(place);
                map.mapView.invalidate();
                map.titleBar.setRightViewVisible(true);
                // Baidu GeoPoints take integer microdegrees; for example, a latitude of 31.2
                // becomes 31200000.
                GeoPoint point = new GeoPoint((int) (map.venueInfo.lat * 1E06),
                        (int) (map.venueInfo.lng * 1E06));
                Projection projection = map.mapView.getProjection();
                Point pixel = projection.toPixels(point, null);
                int x = pixel.x;
                int y = pixel.y;
                // Moves the anchor up and left of the marker so the popup sits above the pin. At
                // density 2.0 the shift is 18 px left and 90 px up, and it is turned back into a
                // GeoPoint so it follows the map when panned.
                pixel.x = x - dpToPx(9, map.density);
                pixel.y = y - dpToPx(45, map.density);
                map.myPoint = projection.fromPixels(pixel.x, pixel.y);
                // In route mode the camera fits both points at once and message 2 is posted;
                // otherwise the view-route button appears and its display is tracked.
                if (map.viewRouteType == 1) {
                    map.updateCamera(false);
                    map.handler.sendEmptyMessage(2);
                } else {
                    map.titleBar.setRightSecondViewVisible(true);
                    map.trackEvent("Button", "Show", "Venue_route", 0);
                }
            } else if (result.response.hasResponseCode()) {
                // Codes that handleResponse fully handles end the method with no error dialog; any
                // other code becomes a QKException for the error dialog below.
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(map, result.response)) {
                        return;
                    }
                } else {
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        // Also shows an exception passed in by the caller when the response is missing or not OK.
        if (e != null) {
            ErrorHandler.showError(map, e);
        }
    }

    /**
     * Dismisses any visible spinner first so only one progress dialog is ever on screen; getWindow
     * is checked because dismissing a detached dialog can throw.
     */
    public static void showLoading(PageVenueBDMap map, String message) {
        if (map.progressDialog != null && map.progressDialog.isShowing()
                && map.progressDialog.getWindow() != null) {
            map.dismissDialog();
            map.progressDialog = null;
        }
        map.progressDialog = new ProgressDialog(map);
        map.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        map.progressDialog.setMessage(message);
        map.progressDialog.show();
    }

    public static void sendTrackEvent(PageVenueBDMap map, String category, String action, String label, int value) {
        map.trackEvent(category, action, label, value);
    }

    public static boolean isFocusOnMe(PageVenueBDMap map) {
        return map.showRoute;
    }

    /**
     * showRoute is true while the map focuses on the venue rather than the user; onResume sets it
     * to true.
     */
    public static boolean setFocusOnMe(PageVenueBDMap map, boolean showRoute) {
        map.showRoute = showRoute;
        return showRoute;
    }

    public static GeoPoint setRangeEnd(PageVenueBDMap map, GeoPoint myPoint) {
        map.myPoint = myPoint;
        return myPoint;
    }

    public static CustomTitleBarWidget getTitleBar(PageVenueBDMap map) {
        return map.titleBar;
    }

    public static void trackDrivingEvent(PageVenueBDMap map, String category, String action, String label, int value) {
        map.trackEvent(category, action, label, value);
    }

    public static void focusMap(PageVenueBDMap map, boolean venueMode) {
        map.centerOnVenue(venueMode);
    }

    public static int getRouteStyle(PageVenueBDMap map) {
        return map.focusIndex;
    }

    public static void trackWalkingEvent(PageVenueBDMap map, String category, String action, String label, int value) {
        map.trackEvent(category, action, label, value);
    }

    public static CallbackHandler getHandler(PageVenueBDMap map) {
        return map.handler;
    }

    public static void dismissLoading(PageVenueBDMap map) {
        map.closeProgress();
    }

    public static MapView getMapView(PageVenueBDMap map) {
        return map.mapView;
    }

    public static MapController getMapController(PageVenueBDMap map) {
        return map.mapController;
    }

    public static TextView getRouteInfoText(PageVenueBDMap map) {
        return map.infoText;
    }

    public static View getRouteInfoPanel(PageVenueBDMap map) {
        return map.infoView;
    }

    public static View getLogoView(PageVenueBDMap map) {
        return map.popupView;
    }

    public static GeoPoint getVenueLogoAnchor(PageVenueBDMap map) {
        return map.venuePoint;
    }

    public static GeoPoint getMyLogoAnchor(PageVenueBDMap map) {
        return map.myPoint;
    }

    public static VenueTaskRunner getTaskRunner(PageVenueBDMap map) {
        return map.loader;
    }

    public static GeoPoint2 getMyLocation(PageVenueBDMap map) {
        return map.venueInfo;
    }

    public static POI getVenue(PageVenueBDMap map) {
        return map.venue;
    }

    public static MKSearch getSearch(PageVenueBDMap map) {
        return map.search;
    }

    /**
     * Must be paired with one refreshTitle call, through onVenueLoaded or onLoadCancelled, or the
     * title spinner never hides.
     */
    public static void onLoadStart(PageVenueBDMap map) {
        map.pollHelper.acquire();
        map.titleBar.showProgress();
    }

    public static float getLatitude(PageVenueBDMap map) {
        return map.latitude;
    }

    public static float getLongitude(PageVenueBDMap map) {
        return map.longitude;
    }

    /**
     * Clears the running flag without touching the map, so a cancelled load leaves the overlay as
     * it was.
     */
    public static void onLoadCancelled(PageVenueBDMap map) {
        map.refreshTitle();
        map.loader.setRunning(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // UI initialization
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_venue_bd_map);

        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        // The map manager is shared through the application; if it has not been created yet, one
        // initialisation attempt is made before the activity gives up.
        mapManager = ((QKApplication)getApplication()).getMapManager();
        if (mapManager == null) {
        	((QKApplication)getApplication()).initBaiduMap();
        	mapManager = ((QKApplication)getApplication()).getMapManager();
        }
        if (mapManager != null) {
	        super.initMapActivity(mapManager);
        }
        else {
        	/* Fail to initialize MapManager, so abort */
        	finish();
        }
        

        Bundle extras = getIntent().getExtras();
        // The venue arrives serialized in the intent extras; when it is absent, no venue marker or
        // popup is added below.
        venue = (POI) extras.getSerializable("venue");
        viewRouteType = extras.getInt("VIEW_ROUTE_TYPE", 2);
        if (viewRouteType == 1) {
            focusIndex = 0; //首先focus到终点
        } else {
            focusIndex = -1; //默认按系统shortestRoute规划
        }


        // The handler, task runner and counter must exist before message 1 may be posted at the
        // end of onCreate.
        handler = new CallbackHandler(new RouteMessageHandler(this));
        loader = new VenueTaskRunner();
        pollHelper = new RefCounter();

        // Initialize widgets from UI
        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_venue_bd_map_titlebar);
        titleBar.attach(this);
        // The switch button stays hidden until a user position has loaded, because switching focus
        // needs the second point.
        titleBar.setRightViewVisible(false);
        titleBar.setRightIcon(R.drawable.ic_switch_poi);
        titleBar.setRightButtonListener(new VenueMapSwitchClickListener(this));
        if (viewRouteType == 1){
            titleBar.setRightSecondIcon(R.drawable.ic_route_walking);
            titleBar.setRightSecondViewVisible(true);
        } else {
            titleBar.setRightSecondIcon(R.drawable.ic_view_route);
            titleBar.setRightSecondViewVisible(false);
        }
        titleBar.setRightSecondButtonListener(new VenueRouteClickListener(this));

        mapView = (MapView) findViewById(R.id.page_venue_bd_map_mapView);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();


        // Set up positioning and notifier
        locationOverlay = new MyLocationOverlay(this, mapView);
        // The location overlay is added before the POI overlay, so POI markers draw on top of it.
        mapView.getOverlays().add(locationOverlay);
        
        // The popup is a single shared view; it is moved between venue and user anchors by
        // updateViewLayout rather than re-created.
        popupView = getLayoutInflater().inflate(R.layout.widget_popup_map, null);
        popupText = (TextView)popupView.findViewById(R.id.widget_popup_map_text);
        
        // Initialize route planning
        search = new MKSearch();
        // Route search results are delivered to RouteSearchListener, which reaches back into this
        // activity through the static accessors.
        search.init(mapManager, new RouteSearchListener(this));

        infoView = findViewById(R.id.page_venue_bd_map_info_view);
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new HideInfoClickListener(this));
        infoText = (TextView) findViewById(R.id.page_venue_bd_map_info);

        // Initialize click listeners
        poiTapListener = new VenuePoiListener(this);
        poiSelectListener = new MapViewportListener(this);
        poiOverlay = new BaiduPoiOverlay(this, getResources()
                .getDrawable(R.drawable.ic_baidu_map_poi), 
                poiTapListener,
                poiSelectListener
                );
        if(venue != null) {
        	// The overlay first holds only the venue; the popup is added hidden with a null point
        	// and gets its real anchor in onResume.
        	poiOverlay.setSingleItem(venue);
        	mapView.getOverlays().add(poiOverlay);	
        	mapView.addView(popupView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
        	popupText.setText(venue.poiName);
        	popupView.setVisibility(View.GONE);
        }

        // The user's position is requested only when a last known fix exists; otherwise the map
        // shows the venue alone.
        final QKLocation lastKnown = QKLocation.copyLastKnown();
        latitude = lastKnown.getLatitude();
        longitude = lastKnown.getLongitude();
        if(!ScreenUtil.isFloatEqual(latitude, -9999)
                && !ScreenUtil.isFloatEqual(longitude, -9999)) {
            if (venueInfo == null) {
                handler.sendEmptyMessage(1);
            }
        }

        // Defers the first camera move and popup placement to onResume, so later resumes do not
        // re-centre the map.
        pendingInit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume because dpToPx needs it for the popup offsets computed here and in
        // onVenueLoaded.
        density = this.getResources().getDisplayMetrics().density;
        if (mapManager != null){
            mapManager.start();
        }
        mapManager.getLocationManager().requestLocationUpdates(this);
        locationOverlay.enableCompass();


        // One-time setup: zoom to the venue, mark venue focus, then anchor the popup at the venue
        // with the same 9 dp by 45 dp shift used for the user point.
        if (pendingInit) {
            updateCamera(true);
            showRoute = true;;
            titleBar.setRightIcon(R.drawable.ic_switch_poi);
            
            GeoPoint firstPoint = null;
            if(poiOverlay != null && poiOverlay.size() > 0) {
                int size = poiOverlay.size();
                // Takes the first BaiduPoiItem, which is the venue item placed by setSingleItem.
                for(int i = 0; i < size; i++) {
                    if(poiOverlay.getItem(i) instanceof BaiduPoiItem) {
                        firstPoint = poiOverlay.getItem(i).getPoint();
                        break;
                    }
                }
            }
            Projection p = mapView.getProjection();
            Point mPop = p.toPixels(firstPoint, null);
            int x = mPop.x; 
            int y = mPop.y;
            mPop.x = x-dpToPx(9, density);
            mPop.y = y-dpToPx(45, density);
            venuePoint = p.fromPixels(mPop.x, mPop.y);
            centerOnVenue(showRoute);
            pendingInit = false;
            
            if(venuePoint != null) {
                mapView.updateViewLayout(popupView, new MapView.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        venuePoint, MapView.LayoutParams.BOTTOM_CENTER));
                popupView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume's listener, compass and manager start, so no location updates or compass
        // work run while paused.
        mapManager.getLocationManager().removeUpdates(this);
        locationOverlay.disableCompass();
        if (mapManager != null){
            mapManager.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding load so onVenueLoaded does not touch views of a destroyed
        // activity.
        if (loader != null) {
            loader.cancel();
        }
        closeProgress();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Rounds to the nearest pixel; for example, 45 dp at density 1.5 gives 67.5 plus 0.5, which
     * truncates to 68.
     */
    private static int dpToPx(int dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    private void showPopup(GeoPoint point, String text) {
        mapView.updateViewLayout(popupView, new MapView.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                point, MapView.LayoutParams.BOTTOM_CENTER));
        popupText.setText(text);
        popupView.setVisibility(View.VISIBLE);
    }

    /**
     * In venue mode the map centres on the first item that is a BaiduPoiItem or a SelfOverlayItem;
     * otherwise only a SelfOverlayItem counts. The centre stays unchanged when no item matches.
     */
    private void centerOnVenue(boolean venueMode) {
        GeoPoint mapPoint = null;
        if (poiOverlay != null && poiOverlay.size() > 0) {
        	int size = poiOverlay.size();
        	for(int i = 0; i < size; i++) {
        		if ( (venueMode) && (poiOverlay.getItem(i) instanceof BaiduPoiItem) ) {
        			mapPoint = poiOverlay.getItem(i).getPoint();
        			break;
        		}
        		else if (poiOverlay.getItem(i) instanceof SelfOverlayItem) {
        			mapPoint = poiOverlay.getItem(i).getPoint();
        			break;
        		}
        	}        		
        }
        if(mapPoint != null) {
        	mapController.setCenter(mapPoint);
        }
        // The popup always shows in venue mode, labelled with the venue name; the user popup shows
        // only once myPoint has been set by a load or setRangeEnd.
        if (venueMode) {
            showPopup(venuePoint, venue.poiName);
        } else if (myPoint != null) {
            showPopup(myPoint,
                    getString(R.string.page_venue_baidu_my_position));
        }
    }

    /**
     * Venue mode centres on the venue at zoom level 16; otherwise the camera fits every overlay
     * item.
     */
    private void updateCamera(boolean venueMode) {
        if (venueMode) {
            centerOnVenue(true);
            mapController.setZoom(16);
        } else if ( (poiOverlay != null) && (poiOverlay.size() > 0) ) {
          // With exactly the venue and the user, the map centres on their midpoint. For example,
          // latitudes 31000000 and 31200000 give 31100000. Sums stay within int range, since a
          // longitude sum is at most 360000000.
          if (poiOverlay.size()==2) {
          	GeoPoint middle;
          	GeoPoint point1 = poiOverlay.getItem(0).getPoint();
          	GeoPoint point2 = poiOverlay.getItem(1).getPoint();          	
          	int center_lat = (point1.getLatitudeE6()+point2.getLatitudeE6())/2;
          	int center_lon = (point1.getLongitudeE6()+point2.getLongitudeE6())/2;
          	middle = new GeoPoint(center_lat,center_lon);
          	mapController.setCenter(middle);
          } else {
            mapController.setCenter(poiOverlay.getCenter());
          }
          // The zoom is chosen to fit the overlay's full latitude and longitude span, so both
          // markers stay visible.
          mapController.zoomToSpan(poiOverlay.getLatSpanE6(),
          		poiOverlay.getLonSpanE6());
        }
    }

    /**
     * Hides the title spinner only when no other load is still counted.
     */
    private void refreshTitle() {
        pollHelper.release();
        if (pollHelper.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * Always clears the field, even when the dialog was not showing, so showLoading starts fresh.
     */
    private void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            dismissDialog();
        }
        progressDialog = null;
    }

    private void dismissDialog() {
        // Dismissing a dialog whose window is already detached throws IllegalArgumentException; it
        // is logged, not rethrown.
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }


}
