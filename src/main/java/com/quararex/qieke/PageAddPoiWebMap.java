/*
 * Shows a POI on a map page loaded from a local HTML asset in a WebView. The POI comes from the
 * "venue" extra, and the map size is computed in dp from the display metrics. That size and the
 * POI's coordinates go into a centerAt JavaScript call, which is handed to the page client, while
 * a spinner dialog is shown and a timer task is scheduled for 10 seconds later. Rotation
 * recomputes the size and calls resize only after mapLoaded has been set through its accessor. The
 * back key hands the POI back as the "POI" result extra.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CallbackHandler;
import unnamed.Logger;
import unnamed.WebMapEmptyClickListener;
import unnamed.WebMapRefreshTask2;
import unnamed.WebMapPageClient2;
import unnamed.WebMapMessageHandler2;
import unnamed.WebMapHolder;

public class PageAddPoiWebMap extends QKActivity {
	private static final String logTag = PageAddPoiWebMap.class.getSimpleName();
	private CustomTitleBarWidget titleBar;
	/**
	 * Screen size in dp, and the map's size in dp; the map height is the screen height less 44 dp
	 * for the header.
	 */
	private int screenWidthDp, screenHeightDp, mapWidth, mapHeight;
	private WebView webView;
	private POI poi;
	/**
	 * Gates resize calls in onConfigurationChanged; it changes only through setMapLoaded.
	 */
	private boolean mapLoaded = false;
	private ProgressDialog progressDialog;
	
	private CallbackHandler handler;
	
	// accessors used by the page's listeners and tasks
	public static CallbackHandler getHandler(PageAddPoiWebMap map) {
		return map.handler;
	}
	
	/**
	 * Returns the value it stored, so a caller can assign and test in one expression.
	 */
	public static boolean setMapLoaded(PageAddPoiWebMap map, boolean loaded) {
		map.mapLoaded = loaded;
		return loaded;
	}
	
	public static WebView getWebView(PageAddPoiWebMap map) {
		return map.webView;
	}
	
	/**
	 * Goes through clearProgressDialog, so it only dismisses a dialog that is showing and
	 * attached, and always leaves the field null.
	 */
	public static void dismissProgressOnTimeout(PageAddPoiWebMap map) {
		map.clearProgressDialog();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_web_map);
		handler = new CallbackHandler(new WebMapMessageHandler2(this));
		Bundle extras = this.getIntent().getExtras();
		poi = (POI) extras.getSerializable("venue");
		// A missing POI cancels and finishes before any view is set up, which leaves webView null;
		// onDestroy checks for that.
		if(poi == null){
			Logger.getInstance().error(logTag, "PageAddPoiWebMap poi is null");
			this.setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_add_poi_web_map_header);
		titleBar.attach(this);
		titleBar.setRightViewVisible(false);
		View titleView = findViewById(R.id.page_add_poi_web_map_title);
		titleView.setOnClickListener(new WebMapEmptyClickListener(this));
		webView = (WebView) findViewById(R.id.page_add_poi_web_map_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.clearCache(true);
		
		// get size information
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The DisplayMetrics built above is discarded and replaced by the resources' own instance.
		displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
		float density = displayMetrics.density;
		// A density that is not positive falls back to raw pixels; otherwise, for example, 1080 px
		// at density 3.0 gives 360 dp.
		if(density > 0f){
			screenWidthDp = (int) (displayMetrics.widthPixels / density);
			screenHeightDp = (int) (displayMetrics.heightPixels / density);
		}else{
			screenWidthDp = displayMetrics.widthPixels;
			screenHeightDp = displayMetrics.heightPixels;
		}
		
		mapWidth = screenWidthDp;
		// For example, a 640 dp tall screen gives a 596 dp map.
		mapHeight = screenHeightDp - 44;
		// With a 360 by 640 dp screen this becomes centerAt(lat,lng,360,596), with the coordinates
		// in their default string form.
		String centerJs = "javascript:centerAt(" + poi.lat + "," + poi.lng + "," + mapWidth + "," + mapHeight + ")";
		
		webView.setWebViewClient(new WebMapPageClient2(this, centerJs));
		// The page's JavaScript can reach this object as mapLatLng; that needs JavaScript, enabled
		// earlier. Both the client and the interface are set before loadUrl, so the first load
		// uses them.
		webView.addJavascriptInterface(new WebMapHolder(this), "mapLatLng");
		webView.loadUrl("file:///android_asset/map.html");
		
		String text = this.getString(R.string.map_load_ing);
		if(progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null){
			dismissProgressDialog();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(text);
		progressDialog.show();
		
		// Timer runs the task once, on its own background thread, 10000 ms from now.
		Timer timer = new Timer();
		TimerTask task = new WebMapRefreshTask2(this);
		timer.schedule(task, 10000);
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		clearProgressDialog();

		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Picks the larger dp side as width in landscape and as height in portrait; for example, 360
	 * by 640 dp in landscape gives 640 wide and 316 high. Any other orientation keeps the previous
	 * sizes.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration con = getResources().getConfiguration();
		int ori = con.orientation;
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			mapWidth = Math.max(screenWidthDp, screenHeightDp);
			mapHeight = Math.min(screenWidthDp, screenHeightDp);
			mapHeight -= 44;
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			mapWidth = Math.min(screenWidthDp, screenHeightDp);
			mapHeight = Math.max(screenWidthDp, screenHeightDp);
			mapHeight -= 44;
		}
		// Before the map is loaded the new sizes are only stored; the centerJs given to the client
		// still carries the sizes from onCreate.
		if(mapLoaded){
			String resizeJs = "javascript:resize(" + mapWidth + "," + mapHeight + ")";
			webView.loadUrl(resizeJs);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent();
			// The result is set before super handles back, so it is in place when the activity
			// finishes; other keys pass straight through.
			i.putExtra("POI", poi);
			this.setResult(RESULT_OK, i);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void dismissProgressDialog() {
		try{
			// dismiss can throw IllegalArgumentException when the dialog's window is no longer
			// attached; the error is logged and dropped.
			progressDialog.dismiss();
		}catch(IllegalArgumentException e){
			Logger.getInstance().error(logTag, e);
		}
	}

	private void clearProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null) {
			dismissProgressDialog();
		}
		// Nulled even when the dialog was not showing, so the next check starts from null.
		progressDialog = null;
	}

	
}
