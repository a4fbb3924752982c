/*
 * Shows a set of places as markers on a map drawn by a local HTML page in a WebView. onCreate
 * reads the MAP_DATA list and a display type from the intent, works out the screen size in dp, and
 * encodes the items as id@lat@lng entries joined by #, recording each one in markerMap by id. The
 * encoded string goes into a javascript:centerAt call handed to MapWebViewClient, and the page's
 * script is given MapJavascriptInterface under the name mapLatLng. Once mapReady is set through
 * setMapReady, rotation sends a javascript:resize call with the new size. A spinner dialog covers
 * loading, with a timeout task scheduled after 10 seconds.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.MapInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import unnamed.MessageHandler;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.MapInfoClickListener;
import unnamed.MapLoadTimeoutTask;
import unnamed.MapWebViewClient;
import unnamed.WebMapHandlerCallback;
import unnamed.MapJavascriptInterface;
import unnamed.MarkerItem;
import unnamed.PoiItem;

public class PageWebMap
  extends Activity
{
  private static final String TAG = PageWebMap.class.getName();
  private WebView webView;
  /**
   * Items from the MAP_DATA extra: MarkerItem entries for type 1 and PoiItem entries for types 2
   * to 4.
   */
  private ArrayList mapData;
  /**
   * Items by id, filled while encoding markers; created only when MAP_DATA has items, so it stays
   * null otherwise.
   */
  private HashMap markerMap;
  private MessageHandler handler;
  private View headerView;
  private View titleView;
  private TextView textView;
  private String mapLabel;
  private String mapSubtitle;
  private String mapExtra;
  private MapInfoView infoView;
  private int poiRange;
  private ProgressDialog progressDialog;
  /**
   * Set through setMapReady; until it is true, rotation only recomputes the size and sends nothing
   * to the page.
   */
  private boolean mapReady = false;
  /**
   * Screen size in dp, fixed in onCreate; mapWidth and mapHeight hold the size oriented for the
   * current rotation.
   */
  private int screenWidthDp;
  private int screenHeightDp;
  private int mapWidth;
  private int mapHeight;
  /**
   * Display type from the PageWebMap.show.type extra: 1 uses MarkerItem encoding, 2 to 4 use
   * PoiItem encoding, and 2 also shows the title bar.
   */
  private int mapType;
  
  public static int getPoiRange(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.poiRange;
  }
  
  public static int setPoiRange(PageWebMap paramPageWebMap, int paramInt)
  {
    paramPageWebMap.poiRange = paramInt;return paramInt;
  }
  
  public static String setMapLabel(PageWebMap paramPageWebMap, String paramString)
  {
    paramPageWebMap.mapLabel = paramString;return paramString;
  }
  
  /**
   * Encodes markers as id@latitude@longitude joined by # and records each in markerMap. Example:
   * ids 5 and 9 give 5@lat5@lng5#9@lat9@lng9. Null entries are skipped, and the separator follows
   * every index except the last.
   */
  private String buildMarkerParams(ArrayList<MarkerItem> paramArrayList)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    int i = paramArrayList.size();
    for (int j = 0; j < i; j++)
    {
      MarkerItem localMarkerItem = (MarkerItem)paramArrayList.get(j);
      if (localMarkerItem != null)
      {
        this.markerMap.put(localMarkerItem.id, localMarkerItem);
        localStringBuffer.append(localMarkerItem.id).append("@").append(localMarkerItem.latitude).append("@").append(localMarkerItem.longitude);
        if (j != i - 1) {
          localStringBuffer.append("#");
        }
      }
    }
    return localStringBuffer.toString();
  }
  
  /**
   * Nulls the field after cancelling, so a second call does nothing.
   */
  private void dismissProgressDialog()
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.cancel();
      this.progressDialog = null;
    }
  }
  
  public static boolean setMapReady(PageWebMap paramPageWebMap, boolean paramBoolean)
  {
    paramPageWebMap.mapReady = paramBoolean;return paramBoolean;
  }
  
  public static String getMapLabel(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.mapLabel;
  }
  
  public static String setMapSubtitle(PageWebMap paramPageWebMap, String paramString)
  {
    paramPageWebMap.mapSubtitle = paramString;return paramString;
  }
  
  /**
   * Same encoding and markerMap filling as buildMarkerParams, for PoiItem entries.
   */
  private String buildPoiMarkers(ArrayList<PoiItem> paramArrayList)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    int i = paramArrayList.size();
    for (int j = 0; j < i; j++)
    {
      PoiItem localPoiItem = (PoiItem)paramArrayList.get(j);
      if (localPoiItem != null)
      {
        this.markerMap.put(localPoiItem.id, localPoiItem);
        localStringBuffer.append(localPoiItem.id).append("@").append(localPoiItem.latitude).append("@").append(localPoiItem.longitude);
        if (j != i - 1) {
          localStringBuffer.append("#");
        }
      }
    }
    return localStringBuffer.toString();
  }
  
  public static String getMapSubtitle(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.mapSubtitle;
  }
  
  public static String setMapExtra(PageWebMap paramPageWebMap, String paramString)
  {
    paramPageWebMap.mapExtra = paramString;return paramString;
  }
  
  public static MessageHandler getHandler(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.handler;
  }
  
  public static WebView getWebView(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.webView;
  }
  
  public static HashMap getMarkerMap(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.markerMap;
  }
  
  public static int getMapType(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.mapType;
  }
  
  public static MapInfoView getInfoView(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.infoView;
  }
  
  public static String getMapExtra(PageWebMap paramPageWebMap)
  {
    return paramPageWebMap.mapExtra;
  }
  
  public static void dismissProgress(PageWebMap paramPageWebMap)
  {
    paramPageWebMap.dismissProgressDialog();
  }
  
  /**
   * Orientation 2 is landscape and 1 portrait: landscape puts the longer screen side across,
   * portrait the shorter. Example: a 360 by 640 dp screen becomes 640 by 360 in landscape, or 315
   * high for type 2. The info view is hidden each time, and the new size reaches the page only
   * once mapReady is set.
   */
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    int i = getResources().getConfiguration().orientation;
    if (i == 2)
    {
      this.mapWidth = Math.max(this.screenWidthDp, this.screenHeightDp);
      this.mapHeight = Math.min(this.screenWidthDp, this.screenHeightDp);
    }
    else if (i == 1)
    {
      this.mapWidth = Math.min(this.screenWidthDp, this.screenHeightDp);
      this.mapHeight = Math.max(this.screenWidthDp, this.screenHeightDp);
    }
    if (this.mapType == 2) {
      this.mapHeight -= 45; // room for the visible title view
    }
    this.infoView.setVisibility(View.GONE);
    if (this.mapReady)
    {
      String str = "javascript:resize(" + this.mapWidth + "," + this.mapHeight + ")";
      this.webView.loadUrl(str);
    }
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.handler = new MessageHandler(new WebMapHandlerCallback(this));
    setContentView(R.layout.page_web_map);
    this.headerView = findViewById(R.id.page_web_map_header);
    this.headerView.setVisibility(View.GONE);
    this.titleView = findViewById(R.id.page_web_map_title);
    this.textView = ((TextView)findViewById(R.id.page_web_map_text));
    this.webView = ((WebView)findViewById(R.id.page_web_map_webview));
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.setVerticalScrollBarEnabled(false);
    this.webView.setHorizontalScrollBarEnabled(false);
    this.webView.clearCache(true);
    this.infoView = ((MapInfoView)findViewById(R.id.page_web_map_info));
    this.infoView.setVisibility(View.GONE);
    this.infoView.setOnClickListener(new MapInfoClickListener(this));
    DisplayMetrics localDisplayMetrics1 = new DisplayMetrics();
    DisplayMetrics localDisplayMetrics2 = getApplicationContext().getResources().getDisplayMetrics();
    float f = localDisplayMetrics2.density;
    if (f > 0.0F)
    {
      // dp is pixels divided by density, so 1080 px at density 3.0 gives 360 dp; a non-positive
      // density falls back to raw pixels.
      this.screenWidthDp = ((int)(localDisplayMetrics2.widthPixels / f));
      this.screenHeightDp = ((int)(localDisplayMetrics2.heightPixels / f));
    }
    else
    {
      this.screenWidthDp = localDisplayMetrics2.widthPixels;
      this.screenHeightDp = localDisplayMetrics2.heightPixels;
    }
    this.mapWidth = this.screenWidthDp;
    this.mapHeight = this.screenHeightDp;
    // The extras bundle is read without a null check, so the starting intent must carry extras.
    Bundle localBundle = getIntent().getExtras();
    this.mapData = ((ArrayList)localBundle.getSerializable("MAP_DATA"));
    this.mapType = localBundle.getInt("PageWebMap.show.type");
    switch (this.mapType)
    {
    case 2: 
      this.titleView.setVisibility(View.VISIBLE);
      if (this.mapData != null)
      {
        // Type 2 labels the map with the formatted range and the number of items.
        int i = localBundle.getInt("PageWebMap.PARAM_POI_RANGE");
        this.textView.setText(getString(R.string.explore_divide_text, new Object[] { DeviceInfo.formatDistance(this, i, false, false), Integer.valueOf(this.mapData.size()) }));
      }
      this.mapHeight -= 45; // room for the visible title view
      break;
    case 3: 
    case 4: 
      this.titleView.setVisibility(View.GONE);
      this.infoView.setVisibility(View.GONE);
      break;
    case 1: 
      this.titleView.setVisibility(View.GONE);
      this.infoView.setVisibility(View.GONE);
      break;
    default: 
      Logger.getInstance().logError(TAG, "PageWebMap type was wrong");
    }
    Object localObject1;
    // The page loads only when there are items; with none, no page loads but the progress dialog
    // below is still shown.
    if ((this.mapData != null) && (this.mapData.size() > 0))
    {
      this.markerMap = new HashMap();
      switch (this.mapType)
      {
      case 1:
        localObject1 = buildMarkerParams(this.mapData);
        break;
      case 2: 
      case 3: 
      case 4: 
        localObject1 = buildPoiMarkers(this.mapData);
        break;
      default: 
        localObject1 = "";
      }
      // Built with the size known at this point; later size changes go through resize instead.
      String str = "javascript:centerAt(" + this.mapWidth + "," + this.mapHeight + ",'" + (String)localObject1 + "')";
      this.webView.setWebViewClient(new MapWebViewClient(this, str));
      // Exposes MapJavascriptInterface to the page's script under the name mapLatLng.
      this.webView.addJavascriptInterface(new MapJavascriptInterface(this), "mapLatLng");
      this.webView.loadUrl("file:///android_asset/web_map.html");
    }
    String str1 = getString(R.string.map_load_ing);
    if (this.progressDialog != null)
    {
      this.progressDialog.cancel();
      this.progressDialog = null;
    }
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.progressDialog.setMessage(str1);
    this.progressDialog.show();
    // java.util.Timer runs MapLoadTimeoutTask on its own background thread after 10000 ms.
    new Timer().schedule(new MapLoadTimeoutTask(this), 10000L);
  }
  
  protected void onDestroy()
  {
    // The WebView is destroyed before the activity's own teardown runs.
    this.webView.destroy();
    super.onDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
    // Closing the dialog on every pause keeps it from staying up once the activity leaves the
    // foreground.
    dismissProgressDialog();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
}
