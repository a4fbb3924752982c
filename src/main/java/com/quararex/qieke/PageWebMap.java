/*
 * Hosts a WebView that loads a local HTML map asset and drives it by loading "javascript:" URLs.
 * onCreate reads the item list, show type and route type from the extras. It computes the map size
 * in density-independent units and encodes the items as "id@lat@lng" entries joined by '#'. It
 * passes the resulting centerAt call to MapWebViewClient and exposes MapHolder to scripts as
 * "mapLatLng". A spinner dialog is shown and a one-shot MapRefreshTimerTask is scheduled for 10
 * seconds later. Handlers, listeners and the timer task share state (pageReady, loaded, markers,
 * selection, route, titles) through the static accessors, and route lookups report back through
 * onRouteResult.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import unnamed.CallbackHandler;
import unnamed.GeoPoint2;
import unnamed.Logger;
import unnamed.MapHolder;
import unnamed.MapMessageHandler;
import unnamed.MapRefreshTimerTask;
import unnamed.MapWebViewClient;
import unnamed.PoiResult;
import unnamed.RouteButtonClickListener;
import unnamed.RouteTaskController;
import unnamed.VenuePoiClickListener;

/**
 * 
 * web地图页
 * 
 **/
public class PageWebMap extends QKAnalyticsActivity {
  /**
   * Tag used when logging dialog-dismiss failures and route errors.
   */
  private static final String TAG = PageWebMap.class.getSimpleName();

  // 界面相关组件
  private CustomTitleBarWidget titleBar;
  private WebView webView;
  private MapInfoView mapInfoView;
  
  private CallbackHandler handler;
  
  // 传入参数 
  private ArrayList poiList;
  private int showType;
  /**
   * Defaults to 2 when the extra is absent; value 1 selects the walking icon and sets routeMode to
   * 0.
   */
  private int routeType;
  
  // 屏幕宽高与地图宽高 
  private int screenWidth;
  private int screenHeight;
  private int mapWidth;
  /**
   * Sizes are in density-independent units, and the map height is the screen height minus 44.
   */
  private int mapHeight;
  
  private int selectedIndex;
  private String selectedKey;
  /**
   * Maps each item's id to the item itself; it is created only when poiList is non-empty, so it
   * stays null otherwise.
   */
  private HashMap markers;
  private String markerName;
  
  // 地图加载状态标记
  private boolean loaded = false;
  /**
   * Set through setPageReady; orientation changes send resize to the page only once this is true.
   */
  private boolean pageReady = false;
  /**
   * Set in onDestroy so that later draw requests skip the destroyed WebView.
   */
  private boolean destroyed = false;
  private Timer timeoutTimer;
  
  // 画路线相关数据
  private GeoPoint2 route;
  private RouteTaskController loader;
  private String mapTitle;
  
  // 路线方式
  private int routeMode = -1;
  
  private ProgressDialog progressDialog;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    handler = new CallbackHandler(new MapMessageHandler(this));
    loader = new RouteTaskController();
    
    // 设置页面布局
    setContentView(R.layout.page_web_map);

    //获得传入数据
    Bundle bundle = getIntent().getExtras();
    poiList = (ArrayList) bundle.getSerializable("map_data");
    showType = bundle.getInt("PageWebMap.show.type");
    routeType = bundle.getInt("VIEW_ROUTE_TYPE", 2);
    if(routeType == 1) {
      routeMode = 0;
    }
    // 取得界面小部件
    titleBar = (CustomTitleBarWidget) findViewById(R.id.page_web_map_titlebar);
    titleBar.attach(this);
    titleBar.setRightViewVisible(false);
    if(routeType == 1) {
      titleBar.setRightIcon(R.drawable.ic_route_walking);
    } else {
      titleBar.setRightIcon(R.drawable.ic_view_route);
    }
    titleBar.setRightButtonListener(new RouteButtonClickListener(this));
    webView = (WebView) findViewById(R.id.page_web_map_webview);
    WebSettings set = webView.getSettings(); 
    set.setJavaScriptEnabled(true);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.clearCache(true);
    
