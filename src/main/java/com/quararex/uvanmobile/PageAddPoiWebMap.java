/*
 * Lets the user adjust a POI's position on a map page that a WebView loads from the app's assets.
 * The map size is worked out in dp, with 45 taken off the height; the page is centred on the POI
 * through a centerAt call handed to the view client and resized through resize() when the
 * orientation changes. JavaScript reaches Java through the "mapLatLng" interface, and a spinner
 * shows while loading, with a timeout task scheduled after 10 seconds. On Back, the current POI is
 * returned with RESULT_OK under the "POI" extra.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import java.util.Timer;

import unnamed.Logger;
import unnamed.MapLatLngJsInterface;
import unnamed.MessageHandler;
import unnamed.Poi;
import unnamed.WebMapDoneClickListener;
import unnamed.WebMapHandlerCallback;
import unnamed.WebMapLoadTimeoutTask;
import unnamed.WebMapViewClient;

public class PageAddPoiWebMap extends Activity {
    
    private static final String className = PageAddPoiWebMap.class.getName();
    private View doneButton;
    private WebView webView;
    private boolean pageLoaded = false;
    private int dpWidth;
    private int dpHeight;
    private int mapWidth;
    private int mapHeight;
    private Poi poi;
    private MessageHandler handler;
    private ProgressDialog progressDialog;

    public static Poi getPoi(PageAddPoiWebMap map) {
        return map.poi;
    }

    /**
     * Stores the flag and returns it. Until it is true, orientation changes update the stored size
     * but make no resize call into the page.
     */
    public static boolean setPageLoaded(PageAddPoiWebMap map, boolean loaded) {
        map.pageLoaded = loaded;
        return loaded;
    }

    public static MessageHandler getHandler(PageAddPoiWebMap map) {
        return map.handler;
    }

    public static WebView getWebView(PageAddPoiWebMap map) {
        return map.webView;
    }

    public static void cancelProgressDialog(PageAddPoiWebMap map) {
        map.dismissProgressDialog();
    }
    
    /**
     * Example with dpWidth 360 and dpHeight 640: landscape gives 640 x 315 and portrait gives 360
     * x 595. Any other orientation keeps the previous size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Configuration config = getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapWidth = Math.max(dpWidth, dpHeight);
            mapHeight = Math.min(dpWidth, dpHeight);
            mapHeight = mapHeight - 45;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mapWidth = Math.min(dpWidth, dpHeight);
            mapHeight = Math.max(dpWidth, dpHeight);
            mapHeight = mapHeight - 45;
        }
        if (pageLoaded) {
            String resizeCall = "javascript:resize("+mapWidth+","+mapHeight+")";
            webView.loadUrl(resizeCall);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_add_poi_web_map);
        
        handler = new MessageHandler(new WebMapHandlerCallback(this));
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Without a POI the activity cancels and returns before any view is set up, so webView
        // stays null; onDestroy checks for this.
        poi = (Poi) b.getSerializable("POI");
        if (poi == null) {
            Logger.getInstance().logMessage(className,"PageAddPoiWebMap poi is null");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        
        doneButton = findViewById(R.id.page_add_poi_web_map_done);
        doneButton.setOnClickListener(new WebMapDoneClickListener(this));
        
        webView = (WebView) findViewById(R.id.page_add_poi_web_map_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Drops cached content, so map.html and the resources it loads are fetched again on each
        // visit.
        webView.clearCache(true);
        
        DisplayMetrics dm = new DisplayMetrics();
        
        dm = getApplicationContext().getResources().getDisplayMetrics();
        
        float density = dm.density;
        // Converts pixels to dp by truncating division. For example, 1080 x 1920 pixels at density
        // 3 gives 360 x 640 dp and a map size of 360 x 595. A density of 0 would divide by zero,
        // so raw pixels are used instead.
        if (density > 0.0f) {
            dpWidth =  (int) (dm.widthPixels / density);
            dpHeight = (int) (dm.heightPixels / density);
        } else {
            dpWidth = dm.widthPixels;
            dpHeight = dm.heightPixels;
        }
        mapWidth = dpWidth;
        mapHeight = dpHeight - 45;
        
        // Built with the starting size and handed to WebMapViewClient; a later orientation change
        // resizes the page through resize() instead of changing this string.
        String centerAtCall = "javascript:centerAt("+poi.latitude+","+poi.longitude+","+mapWidth+","+mapHeight+")";
        webView.setWebViewClient(new WebMapViewClient(this, centerAtCall));
        // Page scripts can call the MapLatLngJsInterface object under the name "mapLatLng".
        webView.addJavascriptInterface(new MapLatLngJsInterface(this), "mapLatLng");
        webView.loadUrl("file:///android_asset/map.html");
        
        String loadingText = getString(R.string.map_load_ing);
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(loadingText);
        progressDialog.show();
        // The timeout task runs once, on the Timer's background thread, 10000 ms after this point.
        Timer timer = new Timer();
        timer.schedule(new WebMapLoadTimeoutTask(this), 10000);
    }
    
    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its resources before the activity goes away; the null check
        // covers the early finish when no POI was passed.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isFinishing()) {
            dismissProgressDialog();
        }
    }
    
    /**
     * Clears the field after cancelling, so repeated calls, from onPause or cancelProgressDialog,
     * do nothing.
     */
    private void dismissProgressDialog(){
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the poi field as it is when Back is pressed, whether or not the map changed it,
        // and sets the result before super finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("POI", poi);
            this.setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
