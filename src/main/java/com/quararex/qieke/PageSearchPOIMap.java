/*
 * Shows the POI list from the launching intent on a Google map with a custom location overlay, and
 * moves that overlay to a search result's location. onCreate copies the "map_data" list and sets
 * up the title bar, map and info bar. When a last-known position is available, it posts message 1
 * to a CallbackHandler. Overlays are rebuilt and the map centred in every onResume, and onPause
 * turns location and compass off. onDestroy cancels the search and drops the map references, which
 * onSearchResult guards against. showLoading and hideLoading share a RefCounter for the title-bar
 * progress.
 */
package com.quararex.qieke;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.CallbackHandler;
import unnamed.CustomLocationOverlay;
import unnamed.ErrorHandler;
import unnamed.GeoPoint2;
import unnamed.MapPoiMessageHandler;
import unnamed.MapPoiOverlay;
import unnamed.MapPoiSearchController;
import unnamed.PoiResult;
import unnamed.PoiShareClickListener;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PageSearchPOIMap extends QKMapActivity {
    
    private static final String TAG = PageSearchPOIMap.class.getSimpleName();
    
    private CustomTitleBarWidget titleBar;
    
    private MapInfoView infoView;

    private MapView mapView = null;
    private MapController mapController = null;
    private CustomLocationOverlay locationOverlay = null;
    private MapPoiOverlay poiOverlay;
    
    private String keyword;

    private String cityName;
    
    private GeoPoint2 location;
    
    private ArrayList poiList;

    private float currentLat = -9999;
    private float currentLng = -9999;
    /**
     * Accuracy of the last-known position, passed with the coordinates whenever the location
     * overlay is moved.
     */
    private float accuracy = 9999;

    private CallbackHandler handler;

    private int poiIndex;

    /**** search ****/
    private MapPoiSearchController searchController;
    private RefCounter loadingCounter;
    private boolean searching = false;

    public static int getPoiId(PageSearchPOIMap instance) {
        return instance.poiIndex;
    }

    public static int setPoiId(PageSearchPOIMap instance, int index) {
        instance.poiIndex = index;
        return index;
    }

    public static String setPoiName(PageSearchPOIMap instance, String keyword) {
        instance.keyword = keyword;
        return keyword;
    }

    /**
     * result must not be null. The overlay and map view are checked because onDestroy clears those
     * fields, so a result arriving after destruction only stores the location. Errors follow the
     * same order as the Baidu page: a handled special code returns silently, other codes become a
     * QKException, and any error left is shown.
     */
    public static void onSearchResult(PageSearchPOIMap context, PoiResult result, Exception error) {
        context.hideLoading();
        context.searchController.setRunning(false);
        
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(context);
            
            if (result.location != null) {
                context.location = result.location;

                // 重画地图
                if(context.locationOverlay != null) {
                    // The coordinates go through their string form before becoming doubles. The
                    // accuracy passed is the last-known one, not a value from the result.
                    context.locationOverlay.setCoordinates(
                            Double.parseDouble(String.valueOf(context.location.lat)), 
                            Double.parseDouble(String.valueOf(context.location.lng)), 
                            context.accuracy);
                }
                if(context.mapView != null) {
                    context.mapView.postInvalidate();
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // server error
                    // 尝试自动处理错误
                    if (result.response.handleResponse(context, result.response)) {
                        return;
                    }
                } else {
                    // client error
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        
        if (error != null) {
            ErrorHandler.showError(context, error);
        }
    }

    public static boolean setMall(PageSearchPOIMap instance, boolean search) {
        instance.searching = search;
        return search;
    }

    public static String getPoiName(PageSearchPOIMap instance) {
        return instance.keyword;
    }

    public static String setAddress(PageSearchPOIMap instance, String cityName) {
        instance.cityName = cityName;
        return cityName;
    }

    public static String getAddress(PageSearchPOIMap instance) {
        return instance.cityName;
    }

    public static boolean isMall(PageSearchPOIMap instance) {
        return instance.searching;
    }

    public static MapInfoView getPoiInfoView(PageSearchPOIMap instance) {
        return instance.infoView;
    }

    public static MapPoiSearchController getSearchController(PageSearchPOIMap instance) {
        return instance.searchController;
    }

    /**
     * Pair each call with a hideLoading; the progress is hidden only once the counter becomes
     * idle.
     */
    public static void showLoading(PageSearchPOIMap instance) {
        instance.loadingCounter.acquire();
        instance.titleBar.showProgress();
    }
    
    public static float getLatitude(PageSearchPOIMap instance) {
        return instance.currentLat;
    }
    
    public static float getLongitude(PageSearchPOIMap instance) {
        return instance.currentLng;
    }
    
    public static void onSearchCancelled(PageSearchPOIMap instance) {
        instance.hideLoading();
        instance.searchController.setRunning(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.page_search_map);

        Bundle bundle = getIntent().getExtras();
        // 检查intent extras
        if (bundle.containsKey("map_data")) {
            // Non-POI elements throw ClassCastException; a null or empty list leaves poiList null,
            // and a missing key finishes the activity.
            ArrayList tempPoiList = (ArrayList) bundle.get("map_data");
            if (tempPoiList != null && tempPoiList.size() > 0) {
                this.poiList = new ArrayList();
                for (int i = 0, size = tempPoiList.size(); i < size; i++) {
                    poiList.add((POI)tempPoiList.get(i));
                }
            }
        } else {
            finish();
        }

        /**** 初始化search ****/
        handler = new CallbackHandler(new MapPoiMessageHandler(this));
        searchController = new MapPoiSearchController(this);
        loadingCounter = new RefCounter();

        /**** 初始化主界面 ****/
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_map_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.common_search_result));

        /**** 初始化地图界面 ****/
        mapView = (MapView) findViewById(R.id.page_search_map_mapview);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();

        // 当前位置图层
        locationOverlay = new CustomLocationOverlay(this, mapView);
        mapView.getOverlays().add(locationOverlay);

        // 添加信息条
        infoView = (MapInfoView) findViewById(R.id.page_search_map_info);
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new PoiShareClickListener(this));
        
        // Message 1 is sent only when both coordinates differ from the -9999 default and no result
        // location is stored.
        QKLocation qkLocation = QKLocation.copyLastKnown();
        currentLat = qkLocation.getLatitude();
        currentLng = qkLocation.getLongitude();
        accuracy = qkLocation.getAccuracy();
        if (!ScreenUtil.isFloatEqual(currentLat, -9999)
                && !ScreenUtil.isFloatEqual(currentLng, -9999) && location == null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        locationOverlay.enableMyLocation();
        // The compass is enabled only when the SDK level is above CUPCAKE.
        if(QKApplication.getSdkVersion() > Build.VERSION_CODES.CUPCAKE) {
            locationOverlay.enableCompass();
        }
        
        // Overlays are cleared and rebuilt on each resume so repeated resumes do not stack copies;
        // when poiList is null even the location overlay is left off the map.
        mapView.getOverlays().clear();
        mapView.postInvalidate();

        if (poiList != null) {
            mapView.getOverlays().add(locationOverlay);

            // 添加POI图层
            if (poiList != null && poiList.size() > 0) {
                // A new POI overlay replaces the previous one on each resume.
                poiOverlay = new MapPoiOverlay(this, getResources().getDrawable(R.drawable.ic_baidu_map_poi));
                poiOverlay.setItems(poiList);
                mapView.getOverlays().add(poiOverlay);
            }
        }
        
        GeoPoint point = locationOverlay.getMyLocation();
        // POIs take priority here: the map fits their span, and only without a POI overlay does it
        // animate to the device position at zoom 16.
        if (poiOverlay != null && poiOverlay.size() > 0) {
            mapController.setCenter(poiOverlay.getCenter());
            mapController.zoomToSpan(poiOverlay.getLatSpanE6(), poiOverlay.getLonSpanE6());
        } else if(point != null) {
            mapController.animateTo(point);
            mapController.setZoom(16);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location and compass are stopped on every pause and turned back on in onResume.
        locationOverlay.disableMyLocation();
        locationOverlay.disableCompass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search is cancelled before the map fields are set to null; onSearchResult checks
        // those fields for null.
        if (searchController != null) {
            searchController.cancelSearch();
        }
        poiOverlay = null;
        locationOverlay = null;
        mapController = null;
        mapView = null;
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    /**
     * Releases one hold on the counter and hides the title-bar progress only once no holds remain.
     */
    private void hideLoading() {
        loadingCounter.release();
        if (loadingCounter.isIdle()) {
            titleBar.hideProgress();
        }
    }
}
