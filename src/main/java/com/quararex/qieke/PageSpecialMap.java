/*
 * Shows the specials passed in the launching intent under map_data as one marker layer on a Google
 * map, next to a my-location overlay. onCreate copies the specials, adds the layer and zooms so
 * they all fit. onResume repeats the zoom and turns on location, plus the compass above SDK 3, and
 * onPause turns them off. When the last known location is valid, onCreate sends message 1 to
 * requestHandler, and handleCenterResult moves the location overlay to a returned point.
 * poiLayerState counts loads in progress and drives the title bar progress, while the static
 * accessors let the listener and handler classes read and write this activity's private fields.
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
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.MapPoiClickListener;
import unnamed.MapSpecialListener;
import unnamed.MapHandler;
import unnamed.MapTaskController;
import unnamed.GeoPoint2;
import unnamed.RefCounter;
import unnamed.CallbackHandler;
import unnamed.PoiResult;
import unnamed.CustomLocationOverlay;
import unnamed.GoogleSpecialOverlay;
import unnamed.GoogleSpecialOverlayListener;
import unnamed.ErrorHandler;
import unnamed.ScreenUtil;

/**
 * 活动在MapView中的Activity
 */
public class PageSpecialMap extends QKMapActivity {

    private static final String TAG = PageSpecialMap.class.getSimpleName();

    private CustomTitleBarWidget titleBar;

    private MapView mapView;

    private MapController mapController;

    private MapInfoView infoView;

    private CustomLocationOverlay myLocationOverlay = null;

    private CallbackHandler requestHandler;

    private MapTaskController loadingController;

    private GoogleSpecialOverlayListener overlayTapListener;

    /**
     * Written and read through setPoiId and getPoiId.
     */
    private int selectedIndex;

    /**
     * Counts outstanding loads: clearPoiLayer acquires, refreshPoiLayer releases, and the title
     * progress hides only once it reports idle.
     */
    private RefCounter poiLayerState;

    private ArrayList overlays;

    /**
     * -9999 marks an unknown coordinate. onCreate replaces it with the last known location and
     * compares against the same mark before sending message 1.
     */
    private float latitude = -9999.0F;

    private float longitude = -9999.0F;

    /**
     * Passed to the location overlay together with the centre that handleCenterResult receives.
     */
    private float accuracy = 9999f;

    /**
     * Stays null unless the intent carries a non-empty map_data list, and zooming is skipped while
     * it is null or empty.
     */
    private ArrayList specials;

    /**
     * Null until handleCenterResult receives a location.
     */
    private GeoPoint2 centerPoint;

    /**
     * Set and read through setMall and isMall; isRouteDisplayed does not consult it.
     */
    private boolean routeActive = false;