    mapInfoView = (MapInfoView) findViewById(R.id.page_web_map_info);
    mapInfoView.setVisibility(View.GONE);
    mapInfoView.setOnClickListener(new VenuePoiClickListener(this));
    
    // 设置mapWidth和mapHeight
    DisplayMetrics dm = new DisplayMetrics();
    // The freshly created DisplayMetrics is replaced straight away by the application's shared
    // metrics.
    dm = getApplicationContext().getResources().getDisplayMetrics();
    float density = dm.density;
    // Converts pixels to dp, e.g. 1080 px at density 3.0 gives 360; a non-positive density falls
    // back to raw pixels instead of dividing by it.
    if (density > 0) {
        screenWidth = (int) (dm.widthPixels / density);
        screenHeight = (int) (dm.heightPixels / density);
    } else {
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    mapWidth = screenWidth;
    // Example: a screen height of 640 gives a map height of 596.
    mapHeight = screenHeight - 44;
    
    // 传入地图中心点与标注点
    if (poiList != null && poiList.size() > 0) {
      markers = new HashMap();
      String pram = "";
      // An unrecognised showType leaves the parameter string empty, so centerAt receives ''.
      switch (showType) {
      case 1:
        pram = buildDynamicParams(poiList);
        break;
      case 2:
        pram = buildSpecialParams(poiList);
        break;
      case 3:
      case 5:
        pram = buildPoiParams(poiList);
        break;
      default:
        break;
      }
      // Example: a 360×596 map with items a and b gives
      // "javascript:centerAt(360,596,'a@lat@lng#b@lat@lng')", with values concatenated as-is.
      final String method = "javascript:centerAt(" + mapWidth + "," + mapHeight + ",'" + pram + "')";
      webView.setWebViewClient(new MapWebViewClient(this, method));
      webView.addJavascriptInterface(new MapHolder(this), "mapLatLng"); // 第二个参数为javascript可以调用该对象的名;

      // 在这里载入指定的网页
      webView.loadUrl("file:///android_asset/web_map.html");
    }
    String msg = getString(R.string.map_load_ing);
    // Any dialog already showing is dismissed before a new one replaces it.
    if (progressDialog != null && progressDialog.isShowing()) {// 已经存在，先消失
      if (progressDialog.getWindow() != null) {
        dismissDialog();
        progressDialog = null;
      }
    }
    progressDialog = new ProgressDialog(PageWebMap.this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(msg);
    progressDialog.show();

    timeoutTimer = new Timer();
    // Runs once after 10000 ms unless onPause cancels the timer first.
    timeoutTimer.schedule(new MapRefreshTimerTask(this), 10000); //10s后执行超时任务
  }
  
  /** 构造动态参数 */
  private String buildDynamicParams(ArrayList dyList) {
    StringBuffer sb = new StringBuffer();
    int size = dyList.size();
    for (int i = 0; i < size; i++) {
      Dynamic d = (Dynamic) dyList.get(i);
      if (d != null) {
    	markers.put(d.feedId, d);
        sb.append(d.feedId).append("@").append(d.latitude).append("@").append(d.longitude);
        if (i != size - 1)
          sb.append("#");
      }
    }
    return sb.toString();
  }
  
  /** 构造地点参数 */
  private String buildPoiParams(ArrayList poiList) {
    StringBuffer sb = new StringBuffer();
    int size = poiList.size();
    for (int i = 0; i < size; i++) {
      POI poi = (POI) poiList.get(i);
      if (poi != null) {
    	markers.put(poi.poiId, poi);
        sb.append(poi.poiId).append("@").append(poi.lat).append("@").append(poi.lng);
        if (i != size - 1) {
          sb.append("#");
        }
      }
    }
    return sb.toString();
  }
  
  /** 构造特惠参数 */
  private String buildSpecialParams(ArrayList specList) {
    StringBuffer sb = new StringBuffer();
    int size = specList.size();
    for (int i = 0; i < size; i++) {
      Special s = (Special) specList.get(i);
      if (s != null) {
        markers.put(s.specialId, s);
        sb.append(s.specialId).append("@").append(s.lat).append("@").append(s.lng);
        if (i != size - 1)
          sb.append("#");
      }
    }
    return sb.toString();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // A cancelled java.util.Timer cannot schedule again and onResume does not recreate it, so the
    // timeout task cannot run once the activity has been paused.
    if(timeoutTimer!=null){
      timeoutTimer.cancel();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(loader!=null){
      loader.cancelRoute();
    }
    hideProgress();
    // The flag is set before the WebView is destroyed, so draw calls arriving after this point are
    // skipped.
    destroyed = true;
    webView.destroy();
  }

  /** 横屏和竖屏切换会调 */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reads the orientation from current resources and swaps the stored screen sizes so the longer
    // side is the width in landscape. For example, 360×640 gives a map of 640×316.
    int orientationN = getResources().getConfiguration().orientation;
    if(orientationN == Configuration.ORIENTATION_LANDSCAPE) {
      mapWidth = Math.max(screenWidth, screenHeight);
      mapHeight = Math.min(screenWidth, screenHeight);
    }
    else if (orientationN == Configuration.ORIENTATION_PORTRAIT) {
      mapWidth = Math.min(screenWidth, screenHeight);
      mapHeight = Math.max(screenWidth, screenHeight);
    }
    mapHeight-=44;
    mapInfoView.setVisibility(View.GONE);
    // Before the page reports ready, only the fields change and the page is not resized.
    if(pageReady){
      final String method = "javascript:resize(" + mapWidth + "," + mapHeight + ")";
      webView.loadUrl(method);
    }
  }
  
  /** 隐藏进度条 */
  private void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      if (progressDialog.getWindow() != null) {
        dismissDialog();
      }
    }
    progressDialog = null;
  }
  
  /** 消失对话框 */
  private void dismissDialog() {
    // dismiss can throw IllegalArgumentException when the dialog's window is no longer attached;
    // the exception is logged instead of crashing.
    try {
      progressDialog.dismiss();
    } catch (IllegalArgumentException e) {
      Logger.getInstance().error(TAG, e);
    }
  }
  
  /** set, get **/
  public static int getRouteMode(PageWebMap map) {
    return map.routeMode;
  }
  /**
   * Setters return the value they stored.
   */
  public static int setRouteMode(PageWebMap map, int routeMode) {
    map.routeMode = routeMode;
    return routeMode;
  }
  public static String setMapTitle(PageWebMap map, String mapTitle) {
    map.mapTitle = mapTitle;
    return mapTitle;
  }
  
  /**
   * Always clears the running flag first, and result must be non-null. On an OK response it saves
   * auto-login and stores the returned location. It draws a route from that location to the list's
   * only item, cast to POI, when the list has exactly one non-null element. If an OK response
   * carries no location but has a response code, a special code handled by handleResponse ends the
   * method. Any other code becomes a QKException that is logged together with any incoming
   * exception.
   */
  public static void onRouteResult(PageWebMap map, PoiResult result, Exception ex) {
    map.loader.setRunning(false);
    if (result.response != null && result.response.isOk()) {
      result.response.saveAutoLogin(map);
      map.route = result.location;
      if (map.route != null) {
        POI poi;
        if (map.poiList != null && map.poiList.size() == 1 && (poi = (POI) map.poiList.get(0)) != null) {
          map.drawRoute2(String.valueOf(map.route.lat), String.valueOf(map.route.lng), String.valueOf(poi.lat), String.valueOf(poi.lng), map.routeMode);
        }
      } else if (result.response.hasResponseCode()) { // 发生错误
        if (result.response.isSpecialCode()) {
          if (result.response.handleResponse(map, result.response)) {
            return;
          }
        } else {
          ex = new QKException(result.response.getMessage());
        }
      }
    }
    if (ex != null) {
      Logger.getInstance().error(TAG, ex);
    }
  }

  /** 画线 */
  public static void drawPoiRoute(PageWebMap map, String fLat, String fLng, String target, int routeMode) {
    map.drawRouteTo(fLat, fLng, target, routeMode);
  }

  /** 画线 */
  public static void drawDynamicRoute(PageWebMap map, String fLat, String fLng, String target, int routeMode) {
    map.drawRouteTo(fLat, fLng, target, routeMode);
  }

  /** 画线 */
  public static void drawSpecialRoute(PageWebMap map, String fLat, String fLng, String target, int routeMode) {
    map.drawRouteTo(fLat, fLng, target, routeMode);
  }

  /** 画线 */
  public static void drawNavRoute(PageWebMap map, String fLat, String fLng, String target, int routeMode) {
    map.drawRouteTo(fLat, fLng, target, routeMode);
  }

  /** 画线（起点与终点经纬度） */
  public static void drawRouteWithEnds(PageWebMap map, String fLat, String fLng, String tLat, String tLng, int routeMode) {
    map.drawRoute2(fLat, fLng, tLat, tLng, routeMode);
  }

  /** 画线, 调用javascript画线方法 */
  private void drawRouteTo(String fLat, String fLng, String target, int routeMode) {
    // Builds "javascript:drawRoute(fLat,fLng,target,routeMode)" and inserts target verbatim, so it
    // must already be valid script arguments.
    String cmd = new StringBuffer().append("javascript:drawRoute(" + fLat).append("," + fLng).append("," + target).append("," + routeMode + ")").toString();
    // Skipped once the activity is destroyed or the WebView is null.
    if (webView != null && !destroyed) {
      webView.loadUrl(cmd);
    }
  }
  
  /** 画线（经纬度根据起终点类型传入）, 调用javascript画线方法 */
  private void drawRoute2(String fLat, String fLng, String tLat, String tLng, int routeMode) {
    // Example: "31.2","121.4","31.3","121.5",0 gives
    // "javascript:drawRoute(31.2,121.4,31.3,121.5,0)".
    String cmd = new StringBuffer().append("javascript:drawRoute(" + fLat).append("," + fLng).append("," + tLat).append("," + tLng).append("," + routeMode + ")").toString();
    if (webView != null && !destroyed) {
      webView.loadUrl(cmd);
    }
  }
  
  /**********get, set ************/
  public static ArrayList getPoiList(PageWebMap map) {
    return map.poiList;
  }
  public static CallbackHandler getHandler(PageWebMap map) {
    return map.handler;
  }
  public static WebView getWebView(PageWebMap map) {
    return map.webView;
  }
  public static HashMap getMarkers(PageWebMap map) {
    return map.markers;
  }
  /**
   * Marks the page as able to receive resize calls.
   */
  public static boolean setPageReady(PageWebMap map, boolean pageReady) {
    map.pageReady = pageReady;
    return pageReady;
  }
  public static boolean getLoaded(PageWebMap map) {
    return map.loaded;
  }
  public static boolean setLoaded(PageWebMap map, boolean loaded) {
    map.loaded = loaded;
    return loaded;
  }
  public static CustomTitleBarWidget getTitleBar(PageWebMap map) {
    return map.titleBar;
  }
  public static MapInfoView getMapInfoView(PageWebMap map) {
    return map.mapInfoView;
  }
  public static int getRouteType(PageWebMap map) {
    return map.routeType;
  }
  public static GeoPoint2 getRoute(PageWebMap map) {
    return map.route;
  }
  public static String getMapTitle(PageWebMap map) {
    return map.mapTitle;
  }
  public static RouteTaskController getLoader(PageWebMap map) {
    return map.loader;
  }
  /**
   * Clears the route controller's running flag without cancelling it, unlike onDestroy.
   */
  public static void stopLoader(PageWebMap map) {
    map.loader.setRunning(false);
  }
  public static void hideProgressDialog(PageWebMap map) {
    map.hideProgress();
  }
  public static String setMarkerName(PageWebMap map, String markerName) {
    map.markerName = markerName;
    return markerName;
  }
  public static String getMarkerName(PageWebMap map) {
    return map.markerName;
  }
  public static int setSelectedIndex(PageWebMap map, int selectedIndex) {
    map.selectedIndex = selectedIndex;
    return selectedIndex;
  }
  public static int getSelectedIndex(PageWebMap map) {
    return map.selectedIndex;
  }
  public static int getShowType(PageWebMap map) {
    return map.showType;
  }
  public static String setSelectedKey(PageWebMap map, String selectedKey) {
    map.selectedKey = selectedKey;
    return selectedKey;
  }
  public static String getSelectedKey(PageWebMap map) {
    return map.selectedKey;
  }
}
