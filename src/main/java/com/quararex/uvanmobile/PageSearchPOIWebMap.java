/*
 * Shows the current POI search results as markers on a map drawn by a local HTML page inside a
 * WebView, or a no-result message when there are none. onResume registers an observer on
 * PagePOISearch.poiSearchResult and calls showPois when nothing is shown yet or the result reports
 * it needs a refresh. onPause removes the observer and cancels the progress dialog. showPois
 * indexes each Poi by id in poiMap, serializes the list into a string and passes a centerAt script
 * call to MapPageClient for the loaded page. The map size is kept in dp, recomputed on rotation
 * and pushed to the page through resize once helper classes have set mapLoaded.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.MapInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;
import java.util.Timer;

import unnamed.Poi;
import unnamed.MessageHandler;
import unnamed.MapInfoClickListener;
import unnamed.PoiSearchObserver;
import unnamed.MapLoadTimeoutTask;
import unnamed.MapPageClient;
import unnamed.WebMapHandlerCallback;
import unnamed.MapLatLngInterface;

public class PageSearchPOIWebMap extends Activity {
	private static final String TAG = PageWebMap.class.getName();

	private View webViewLayout;
	private WebView webView;
	private MapInfoView mapInfoView;

	private View header;
	private View title;

	private View sadFaceLayout;
	private TextView sadFaceText;

	private ProgressDialog progressDialog;

	private String pageTitle;
	private int pageNumber;
	private String keyword;
	private String poiData = "";
	/**
	 * Screen size in dp, measured once in onCreate; mapWidth and mapHeight are the map area given
	 * to the page scripts, always 100 dp shorter than the chosen height.
	 */
	private int screenWidthDp, screenHeightDp, mapWidth, mapHeight;
	/**
	 * Poi objects keyed by poi.id, rebuilt on every non-empty showPois and read by helper classes
	 * through getPoiMap.
	 */
	private HashMap poiMap;
	
	/**
	 * Set by helper classes through setMapLoaded; while false, rotation only updates the stored
	 * size and sends no resize to the page.
	 */
	private boolean mapLoaded = false;
	/**
	 * True after a non-empty list was shown; onResume then reloads only if the search result asks
	 * for a refresh.
	 */
	private boolean hasPois = false;
	private boolean needsRefresh = false;

	// Accessors used by the page's helper classes.
	public static int getPageNumber(PageSearchPOIWebMap map) {
		return map.pageNumber;
	}

	public static int setPageNumber(PageSearchPOIWebMap map, int pageNumber) {
		map.pageNumber = pageNumber;
		return pageNumber;
	}

	public static String setPageTitle(PageSearchPOIWebMap map, String pageTitle) {
		map.pageTitle = pageTitle;
		return pageTitle;
	}

	public static void showPois(PageSearchPOIWebMap map, ArrayList poiArray) {
		map.showPois(poiArray);
	}

	public static boolean setMapLoaded(PageSearchPOIWebMap map, boolean mapLoaded) {
		map.mapLoaded = mapLoaded;
		return mapLoaded;
	}

	public static String getPageTitle(PageSearchPOIWebMap map) {
		return map.pageTitle;
	}

	public static String setKeyword(PageSearchPOIWebMap map, String keyword) {
		map.keyword = keyword;
		return keyword;
	}

	public static String getKeyword(PageSearchPOIWebMap map) {
		return map.keyword;
	}

	public static MessageHandler getTaskRunner(PageSearchPOIWebMap map) {
		return map.taskRunner;
	}

	public static WebView getWebView(PageSearchPOIWebMap map) {
		return map.webView;
	}

	public static HashMap getPoiMap(PageSearchPOIWebMap map) {
		return map.poiMap;
	}

	public static MapInfoView getMapInfoView(PageSearchPOIWebMap map) {
		return map.mapInfoView;
	}

	public static void cancelProgressDialog(PageSearchPOIWebMap map) {
		map.cancelProgressDialog();
	}

	/**
	 * Clearing the reference makes a second call a no-op and lets showPois tell that no dialog is
	 * open.
	 */
	private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
	
	/**
	 * Fills poiMap by id as a side effect, so poiMap must exist before the call. Entries are
	 * id@latitude@longitude joined by '#'; for ids 7 and 9 the result is 7@lat@lng#9@lat@lng. Null
	 * entries are skipped, and a later POI with a duplicate id replaces the earlier one in poiMap.
	 */
	private String buildPoiString(ArrayList poiArray) {
		StringBuffer sb = new StringBuffer();
		int S = poiArray.size();
		for (int i = 0; i < S; i++) {
			Poi poi = (Poi) (poiArray.get(i));
			if (poi != null) {
				poiMap.put(poi.id, poi);
				sb.append(poi.id).append("@").append(poi.latitude).append("@").append(poi.longitude);
				if (i != S - 1) {
					sb.append("#");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * A null or empty list shows the no-POI text instead of the map.
	 */
	private void showPois(ArrayList poiArray) {
		if (poiArray != null && poiArray.size() > 0) {
			hasPois = true;
			sadFaceLayout.setVisibility(View.GONE);
			webViewLayout.setVisibility(View.VISIBLE);
			mapInfoView.setVisibility(View.GONE);
			
			String loadingMapText = getString(R.string.map_load_ing);
			// Any earlier dialog is cancelled first so only one spinner is on screen.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = new ProgressDialog((PageSearchPOIWebMap) PageSearchPOIWebMap.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(loadingMapText);
			progressDialog.show();
			
			// A fresh map per call keeps POIs from an earlier search out of the lookup.
			poiMap = new HashMap();
			poiData = buildPoiString(poiArray);

			// The size and POI string become the script's arguments, with the POI string in single
			// quotes, e.g. javascript:centerAt(360,540,'7@lat@lng').
			final String js = "javascript:centerAt(" + mapWidth + "," + mapHeight + ",'" + poiData + "')";
			// The client and the mapLatLng interface are set before loadUrl so they apply to this
			// load of the page.
			webView.setWebViewClient(new MapPageClient(this, js));
			webView.addJavascriptInterface(new MapLatLngInterface(this), "mapLatLng");
			webView.loadUrl("file:///android_asset/web_map.html");
			Timer failTimer = new Timer();
			// MapLoadTimeoutTask is scheduled to run 10 seconds after the load starts, on the
			// Timer's own thread.
			failTimer.schedule(new MapLoadTimeoutTask(this), 10000L);
		} else {
			// Cleared so the next onResume tries to show results again.
			hasPois = false;
			webViewLayout.setVisibility(View.GONE);
			sadFaceLayout.setVisibility(View.VISIBLE);
			sadFaceText.setText(R.string.page_poilist_hint_nopoi);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mapWidth = Math.max(screenWidthDp, screenHeightDp);
			mapHeight = Math.min(screenWidthDp, screenHeightDp);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mapWidth = Math.min(screenWidthDp, screenHeightDp);
			mapHeight = Math.max(screenWidthDp, screenHeightDp);
		}
		mapHeight -= 100;
		
		if(mapLoaded) {
			mapInfoView.setVisibility(View.GONE);
			String resizeJs = "javascript:resize(" + mapWidth + "," + mapHeight + ")";
			webView.loadUrl(resizeJs);
		}
	}
	
	private MessageHandler taskRunner;
	private Observer poiObserver;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Handler for messages sent by helper classes, which reach it through getTaskRunner.
		taskRunner = new MessageHandler(new WebMapHandlerCallback(this));

		setContentView(R.layout.page_web_map);
		webViewLayout = findViewById(R.id.page_web_map_webview_layout);
		header = findViewById(R.id.page_web_map_header);
		header.setVisibility(View.VISIBLE);
		title = findViewById(R.id.page_web_map_title);
		title.setVisibility(View.GONE);
		sadFaceLayout = findViewById(R.id.page_web_map_sadface_layout);
		sadFaceText = (TextView) findViewById(R.id.page_web_map_sadface_sadface_text);
		webView = (WebView) findViewById(R.id.page_web_map_webview);
		final WebSettings webSettings = webView.getSettings();
		// Set WebView properties
		webSettings.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Passing true also removes the WebView's cached files on disk, so the map page and its
		// resources are loaded fresh.
		webView.clearCache(true);
		
		mapInfoView = (MapInfoView) findViewById(R.id.page_web_map_info);
		mapInfoView.setVisibility(View.GONE);
		mapInfoView.setOnClickListener(new MapInfoClickListener(this));
		
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = getApplicationContext().getResources().getDisplayMetrics();
		// Pixels are divided by density to get dp, e.g. 1080 px at density 3.0 gives 360 dp; a
		// non-positive density falls back to raw pixels.
		float density = metrics.density;
		if(density>0) {
			screenWidthDp = (int)(metrics.widthPixels/density);
			screenHeightDp = (int)(metrics.heightPixels/density);
		} else {
			screenWidthDp = metrics.widthPixels;
			screenHeightDp = metrics.heightPixels;
		}
		// The starting map size uses the screen width and height as measured now, minus 100 dp.
		mapWidth = screenWidthDp;
		mapHeight = screenHeightDp - 100;
		// Created here but registered only in onResume, so results arrive only while the page is
		// in the foreground.
		poiObserver = new PoiSearchObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors addObserver in onResume, so the observer is never registered twice.
		PagePOISearch.poiSearchResult.deleteObserver(poiObserver);
		cancelProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PagePOISearch.poiSearchResult.addObserver(poiObserver);
		
		// Read on every resume so a newer search result replaces the map even when POIs are
		// already shown.
		needsRefresh = PagePOISearch.poiSearchResult.needsRefresh();
		if (hasPois == false || needsRefresh) {
			showPois(PagePOISearch.poiSearchResult.getPois());
		}
	}
}
