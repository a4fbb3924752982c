/*
 * Shows a POI on a map page loaded into a WebView from a bundled HTML asset, and sends a feedback
 * request for that POI. onCreate reads the POI from the intent extras and sizes the map in dp from
 * the display metrics. It then wires the page listener, the script interface and the save-button
 * listener, shows a loading dialog and schedules a timer task. The public static methods take the
 * activity as their first argument and give the helper classes access to its private state: the
 * progress dialog, the ready flag, the WebView, the refresh controller and the texts.
 * onFeedBackLoaded and onFeedBackCancelled both close the dialog and clear the controller's
 * running flag, but only onFeedBackLoaded then closes the page.
 */
package com.quararex.qieke;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.HashMap;
import java.util.Timer;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FeedBackWebMapButtonListener;
import unnamed.FeedBackWebMapMessageHandler;
import unnamed.FeedBackWebMapPageListener;
import unnamed.FeedBackWebMapRef;
import unnamed.FeedBackWebMapRefreshController;
import unnamed.FeedBackWebMapTimerTask;
import unnamed.Logger;
import unnamed.QKApiUtil;

public class PagePOIFeedBackWebMap extends QKCommonActivity {
    
    private static final String LOG_TAG = PagePOIFeedBackWebMap.class.getSimpleName();

    /**
     * Set through setPageLoaded; onConfigurationChanged pushes a resize script into the page only
     * while this is true.
     */
    private boolean mapReady = false;
    
    private POI         poi;
    
    private CustomTitleBarWidget    titleBar;
    
    private TextView    tipText;
    
    private WebView     webView;
    
    private Button      saveButton;
    
    /**
     * Screen size in dp as measured in onCreate, kept so each orientation change can pick the
     * longer and shorter side again.
     */
    private int mapWidthDp = 0;
    private int mapHeightDp = 0;
    
    /**
     * Size handed to the page script: the dp width, and the dp height less 130.
     */
    private int mapWidth = 0;
    private int mapHeight = 0;
    
    private MyProgressDialog progressDialog;
    
    private CallbackHandler handler;
    
    private String uploadingText = "";
    private String uploadSuccessText = "";
    
    private FeedBackWebMapRefreshController jsBridge;
    
    public static CallbackHandler getHandler(PagePOIFeedBackWebMap map) {
        return map.handler;
    }

