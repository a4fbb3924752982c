/*
 * Shows the POI list from the launching intent on a Baidu map, with the device position overlay
 * beneath it, and reacts to a search result by marking the result location, centring on it and
 * pinning a popup above it. onCreate copies the intent's "map_data" list and builds the overlays
 * and popup. When a last-known position exists, it also posts message 1 to a CallbackHandler. The
 * static onSearchResult and onSearchCancelled take a search outcome and clear the running flag on
 * searchController. The other static members take the activity as an argument so code outside the
 * instance can read or write its private fields. showLoading and hideLoading share a RefCounter
 * that decides when the title-bar progress is hidden.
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
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.BaiduPointListener;
import unnamed.BaiduPoiListener;
import unnamed.BdMapMessageHandler;
import unnamed.BdMapSearchController;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.GeoPoint2;
import unnamed.MapPoiListener;
import unnamed.MapTouchListener;
import unnamed.PlaceInfo;
import unnamed.PoiClickListener;
import unnamed.BaiduPoiOverlay;
import unnamed.PoiResult;
import unnamed.RefCounter;
import unnamed.ScreenUtil;

public class PageSearchPOIBDMap extends QKBDMapActivity implements LocationListener {
    
    private static final String TAG = PageSearchPOIBDMap.class.getSimpleName();
    
    private CustomTitleBarWidget titleBar;
    
    private MapInfoView infoView;

    private BMapManager mapManager = null;
    private MapView mapView = null;
    private MapController mapController = null;
    private MyLocationOverlay locationOverlay = null;
    /**
     * Stays null when the intent list is null or empty, because addPoiOverlay builds it only for a
     * non-empty list.
     */
    private BaiduPoiOverlay poiOverlay;
    private BaiduPoiListener poiListener;
    private BaiduPointListener touchListener;
    private View popupView;
    private TextView popupText;
    
    private String keyword;

    private String cityName;
    
    /**
     * Set only by onSearchResult. While it is null, centerMap falls back to the POI overlay and
     * onCreate may post message 1.
     */
    private GeoPoint2 location;
    /**
     * Display density read in each onResume; scaleDp uses it to turn the popup offsets into
     * pixels.
     */
    private float density;
    
    private ArrayList poiList;

    /**
     * Map point the popup is anchored to, shifted from the result location by the screen offsets
     * computed in onSearchResult.
     */
    private GeoPoint infoPoint;
    /**
     * -9999 is the starting value for both coordinates; onCreate compares the last-known position
     * against it before posting message 1.
     */
    private float currentLat = -9999;
    private float currentLng = -9999;

    private CallbackHandler handler;

    private int poiIndex;

    /**** search ****/
    private BdMapSearchController searchController;
    /**
     * Counts showLoading calls not yet matched by hideLoading; the title-bar progress is hidden
     * only when the counter is idle.
     */
    private RefCounter loadingCounter;
    private boolean searching = false;

    public static int getPoiId(PageSearchPOIBDMap instance) {
        return instance.poiIndex;
    }

    public static int setPoiId(PageSearchPOIBDMap instance, int index) {
        instance.poiIndex = index;
        return index;
    }

    public static GeoPoint setSelectedPoint(PageSearchPOIBDMap instance, GeoPoint point) {
        instance.infoPoint = point;
        return point;
    }

    public static String setPoiName(PageSearchPOIBDMap instance, String keyword) {
        instance.keyword = keyword;
        return keyword;
    }

    /**
     * result must not be null, though its response may be. A missing or non-OK response leaves the
     * passed-in error untouched, so it is shown at the end. An OK response with a location draws
     * the user marker and popup. An OK response without a location turns a response code either
     * into an automatic handling attempt or into a QKException.
     */
    public static void onSearchResult(PageSearchPOIBDMap context, PoiResult result, Exception error) {
        // Loading state is undone first, so the progress and running flag are cleared on every
        // path, including the early return.
        context.hideLoading();
        context.searchController.setRunning(false);
        
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(context);
            
            if (result.location != null) {
                context.location = result.location;
                
                // The result location becomes a marker in the POI overlay carrying the current
                // user's id and nickname.
                PlaceInfo p = new PlaceInfo();
                p.id = User.getCurrentUserId();
                p.name = User.getCurrentNickname();
                p.latitude = context.location.lat;
                p.longitude = context.location.lng;
                context.poiOverlay.addItem(p);

                // 重画地图
                context.mapView.invalidate();
                context.centerMap();

                // move popup
                GeoPoint baiduPoint = new GeoPoint((int) (context.location.lat * 1E6),
                        (int) (context.location.lng * 1E6));
                Projection projection = context.mapView.getProjection();
                Point screenPoint = projection.toPixels(baiduPoint, null);
                // The anchor is moved 9 dp left and 45 dp up in screen space, then converted back
                // to a map point so the popup sits above the marker. At density 2.0 the shifts are
                // 18 and 90 pixels.
                screenPoint.x -= scaleDp(9, context.density);
                screenPoint.y -= scaleDp(45, context.density);
                context.infoPoint = projection.fromPixels(screenPoint.x, screenPoint.y);
                    
                // If the projection gives back null, the popup keeps its earlier layout and
                // visibility.
                if (context.infoPoint != null) {
                    context.mapView.updateViewLayout(context.popupView,
                            new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                                    MapView.LayoutParams.WRAP_CONTENT, context.infoPoint,
                                    MapView.LayoutParams.BOTTOM_CENTER));
                    context.popupView.setVisibility(View.VISIBLE);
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
        
        // Reached on every path that did not return early; nothing is shown when error is still
        // null.
        if (error != null) {
            ErrorHandler.showError(context, error);
        }
    }

    public static boolean setIsMall(PageSearchPOIBDMap instance, boolean search) {
        instance.searching = search;
        return search;
    }

    public static String getPoiName(PageSearchPOIBDMap instance) {
        return instance.keyword;
    }

    public static String setAddress(PageSearchPOIBDMap instance, String cityName) {
        instance.cityName = cityName;
        return cityName;
    }

    public static String getAddress(PageSearchPOIBDMap instance) {
        return instance.cityName;
    }

    public static boolean getIsMall(PageSearchPOIBDMap instance) {
        return instance.searching;
    }

    public static MapInfoView getInfoView(PageSearchPOIBDMap instance) {
        return instance.infoView;
    }

    public static MapController getMapController(PageSearchPOIBDMap instance) {
        return instance.mapController;
    }

    public static View getPopupView(PageSearchPOIBDMap instance) {
        return instance.popupView;
    }

    public static GeoPoint getSelectedPoint(PageSearchPOIBDMap instance) {
        return instance.infoPoint;
    }

    public static MapView getMapView(PageSearchPOIBDMap instance) {
        return instance.mapView;
    }

    public static BdMapSearchController getSearchController(PageSearchPOIBDMap instance) {
        return instance.searchController;
    }

    /**
     * Each call needs one matching hideLoading, because the progress stays until the counter is
     * idle.
     */
    public static void showLoading(PageSearchPOIBDMap instance) {
        instance.loadingCounter.acquire();
        instance.titleBar.showProgress();
    }
    
    public static float getLatitude(PageSearchPOIBDMap instance) {
        return instance.currentLat;
    }
    
    public static float getLongitude(PageSearchPOIBDMap instance) {
        return instance.currentLng;
    }
    
    public static void onSearchCancelled(PageSearchPOIBDMap instance) {
        instance.hideLoading();
        instance.searchController.setRunning(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_search_bd_map);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // init baidu map manager
        mapManager = ((QKApplication) this.getApplication()).getMapManager();
        // When the application has no manager yet, it is initialised once and fetched again; if it
        // is still null the activity finishes instead of starting the map.
        if (mapManager == null) {
            ((QKApplication) this.getApplication()).initBaiduMap();
            mapManager = ((QKApplication) this.getApplication()).getMapManager();
        }
        if (mapManager != null) {
            super.initMapActivity(mapManager);
        } else {
            finish();
        }

        Bundle bundle = getIntent().getExtras();
        // 检查intent extras
        if (bundle.containsKey("map_data")) {
            // Each element is cast to POI, so a non-POI entry throws ClassCastException. A null or
            // empty list leaves poiList null, and a missing key finishes the activity.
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
        handler = new CallbackHandler(new BdMapMessageHandler(this));
        searchController = new BdMapSearchController();
        loadingCounter = new RefCounter();

        /**** 初始化主界面 ****/
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_search_bd_map_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.common_search_result));

        /**** 初始化地图界面 ****/
        mapView = (MapView) findViewById(R.id.page_search_bd_map_mapview);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();

        // 当前位置图层
        locationOverlay = new MyLocationOverlay(this, mapView);
        mapView.getOverlays().add(locationOverlay);

        // 添加定位点
        popupView = getLayoutInflater().inflate(R.layout.widget_popup_map, null);
        popupText = (TextView) popupView.findViewById(R.id.widget_popup_map_text);

        // 添加信息条
        infoView = (MapInfoView) findViewById(R.id.page_search_bd_map_info);
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new PoiClickListener(this));

        /**** POI覆盖物监听 ****/
        poiListener = new MapPoiListener(this);
        touchListener = new MapTouchListener(this);

        // The overlays are cleared, then locationOverlay is put back under the POI overlay added
        // next.
        mapView.getOverlays().clear();
        mapView.getOverlays().add(locationOverlay);
        mapView.postInvalidate();

        addPoiOverlay(poiList);

        // The popup is attached with no map point and hidden; onSearchResult later gives it
        // infoPoint and makes it visible.
        mapView.addView(popupView,
                new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT, null,
                        MapView.LayoutParams.BOTTOM_CENTER));
        popupText.setText(R.string.page_venue_baidu_my_position);
        popupView.setVisibility(View.GONE);
        
        // Message 1 is posted only when both last-known coordinates differ from the -9999 default,
        // as judged by ScreenUtil.isFloatEqual, and no search location is stored yet.
        QKLocation qkLocation = QKLocation.copyLastKnown();
        currentLat = qkLocation.getLatitude();
        currentLng = qkLocation.getLongitude();
        if (!ScreenUtil.isFloatEqual(currentLat, -9999)
                && !ScreenUtil.isFloatEqual(currentLng, -9999) && location == null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed here because scaleDp in a later onSearchResult reads the density from this
        // field.
        density = getResources().getDisplayMetrics().density;

        if (mapManager != null) {
            mapManager.start();
        }
        // The activity registers itself as location listener here; onPause removes it so updates
        // stop while paused.
        mapManager.getLocationManager().requestLocationUpdates(this);
        locationOverlay.enableCompass();
        
        // Recentred on every resume, using centerMap's order of preference.
        centerMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 关闭定位和重力感应
        mapManager.getLocationManager().removeUpdates(this);
        locationOverlay.disableCompass();

        // 关闭地图
        if (mapManager != null) {
            mapManager.stop();
        }

        // Analytics dispatch and search cancellation happen only when the activity is closing, not
        // on a plain pause.
        if(isFinishing()) {
			((QKApplication) getApplication()).dispatchAnalytics();
            searchController.cancelSearch();
	    }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before truncating: 9 dp at
     * density 1.5 gives 13.5 + 0.5 = 14.
     */
    private static int scaleDp(int p, float density) {
        return (int) (p * density + 0.5f);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Items are added silently and the overlay is refreshed once after the loop; nothing is
     * created for a null or empty list.
     */
    private void addPoiOverlay(ArrayList poiList) {
        Drawable marker = getResources().getDrawable(R.drawable.ic_poi_default);

        // 添加POI图层
        if (poiList != null && poiList.size() > 0) {
            poiOverlay = new BaiduPoiOverlay(this, marker, poiListener, touchListener);
            for (int i = 0, size = poiList.size(); i < size; i++) {
                poiOverlay.addItemSilently(poiList.get(i));
            }
            poiOverlay.refresh();
            mapView.getOverlays().add(poiOverlay);
        }
    }

    /**
     * Prefers the search location at zoom level 16, otherwise fits the view to the POI overlay's
     * span; with neither, the map is left as it is.
     */
    private void centerMap() {
        if (location != null) {
            int latD = (int) (location.lat * 1E6);
            int lngD = (int) (location.lng * 1E6);
            GeoPoint point = new GeoPoint(latD, lngD);
            mapController.animateTo(point);
            mapController.setZoom(16);
        } else if (poiOverlay != null && poiOverlay.size() > 0) {
            mapController.setCenter(poiOverlay.getCenter());
            mapController.zoomToSpan(poiOverlay.getLatSpanE6(), poiOverlay.getLonSpanE6());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }
    
    /**
     * Releases one hold. With two outstanding showLoading calls, the first hideLoading keeps the
     * progress and the second hides it.
     */
    private void hideLoading() {
        loadingCounter.release();
        if (loadingCounter.isIdle()) {
            titleBar.hideProgress();
        }
    }
}
