/*
 * Shows the POI passed in the "venue" extra as the only item of a PoiPickOverlay on a Baidu map,
 * and hands a POI back to the caller under the "POI" extra. The Baidu manager is shared through
 * QKApplication: onResume starts it and recenters on the overlay, and onPause stops it. The end of
 * onCreate sets a RESULT_OK result holding the incoming POI, and the back key replaces that POI
 * with the overlay's updateSpan result when that result is non-null. The static accessors take the
 * activity as an argument and reach its private fields through it.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.EmptyClickListener;
import unnamed.MapTapClickListener;
import unnamed.PoiPickOverlay;
import unnamed.PoiSelectListener;

public class PageAddPoiBDMap extends QKBDMapActivity {

	private static final String TAG = PageAddPoiBDMap.class.getSimpleName();

	private BMapManager mapManager = null;
	private MapView mapView;

	private MapController mapController;
	private double latitude, longitude;

	private PoiPickOverlay poiOverlay = null;

	private POI poi = null;
	private CustomTitleBarWidget titleBar;

	public static PoiPickOverlay getPoiOverlay(PageAddPoiBDMap activity) {
		return activity.poiOverlay;
	}

	public static POI setPoi(PageAddPoiBDMap activity, POI poi) {
		activity.poi = poi;
		return poi;
	}

	public static double getLatitude(PageAddPoiBDMap activity) {
		return activity.latitude;
	}

	public static double getLongitude(PageAddPoiBDMap activity) {
		return activity.longitude;
	}

	public static MapView getMapView(PageAddPoiBDMap activity) {
		return activity.mapView;
	}

	public static POI getPoi(PageAddPoiBDMap activity) {
		return activity.poi;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_add_poi_bd_map);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// The manager is owned by the application. initBaiduMap is tried once when the manager is
		// missing, and if it is still null the activity finishes. finish() does not return, so the
		// rest of onCreate still runs.
		mapManager = ((QKApplication) getApplication()).getMapManager();
		if (mapManager == null) {
			((QKApplication) getApplication()).initBaiduMap();
			mapManager = ((QKApplication) getApplication()).getMapManager();
		}
		if (mapManager != null) {
			super.initMapActivity(mapManager);
		} else {
			this.finish();
		}

		// Precondition: the starting intent carries extras with a POI under "venue". Neither the
		// extras nor the POI are null-checked before lat and lng are read.
		poi = (POI) getIntent().getExtras().getSerializable("venue");

		latitude = poi.lat;
		longitude = poi.lng;

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_add_poi_bd_map_header);
		titleBar.attach(this);
		titleBar.setRightViewVisible(true);
		titleBar.setRightIcon(R.drawable.ic_switch_me);
		titleBar.setRightButtonListener(new MapTapClickListener(this));
		findViewById(R.id.page_add_poi_bd_map_title)
				.setOnClickListener(new EmptyClickListener(this));

		mapView = (MapView) findViewById(R.id.page_add_poi_bd_map_view);
		mapView.setBuiltInZoomControls(true);

		mapController = mapView.getController();

		Drawable marker = getResources().getDrawable(
				R.drawable.ic_baidu_map_poi);
		poiOverlay = new PoiPickOverlay(this, marker);

		poiOverlay.addItem(poi);
		poiOverlay.setListener(new PoiSelectListener(this));
		mapView.getOverlays().add(poiOverlay);

		// With the result preset, closing by any path other than the back key still returns
		// RESULT_OK with the unchanged POI.
		Intent data = new Intent();
		data.putExtra("POI", poi);
		this.setResult(RESULT_OK, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapManager != null) {
			mapManager.start();
		}

		// Runs on every resume, so returning to this screen recenters on the overlay at zoom 16.
		// An empty overlay leaves the camera where it was.
		if (poiOverlay != null && poiOverlay.size() > 0) {
			GeoPoint centerPoint = poiOverlay.getCenter();
			mapController.animateTo(centerPoint);
			mapController.setZoom(16);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapManager != null) {
			mapManager.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			// The result is set before super.onKeyDown, so it is in place when the default back
			// handling closes the activity. A null from updateSpan keeps the current POI.
			POI result = poiOverlay.updateSpan();
			if (result != null) {
				poi = result;
			}
			data.putExtra("POI", poi);
			this.setResult(RESULT_OK, data);
		}
		return super.onKeyDown(keyCode, event);
	}

}