    /**
     * Runs when the feedback request finishes. An OK response saves the auto-login data and, on
     * success, toasts the upload-success text. A special response code is handed to
     * handleResponse, and any other code becomes a QKException carrying the server message. Any
     * exception, whether passed in or created here, is shown through ErrorHandler, and the
     * activity finishes on every outcome.
     */
    public static void onFeedBackLoaded(PagePOIFeedBackWebMap map, ApiResult result, Exception e) {
        map.dismissProgress();
        map.jsBridge.setRunning(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(map);
            if (result.success) {
                Toast.makeText(map, map.uploadSuccessText, Toast.LENGTH_LONG).show();
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    result.response.handleResponse(map, result.response);
                } else {
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(map, e);
        }
        map.finish();
    }

    public static void showProgressDialog(PagePOIFeedBackWebMap map, String message, AsyncTask task) {
        map.showProgress(message, task);
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static boolean setPageLoaded(PagePOIFeedBackWebMap map, boolean ready) {
        map.mapReady = ready;
        return ready;
    }

    public static WebView getWebView(PagePOIFeedBackWebMap map) {
        return map.webView;
    }

    /**
     * Only closes the progress dialog; the WebView is not touched.
     */
    public static void refreshMap(PagePOIFeedBackWebMap map) {
        map.dismissProgress();
    }

    public static FeedBackWebMapRefreshController getRefreshController(PagePOIFeedBackWebMap map) {
        return map.jsBridge;
    }

    public static String getUploadingText(PagePOIFeedBackWebMap map) {
        return map.uploadingText;
    }

    /**
     * Builds the feedback request url from the POI position and the current location.
     */
    public static String getFeedBackUrl(PagePOIFeedBackWebMap map) {
        // A copy of the last known fix supplies cur_lat and cur_lng, while lat and lng come from
        // the POI itself.
        QKLocation location = QKLocation.copyLastKnown();
        HashMap params = new HashMap<>();
        params.put("geo", "20");
        params.put("lat", String.valueOf(map.poi.lat));
        params.put("lng", String.valueOf(map.poi.lng));
        params.put("cur_lat", location.getLatitudeText());
        params.put("cur_lng", location.getLongitudeText());
        params.put("cur_geo", "10");
        // The POI id, the fixed value 2 and the parameter map go to QKApiUtil, which returns the
        // URL.
        return QKApiUtil.sendPoiFeedBackUrl(map.poi.poiId, 2, params);
    }

    public static void onFeedBackCancelled(PagePOIFeedBackWebMap map) {
        map.dismissProgress();
        map.jsBridge.setRunning(false);
    }

    /**
     * A dialog still on screen is dismissed before the field is pointed at the new one, so the old
     * dialog is not left showing untracked.
     */
    private void showProgress(String message, AsyncTask<?, ?, ?> task) {
        if (progressDialog != null
                && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            dismissDialogSafely();
            progressDialog = null;
        }
        progressDialog = new MyProgressDialog(this, message, task);
        progressDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing and still has a window, but always clears the
     * reference, so a second call or a call with no dialog does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            dismissDialogSafely();
        }
        progressDialog = null;
    }

    /**
     * dismiss can throw IllegalArgumentException; it is logged here instead of propagating to the
     * callers.
     */
    private void dismissDialogSafely() {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(LOG_TAG, e);
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_poi_feedback_web_map);
        
        // The handler and the controller are built before the POI check, so both exist even when
        // the page finishes early.
        handler = new CallbackHandler(new FeedBackWebMapMessageHandler(this));
        jsBridge= new FeedBackWebMapRefreshController(this);
        
        uploadingText       = getString(R.string.flag_uploading);
        uploadSuccessText   = getString(R.string.flag_upload_success);
        
        Bundle extras = this.getIntent().getExtras();
        // A missing POI ends the activity before any view is looked up, which leaves webView null
        // when onDestroy runs.
        poi = (POI)extras.getSerializable("POI");
        if(poi == null)
        {
            Logger.getInstance().debug(LOG_TAG, "poi feedback param is null");
            finish();
            return;
        }

        titleBar    = (CustomTitleBarWidget)findViewById(R.id.page_poi_feedback_webmap_titlebar);
        tipText     = (TextView)findViewById(R.id.page_poi_feedback_webmap_tip);
        webView     = (WebView)findViewById(R.id.page_poi_feedback_webmap_webview);
        saveButton  = (Button)findViewById(R.id.page_poi_feedback_webmap_save);
        
        //set titlebar
        titleBar.attach(this);

        //set tip text
        SpannableString ss = new SpannableString(getString(R.string.flag_poi_feedback_web_map_tip));
        // Colours the first eight characters of the tip opaque red; a tip shorter than eight
        // characters would make setSpan throw.
        ss.setSpan(new ForegroundColorSpan(0xffff0000), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipText.setText(ss);
        
        // set web view
        final WebSettings wsSetting = webView.getSettings();
        // JavaScript has to be on for the centerAt and resize calls made through loadUrl and for
        // the mapLatLng interface.
        wsSetting.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Clears the WebView cache, including files on disk, before the asset page is loaded.
        webView.clearCache(true);
        
        //set save button listener
        saveButton.setOnClickListener(new FeedBackWebMapButtonListener(this));
        
        DisplayMetrics dm= new DisplayMetrics();
        dm = this.getApplicationContext().getResources().getDisplayMetrics();
        // Pixels become dp by dividing by the density. For example, 1080 x 1920 px at density 3.0
        // gives 360 x 640 dp, so mapWidth is 360 and mapHeight is 640 - 130 = 510. A density that
        // is not positive falls back to raw pixels.
        float scale = dm.density;
        if (scale > 0.0f) {
            mapWidthDp = (int) (dm.widthPixels / scale);
            mapHeightDp = (int) (dm.heightPixels / scale);
        }else {
            mapWidthDp = dm.widthPixels;
            mapHeightDp = dm.heightPixels;
        }
        mapWidth = mapWidthDp;
        mapHeight = mapHeightDp-130;
        
        // The centerAt call is built once from the POI and the initial size and handed to the page
        // listener; rotation does not rebuild it.
        String args = "javascript:centerAt(" + poi.lat + "," + poi.lng + "," + mapWidth + ","+ mapHeight + ")";
        webView.setWebViewClient(new FeedBackWebMapPageListener(this, args));

        
        
        //set javaScript callback bridge
        webView.addJavascriptInterface(new FeedBackWebMapRef(this), "mapLatLng");
        
        //load web page
        webView.loadUrl("file:///android_asset/map.html");
        
        // No task is passed, so the loading dialog is not tied to an AsyncTask.
        showProgress(getString(R.string.map_load_ing), null);
        
        Timer timer = new Timer();
        // 50 * 200 ms runs the task once, 10 000 ms after creation.
        timer.schedule(new FeedBackWebMapTimerTask(this), 50 * 200L);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the WebView is destroyed; the null checks cover an
        // onCreate that returned early.
        dismissProgress();
        if(jsBridge != null){
            jsBridge.stop();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Width and height are re-derived from the stored dp size rather than from the current
        // values, so repeated rotations never subtract 130 twice. For example, from 360 x 640 dp,
        // landscape gives 640 x 230 and portrait gives 360 x 510. An orientation that is neither
        // leaves both values unchanged.
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation== Configuration.ORIENTATION_LANDSCAPE)//横屏
        {
            mapWidth = Math.max(mapWidthDp, mapHeightDp);
            mapHeight = Math.min(mapWidthDp, mapHeightDp);
            mapHeight= mapHeight-130;
        }else if(orientation== Configuration.ORIENTATION_PORTRAIT)//竖屏
        {
            mapWidth = Math.min(mapWidthDp, mapHeightDp);
            mapHeight = Math.max(mapWidthDp, mapHeightDp);
            mapHeight= mapHeight-130;
        }
        
        // Before the page is reported ready, the new size is only stored.
        if(mapReady)
        {
            String args = "javascript:resize(" + mapWidth + ","+ mapHeight + ")";
            webView.loadUrl(args);
        }
    }
    
}