    private String selectedKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_search_map);
        requestHandler = new CallbackHandler(new MapHandler(this));
        loadingController = new MapTaskController(this);
        poiLayerState = new RefCounter();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Every element is cast to Special, so an element of any other type throws
            // ClassCastException.
            ArrayList intentSpecials = (ArrayList)extras
                    .getSerializable("map_data");
            if (intentSpecials != null && intentSpecials.size() > 0) {
                specials = new ArrayList<Special>();
                final int size = intentSpecials.size();
                for (int i = 0; i < size; i++) {
                    this.specials.add((Special)intentSpecials.get(i));
                }
            }
        }

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_map_titlebar);
        titleBar.attach(this);

        mapView = (MapView) findViewById(R.id.page_search_map_mapview);
        mapView.setBuiltInZoomControls(true);

        mapController = mapView.getController();

        myLocationOverlay = new CustomLocationOverlay(this, mapView);
        mapView.getOverlays().add(myLocationOverlay);

        infoView = (MapInfoView) findViewById(R.id.page_search_map_info);
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new MapPoiClickListener(this));

        overlays = new ArrayList();

        overlayTapListener = new MapSpecialListener(this);

        QKLocation location = QKLocation.copyLastKnown();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();

        // Message 1 is sent only when both coordinates differ from -9999.
        if (!ScreenUtil.isFloatEqual(latitude, -9999.0F)
                && !ScreenUtil.isFloatEqual(longitude, -9999.0F)
                && centerPoint == null) {
            requestHandler.sendEmptyMessage(1);
        }

        // Without specials, a no-match toast appears and no marker layer is added.
        if (specials != null && specials.size() > 0) {
            ArrayList poiItems = specials;
            Drawable marker = getResources().getDrawable(R.drawable.ic_poi_default);
            GoogleSpecialOverlay poiLayer = new GoogleSpecialOverlay(this, marker, overlayTapListener);
            poiLayer.setItems(poiItems);
            if (poiLayer != null) {
                overlays.add(poiLayer);
            }
            if (overlays.size() > 0) {
                mapView.getOverlays().addAll(overlays);
                // Fits the camera to the specials once the layer is on the map.
                zoomToSpecials();
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.map_no_match_poi),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.map_no_match_poi),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myLocationOverlay.enableMyLocation();
        // The compass is turned on only when the SDK version is above 3, while onPause turns it
        // off on any version.
        if (QKApplication.getSdkVersion() > 3) {
            myLocationOverlay.enableCompass();
        }
        if (specials != null && specials.size() > 0) {
            zoomToSpecials();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        myLocationOverlay.disableMyLocation();
        myLocationOverlay.disableCompass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingController != null) {
            loadingController.cancel();
        }
    }

    /**
     * Builds a bounding box of all non-null specials in microdegrees, which are degrees times 1E6
     * truncated to int, then zooms to its span and centres on it. 0 also means a bound is not set
     * yet, so while a bound is 0 the next point is taken for it. For points (30.5, 120.75) and
     * (30.25, 120.5): top is 30500000, bottom 30250000, right 120750000 and left 120500000. Both
     * spans are 250000 and the centre is (30375000, 120625000). A single special gives spans of 0.
     */
    private void zoomToSpecials() {
        int left = 0, top = 0, right = 0, bottom = 0;
        for (int i = 0; i < specials.size(); i++) {
            Special special = (Special) specials.get(i);
            if (special != null) {
                int latitude = (int) (special.lat * 1E6);
                int longitude = (int) (special.lng * 1E6);
                if (latitude > top || top == 0) {
                    top = latitude;
                }
                if (latitude < bottom || bottom == 0) {
                    bottom = latitude;
                }
                if (longitude > right || right == 0) {
                    right = longitude;
                }
                if (longitude < left || left == 0) {
                    left = longitude;
                }
            }
        }
        int mMaxLatSpan = top - bottom;
        int mMaxLonSpan = right - left;
        mapController.zoomToSpan(mMaxLatSpan, mMaxLonSpan);
        int centerLatitude = (top + bottom) / 2;
        int centerLongitude = (right + left) / 2;
        GeoPoint centerPoint = new GeoPoint(centerLatitude, centerLongitude);
        mapController.animateTo(centerPoint);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Releases one count and hides the title progress only when no loads remain.
     */
    private void refreshPoiLayer() {
        poiLayerState.release();
        if (poiLayerState.isIdle()) {
            titleBar.hideProgress();
        }
    }

    public static int getPoiId(PageSpecialMap page) {
        return page.selectedIndex;
    }

    public static int setPoiId(PageSpecialMap page, int selectedIndex) {
        page.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static String setPoiName(PageSpecialMap page, String selectedKey) {
        page.selectedKey = selectedKey;
        return selectedKey;
    }

    /**
     * Cleans up first, then reads result, which must not be null. A returned location becomes
     * centerPoint and moves the location overlay, keeping the accuracy read in onCreate. Without
     * one, a special code handled by the response returns before any error is shown, and any other
     * code becomes a QKException that replaces the exception passed in.
     */
    public static void handleCenterResult(PageSpecialMap page, PoiResult result, Exception exception) {
        page.refreshPoiLayer();
        page.loadingController.setRunning(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.location != null) {
                page.centerPoint = result.location;
                // lat and lng go through their string form to become doubles.
                page.myLocationOverlay
                        .setCoordinates(Double.parseDouble(String
                                .valueOf(page.centerPoint.lat)), Double.parseDouble(String
                                .valueOf(page.centerPoint.lng)), page.accuracy);
                // postInvalidate schedules a redraw and may be called off the UI thread.
                page.mapView.postInvalidate();
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        if (result.response.handleResponse(page, result.response)) {
                            return;
                        }
                    } else {
                        exception = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (exception != null) {
            ErrorHandler.showError(page, exception);
        }
    }

    public static boolean setMall(PageSpecialMap page, boolean routeActive) {
        page.routeActive = routeActive;
        return routeActive;
    }

    public static String getPoiName(PageSpecialMap page) {
        return page.selectedKey;
    }

    public static boolean isMall(PageSpecialMap page) {
        return page.routeActive;
    }

    public static MapInfoView getInfoView(PageSpecialMap page) {
        return page.infoView;
    }

    public static MapController getMapController(PageSpecialMap page) {
        return page.mapController;
    }

    public static MapTaskController getLoadingController(PageSpecialMap page) {
        return page.loadingController;
    }

    /**
     * Each call must be matched by refreshPoiLayer, through handleCenterResult or finishLoading,
     * or the title progress stays visible.
     */
    public static void clearPoiLayer(PageSpecialMap page) {
        page.poiLayerState.acquire();
        page.titleBar.showProgress();
    }

    /**
     * Returns the value copied in onCreate; nothing here updates it later.
     */
    public static float getLatitude(PageSpecialMap page) {
        return page.latitude;
    }

    public static float getLongitude(PageSpecialMap page) {
        return page.longitude;
    }

    /**
     * Runs the same two cleanup steps that begin handleCenterResult, without reading any result.
     */
    public static void finishLoading(PageSpecialMap page) {
        page.refreshPoiLayer();
        page.loadingController.setRunning(false);
    }
}
