/*
 * Shows POIs passed in the start intent as markers on a Baidu map, along with the user's own
 * position and a bubble above it. onCreate gets the map manager from the application and finishes
 * if none is available. It then copies the POIs from the map_data extra, builds the overlays, and
 * posts message 1 when a last known location exists. A location result returns through
 * onSearchResult, which stores myLocation, adds the user as a marker, recenters and places the
 * bubble. Loading is counted by overlayState: showLoading acquires a count and shows title bar
 * progress, and each onSearchResult or hideLoading releases one.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BaiduPoiListener;
import unnamed.BaiduPointListener;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.GeoPoint2;
import unnamed.NearbyPoiBdMapClickListener;
import unnamed.NearbyPoiBdMapListener;
import unnamed.NearbyPoiBdMapMessageHandler;
import unnamed.NearbyPoiBdMapTaskManager;
import unnamed.NearbyPoiBdMapTouchListener;
import unnamed.PlaceInfo;
import unnamed.BaiduPoiOverlay;
import unnamed.PoiResult;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PageNearbyPOIBDMap extends QKBDMapActivity implements LocationListener {
    @SuppressWarnings("unused")
    private static final String TAG = PageNearbyPOIBDMap.class.getSimpleName();

    private MapView mapView;
    private MapController mapController;
    private MyLocationOverlay locationOverlay = null;
    /**
     * Marker overlay for the POIs; centerMap fits the map to it when no myLocation is known.
     */
    private BaiduPoiOverlay overlay;
    private BMapManager mapManager = null;

    private CustomTitleBarWidget titleBar;
    private MapInfoView mapInfoView;
    
    private NearbyPoiBdMapTaskManager stateView;
    /**
     * Counts outstanding loads: showLoading acquires, updateLoadingState releases, and progress is
     * hidden only when it reports idle.
     */
    private RefCounter overlayState;

    private String keyword;
    private String address;
    private ArrayList pois;
    /**
     * Screen density, read in onResume; dpToPx uses it to offset the bubble.
     */
    private float density;
    private CallbackHandler handler;
    private BaiduPoiListener itemListener;
    private BaiduPointListener clickListener;

    private View popupView;
    private TextView popupText;
    /**
     * Map position of the bubble, computed in onSearchResult or set through setSelectedPoint.
     */
    private GeoPoint popupPoint;
    private int selectedIndex;

    /**
     * The user's position from the last location result; it is null until onSearchResult receives
     * one, and centerMap prefers it over the POI span.
     */
    private GeoPoint2 myLocation;
    /**
     * -9999 marks an unset coordinate; onCreate compares against it with ScreenUtil.isFloatEqual.
     */
    private float myLat = -9999.0F;
    private float myLng = -9999.0F;
    /**
     * Written and read only through setLoading and isLoading.
     */
    private boolean ready = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_search_bd_map);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Reuses the application's map manager and asks the application to initialize Baidu Map if
        // there is none yet; if it is still null, the activity finishes.
        mapManager = ((QKApplication) getApplication()).getMapManager();
        if (mapManager == null) {
            ((QKApplication) getApplication()).initBaiduMap();
            mapManager = ((QKApplication) getApplication()).getMapManager();
        }

        if (mapManager != null) {
            super.initMapActivity(mapManager);
        } else {
            // finish only schedules the close, so the rest of onCreate still runs.
            finish();
        }

        Intent startIntent = getIntent();
        Bundle extras = startIntent.getExtras();
        if (extras != null) {
            // Only a non-empty map_data list creates pois, with each element cast to POI;
            // otherwise pois stays null and showPois adds no markers.
            ArrayList data = (ArrayList) extras.getSerializable("map_data");
            if (data != null && data.size() > 0) {
                pois = new ArrayList();
                for (int i = 0, size = data.size(); i < size; i++) {
                    POI poi = (POI) data.get(i);
                    pois.add(poi);
                }
            }
        }

        handler = new CallbackHandler(new NearbyPoiBdMapMessageHandler(this));
        stateView = new NearbyPoiBdMapTaskManager();
        overlayState = new RefCounter();

        // title
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_bd_map_titlebar);
        titleBar.attach(this);

        mapView = (MapView) findViewById(R.id.page_search_bd_map_mapview);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        // locate my location
        locationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(locationOverlay);

        // popup
        popupView = getLayoutInflater().inflate(R.layout.widget_popup_map, null);
        popupText = (TextView) popupView.findViewById(R.id.widget_popup_map_text);

        // info panel
        mapInfoView = (MapInfoView) findViewById(R.id.page_search_bd_map_info);
        mapInfoView.setVisibility(View.GONE);
        mapInfoView.setOnClickListener(new NearbyPoiBdMapClickListener(this));

        // register overlay listeners
        itemListener = new NearbyPoiBdMapListener(this);
        clickListener = new NearbyPoiBdMapTouchListener(this);

        // render
        mapView.getOverlays().clear();
        mapView.getOverlays().add(locationOverlay);
        mapView.postInvalidate();
        showPois(pois); // render all pois exclude my location
        // The bubble is added with no map position and kept hidden until onSearchResult gives it a
        // point.
        mapView.addView(popupView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, null,
                81));

        popupText.setText(R.string.page_venue_baidu_my_position);
        popupView.setVisibility(View.GONE);

        // obtain my location
        QKLocation algoSelection = QKLocation.copyLastKnown();
        myLat = algoSelection.getLatitude();
        myLng = algoSelection.getLongitude();
        if (!ScreenUtil.isFloatEqual(myLat, -9999.0F)
                && !ScreenUtil.isFloatEqual(myLng, -9999.0F)
                && (myLocation == null)) {

            handler.sendEmptyMessage(1);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        density = getResources().getDisplayMetrics().density;
        if (mapManager != null) {
            mapManager.start();
        }
        // Registers this activity for Baidu location updates while it is visible; onPause removes
        // them.
        mapManager.getLocationManager().requestLocationUpdates(this);
        locationOverlay.enableCompass();
        // Recenters on each resume, using whichever of myLocation or the POI overlay exists by
        // then.
        centerMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapManager.getLocationManager().removeUpdates(this);
        locationOverlay.disableCompass();
        if (mapManager != null) {
            mapManager.stop();
        }
        // Only a finishing activity cancels its pending load, so a pause alone leaves it running.
        if (isFinishing()) {
            stateView.cancelLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel: 9 dp at density 1.5 gives 13.5 + 0.5, which is 14, and 45 dp
     * gives 67.5 + 0.5, which is 68.
     */
    private static int dpToPx(int dp, float scale) {
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Creates a new overlay only for a non-empty list, adds each element with the default marker
     * and the two listeners, and refreshes the overlay before adding it to the map; for null or
     * empty input, overlay keeps its previous value.
     */
    private void showPois(ArrayList list) {
        Drawable marker = this.getResources().getDrawable(R.drawable.ic_poi_default);
        if (list != null && list.size() > 0) {
            overlay = new BaiduPoiOverlay(this, marker, itemListener, clickListener);
            for (int i = 0, size = list.size(); i < size; i++) {
                overlay.addItem(list.get(i));
            }
            overlay.refresh(); // prepare for drawing
            mapView.getOverlays().add(overlay);
        }
    }

    /**
     * Prefers myLocation: degrees are scaled to microdegrees, so latitude 39.915 becomes 39915000,
     * and the map animates there at zoom 16. Without it, a non-empty POI overlay's center and span
     * are used so all markers fit. With neither, the map is left as it is.
     */
    private void centerMap() {
        if (myLocation != null) {
            int lat = (int) (myLocation.lat * 1E6);
            int lng = (int) (myLocation.lng * 1E6);
            GeoPoint point = new GeoPoint(lat, lng);
            mapController.animateTo(point);
            mapController.setZoom(16);
        } else if (overlay != null && overlay.size() > 0) {
            mapController.setCenter(overlay.getCenter());
            mapController.zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * No route is drawn on this map.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    private void updateLoadingState() {
        overlayState.release();
        if (overlayState.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * Handles the location load, first releasing one loading count and clearing the running flag.
     * With a location, it builds a PlaceInfo for the current user at that point, adds it to the
     * POI overlay when there is one, recenters, and shows the bubble. Response codes follow the
     * same path as in PageMySpecial: a handled special code returns silently, and others become a
     * QKException shown by ErrorHandler, as does any exception passed in.
     */
    public static void onSearchResult(PageNearbyPOIBDMap self, PoiResult result,
            Exception exception) {
        self.updateLoadingState();
        self.stateView.setRunning(false);

        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(self);
            if (result.location != null) {
                self.myLocation = result.location;
                PlaceInfo poi = new PlaceInfo();
                poi.id = User.getCurrentUserId();
                poi.name = User.getCurrentNickname();
                poi.latitude = self.myLocation.lat;
                poi.longitude = self.myLocation.lng;
                // the overlay only exists when pois were passed in
                if (self.overlay != null) {
                    self.overlay.addItem(poi);
                }
                self.mapView.invalidate();
                self.centerMap();

                // show my position on bubble
                GeoPoint geoPoint = new GeoPoint((int) (self.myLocation.lat * 1E6),
                        (int) (self.myLocation.lng * 1E6));
                Projection proj = self.mapView.getProjection();
                Point pt = proj.toPixels(geoPoint, null);
                int y = pt.y;
                int x = pt.x;
                pt.x = x - dpToPx(9, self.density);
                pt.y = y - dpToPx(45, self.density);
                self.popupPoint = proj.fromPixels(pt.x, pt.y);

                // Only a non-null point moves and shows the bubble; otherwise it stays hidden.
                if (self.popupPoint != null) {
                    self.mapView.updateViewLayout(self.popupView,
                            new MapView.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    self.popupPoint,
                                    81));
                    self.popupView.setVisibility(View.VISIBLE);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    boolean handled = result.response.handleResponse(self, result.response);
                    if (handled) {
                        return;
                    }
                } else {
                    exception = new QKException(result.response.getMessage());
                }
            }
        }

        if (exception != null) {
            ErrorHandler.showError(self, exception);
        }
    }

    /**
     * Static accessors that take the page explicitly; each setter returns the value it stored.
     */
    public static String setKeyword(PageNearbyPOIBDMap self, String keyword) {
        self.keyword = keyword;
        return self.keyword;
    }

    public static GeoPoint setSelectedPoint(PageNearbyPOIBDMap self, GeoPoint point) {
        self.popupPoint = point;
        return self.popupPoint;
    }

    public static int setPageIndex(PageNearbyPOIBDMap self, int selectedIndex) {
        self.selectedIndex = selectedIndex;
        return self.selectedIndex;
    }

    public static int getPageIndex(PageNearbyPOIBDMap self) {
        return self.selectedIndex;
    }

    /**
     * setLoading and isLoading write and read ready.
     */
    public static boolean setLoading(PageNearbyPOIBDMap self, boolean ready) {
        self.ready = ready;
        return self.ready;
    }

    public static boolean isLoading(PageNearbyPOIBDMap self) {
        return self.ready;
    }

    public static String getKeyword(PageNearbyPOIBDMap self) {
        return self.keyword;
    }

    public static String setCityName(PageNearbyPOIBDMap self, String address) {
        self.address = address;
        return self.address;
    }

    public static String getCityName(PageNearbyPOIBDMap self) {
        return self.address;
    }

    public static MapInfoView getInfoView(PageNearbyPOIBDMap self) {
        return self.mapInfoView;
    }

    public static MapController getMapController(PageNearbyPOIBDMap self) {
        return self.mapController;
    }

    public static MapView getMapView(PageNearbyPOIBDMap self) {
        return self.mapView;
    }

    public static GeoPoint getSelectedPoint(PageNearbyPOIBDMap self) {
        return self.popupPoint;
    }

    /**
     * Returns the bubble view.
     */
    public static View getLoadingView(PageNearbyPOIBDMap aThis) {
        return aThis.popupView;
    }

    public static NearbyPoiBdMapTaskManager getTaskManager(PageNearbyPOIBDMap self) {
        return self.stateView;
    }

    /**
     * Each call must be matched by one updateLoadingState, through onSearchResult or hideLoading,
     * before progress is hidden.
     */
    public static void showLoading(PageNearbyPOIBDMap self) {
        self.overlayState.acquire();
        self.titleBar.showProgress();
    }

    /**
     * These return the coordinates read in onCreate, which may be -9999, the unset value checked
     * there.
     */
    public static float getLatitude(PageNearbyPOIBDMap self) {
        return self.myLat;
    }

    public static float getLongitude(PageNearbyPOIBDMap self) {
        return self.myLng;
    }

    /**
     * Ends a load without a result: it releases one count and clears the running flag, as
     * onSearchResult does first.
     */
    public static void hideLoading(PageNearbyPOIBDMap self) {
        self.updateLoadingState();
        self.stateView.setRunning(false);
    }
}
