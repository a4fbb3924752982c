/*
 * Shows the POI list from the launching intent on a map drawn by a local HTML page in a WebView,
 * passing the points to page script as one escaped string. onCreate copies the "map_data" list and
 * works out the screen size in dp. Each onResume with POIs opens a progress dialog, fills poiMap
 * and builds the centerAt call. It then loads the asset page with a page client holding that call
 * and a "mapLatLng" script interface, and schedules a WebMapRefreshTask ten seconds later. With no
 * POIs a sad-face hint is shown instead. Orientation changes recompute the map size and call
 * resize in the page once mapShown is set.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CallbackHandler;
import unnamed.Logger;
import unnamed.WebMapMessageHandler;
import unnamed.WebMapPageClient;
import unnamed.WebMapRef;
import unnamed.WebMapRefreshTask;
import unnamed.WebPoiClickListener;

public class PageSearchPOIWebMap extends QKAnalyticsActivity {
    
    private static final String TAG = PageSearchPOIWebMap.class.getSimpleName();
    
    private MapInfoView infoView;
    private View sadFaceView;
    private TextView sadFaceText;
    private CustomTitleBarWidget titleBar;
    private View webContainer;
    private WebView webView;
    /**
     * Maps each POI's poiId to the POI; recreated and refilled on every resume that has POIs.
     */
    private HashMap poiMap;

    private int selectedIndex;
    private String keyword;
    private String cityName;
    
    private ArrayList poiList;
    private boolean dataReady;

    private int screenWidthDp;
    private int screenHeightDp;

    /**
     * Map size in dp handed to the page script; it starts as the screen width and the screen
     * height minus 60.
     */
    private int mapWidth;
    private int mapHeight;

    private CallbackHandler handler;
    
    /* loading */
    private ProgressDialog loadingDialog;
    
    /**
     * Last parameter string built by buildPoiParams.
     */
    private String poiParams = "";

    /**
     * Set through setPageLoaded; resize calls go to the page only while it is true.
     */
    private boolean mapShown = false;

    public static int getPoiId(PageSearchPOIWebMap instance) {
        return instance.selectedIndex;
    }

    public static int setPoiId(PageSearchPOIWebMap instance, int index) {
        instance.selectedIndex = index;
        return index;
    }

    public static String setPoiName(PageSearchPOIWebMap instance, String keyword) {
        instance.keyword = keyword;
        return keyword;
    }

    public static boolean setPageLoaded(PageSearchPOIWebMap instance, boolean mapShown) {
        instance.mapShown = mapShown;
        return mapShown;
    }

    public static String getPoiName(PageSearchPOIWebMap instance) {
        return instance.keyword;
    }

    public static String setAddress(PageSearchPOIWebMap instance, String cityName) {
        instance.cityName = cityName;
        return cityName;
    }

    public static boolean setMall(PageSearchPOIWebMap instance, boolean dataReady) {
        instance.dataReady = dataReady;
        return dataReady;
    }

    public static String getAddress(PageSearchPOIWebMap instance) {
        return instance.cityName;
    }

    public static boolean isMall(PageSearchPOIWebMap instance) {
        return instance.dataReady;
    }

    public static CallbackHandler getMessageHandler(PageSearchPOIWebMap instance) {
        return instance.handler;
    }

    public static WebView getWebView(PageSearchPOIWebMap instance) {
        return instance.webView;
    }

    public static HashMap getPoiList(PageSearchPOIWebMap instance) {
        return instance.poiMap;
    }

    public static MapInfoView getPoiInfoView(PageSearchPOIWebMap instance) {
        return instance.infoView;
    }

    /**
     * Dismisses the loading dialog and clears the reference, whether or not the dialog is still
     * showing.
     */
    public static void onTimerTick(PageSearchPOIWebMap instance) {
        instance.dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new CallbackHandler(new WebMapMessageHandler(this));
        setContentView(R.layout.page_web_map);

        Bundle bundle = getIntent().getExtras();
        // 检查intent extras
        if (bundle.containsKey("map_data")) {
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

        webContainer = findViewById(R.id.page_web_map_webview_layout);
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_web_map_titlebar);
        titleBar.attach(this);
        sadFaceView = findViewById(R.id.page_web_map_sadface_layout);
        sadFaceText = (TextView) findViewById(R.id.page_web_map_sadface_sadface_text);
        webView = (WebView) findViewById(R.id.page_web_map_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.clearCache(true);

        // 添加信息条
        infoView = (MapInfoView) findViewById(R.id.page_web_map_info);
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new WebPoiClickListener(this));

        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();
        float density = dm.density;
        // Screen size is converted to dp, so 720x1280 pixels at density 2.0 gives 360x640; a
        // non-positive density falls back to raw pixels.
        if (density > 0.0f) {
            screenWidthDp = (int) (dm.widthPixels / density);
            screenHeightDp = (int) (dm.heightPixels / density);
        } else {
            screenWidthDp = dm.widthPixels;
            screenHeightDp = dm.heightPixels;
        }

        mapWidth = screenWidthDp;
        // 60 dp is taken off the height, so 640 becomes 580.
        mapHeight = (int) (screenHeightDp - 60);
    }

    private String buildPoiParams(ArrayList poiList) {
        StringBuffer params = new StringBuffer();

        for (int i = 0, s = poiList.size(); i < s; i++) {
            POI poi = (POI) poiList.get(i);
            if (poi != null) {
                poiMap.put(poi.poiId, poi);

                params.append(poi.poiId).append("@")
                        .append(poi.lat).append("@")
                        .append(poi.lng);
                if (i != s - 1) {
                    params.append("#");
                }
            }
        }
        return params.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (poiList != null && poiList.size() > 0) {
            sadFaceView.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);

            String content = getString(R.string.map_load_ing);

            // An old dialog still on screen is dismissed before a new one is made, so repeated
            // resumes do not leave dialogs behind.
            if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getWindow() != null) {
                dismissLoading();
                loadingDialog = null;
            }
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(content);
            loadingDialog.show();

            poiMap = new HashMap();

            // The string is escaped before it goes inside single quotes in the script call, so
            // none of its characters can close the quoted argument.
            String params = this.poiParams = buildPoiParams(poiList);
			String js = "javascript:centerAt(" + mapWidth + "," + mapHeight +",'" + escapeJsString(params)
					+ "')";

			// The page client gets the centerAt call, and the script interface is registered
			// before the page is loaded.
			webView.setWebViewClient(new WebMapPageClient(this, js));
			webView.addJavascriptInterface(new WebMapRef(this), "mapLatLng");
			webView.loadUrl("file:///android_asset/web_map.html");
            // A new Timer is started on every resume with POIs; its task runs once, 10 seconds
            // later.
            Timer loopTimer = new Timer();
            TimerTask loopTask = new WebMapRefreshTask(this);
            loopTimer.schedule(loopTask, 10000L);
        } else {

            webContainer.setVisibility(View.GONE);
            sadFaceView.setVisibility(View.VISIBLE);
            sadFaceText.setText(R.string.page_poilist_hint_nopoi);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the WebView is destroyed and before the superclass call.
        dismissLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;

        // The larger screen dimension becomes the width in landscape and the smaller one in
        // portrait, then 100 dp comes off the height. A 360x640 dp screen gives 640x260 in
        // landscape and 360x540 in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapWidth = Math.max(screenWidthDp, screenHeightDp);
            mapHeight = Math.min(screenWidthDp, screenHeightDp);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mapWidth = Math.min(screenWidthDp, screenHeightDp);
            mapHeight = Math.max(screenWidthDp, screenHeightDp);
        }
        mapHeight = mapHeight - 100;
        // While mapShown is false, the new size is only stored for the next centerAt call built in
        // onResume.
        if(mapShown) {
            infoView.setVisibility(View.GONE);
            String js = "javascript:resize(" + mapWidth + "," + mapHeight + ")";
            webView.loadUrl(js);
        }
    }
    
    /**
     * Keeps ASCII letters and digits and the characters @ # . - _ , unchanged, and writes each
     * other char as a backslash, the letter u and four hex digits. OR-ing with 0x10000 forces five
     * hex digits and substring(1) drops the leading 1. So a space (0x20) becomes u0020 after the
     * backslash and a single quote becomes u0027. Non-ASCII letters are escaped as well.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0, n = value.length(); i < n; i++) {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '@' || c == '#' || c == '.'
                    || c == '-' || c == '_' || c == ',') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return sb.toString();
    }

    /*加载中进度条*/
    private void dismissLoading() {
        // Dismisses only a dialog that is showing and still has a window; the reference is cleared
        // in every case.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getWindow() != null) {
            dismissDialog();
        }
        loadingDialog = null;
    }
    
    private void dismissDialog() {
        // An IllegalArgumentException from dismiss is logged rather than passed on.
        try {
            loadingDialog.dismiss();
        } catch(IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }
}
