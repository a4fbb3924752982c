/*
 * Shows the checkins passed in through the intent on a Google Maps view, zoomed and centered so
 * all of them fit. When there are none, it centers on the stored device location and shows a toast
 * instead. A location overlay is enabled on resume and disabled on pause. When both stored
 * coordinates are known, message code 1 is posted to the handler. onLocateResult then stores a
 * returned location and centers the overlay on it with the search radius. Public static accessors
 * taking the activity as context expose its private state to other classes.
 */
package com.quararex.uvanmobile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.uvanmobile.widget.MapInfoView;

import java.util.ArrayList;

import unnamed.ApiException;
import unnamed.CheckinItem;
import unnamed.CheckinOverlay;
import unnamed.DeviceInfo;
import unnamed.ErrorDisplay;
import unnamed.GeoLocation;
import unnamed.GeoResult;
import unnamed.InfoClickListener;
import unnamed.LocationManager2;
import unnamed.LocationOverlay;
import unnamed.MapLoadCallback;
import unnamed.MapLoader;
import unnamed.MapOverlayListener;
import unnamed.MessageHandler;
import unnamed.OverlayListener;

public class PageFriendsMap extends MapActivity {

	private MapView mapView;
	private MapController mapController;
	private MapInfoView infoView;
	private ArrayList overlays;
	private LocationOverlay locationOverlay = null;
	private ArrayList checkins;
	private int checkinIndex;
	private View titleBar;
	private View checkinsView;
	private OverlayListener overlayListener;
	private String searchName;
	private String searchCity;
	private String searchAddress;
	/**
	 * -9999 marks an unknown coordinate. onCreate overwrites both coordinates from
	 * LocationManager2 and compares them against this value.
	 */
	private float myLatitude = -9999;
	private float myLongitude = -9999;
	/**
	 * Overwritten from LocationManager2 in onCreate and passed to the location overlay in
	 * onLocateResult.
	 */
	private float searchRadius = 9999;
	private GeoLocation location;
	private MessageHandler handler;
	private MapLoader loader;

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_search_map);

		this.handler = new MessageHandler(new MapLoadCallback(PageFriendsMap.this));
		this.loader = new MapLoader(PageFriendsMap.this);

		// Get parameters
		Bundle params = this.getIntent().getExtras();
		if (params != null) {
			// Entries are cast to CheckinItem while being copied, so the list must hold only
			// CheckinItem objects. A missing or empty list leaves checkins null.
			ArrayList list = (ArrayList) params.getSerializable("FEED_CHECKIN_LIST");
			if (list != null && list.size() > 0) {
				this.checkins = new ArrayList();
				int size = list.size();

				for (int i = 0; i < size; i++) {
					checkins.add((CheckinItem) list.get(i));
				}
			}
		}

		// Hide HEADER view
		this.checkinsView = this.findViewById(R.id.header);
		this.checkinsView.setVisibility(View.GONE);
		// Hide title bar
		this.titleBar = this.findViewById(R.id.page_search_map_title);
		this.titleBar.setVisibility(View.GONE);

		// Initialize map view
		this.mapView = (MapView) this.findViewById(R.id.page_search_map_mapview);
		mapView.setBuiltInZoomControls(true);
		this.mapController = mapView.getController();
		// Add my-location overlay
		this.locationOverlay = new LocationOverlay(PageFriendsMap.this, mapView);
		// Added before any checkin overlay, so the checkin markers are drawn over it.
		mapView.getOverlays().add(locationOverlay);

		this.infoView = (MapInfoView) this.findViewById(R.id.page_search_map_info);
		// Hide map info view
		this.infoView.setVisibility(View.GONE);
		// Events handling
		infoView.setOnClickListener(new InfoClickListener(PageFriendsMap.this));

		// Add overlays
		this.overlays = new ArrayList();
		this.overlayListener = new MapOverlayListener(PageFriendsMap.this);

		// Read the current location
		LocationManager2 manager = LocationManager2.getInstance();
		this.myLatitude = manager.getLatitude();
		this.myLongitude = manager.getLongitude();
		this.searchRadius = manager.getRadius();
		// Both coordinates must differ from -9999, compared with isFloatEqual rather than ==,
		// before message code 1 is posted.
		if (!DeviceInfo.isFloatEqual(this.myLatitude, -9999) &&
				!DeviceInfo.isFloatEqual(this.myLongitude, -9999) && location == null) {
			this.handler.sendEmptyMessage(1);
		}

		// Add checkins overlay
		if (checkins != null && checkins.size() > 0) {
			ArrayList checkinList = checkins;
			Drawable drawable = this.getResources()
					.getDrawable(R.drawable.blank_boy);
			CheckinOverlay checkinOverlay = new CheckinOverlay(PageFriendsMap.this,
					drawable, this.overlayListener);
			checkinOverlay.setCheckins(checkinList);
			if (checkinOverlay != null) {
				this.overlays.add(checkinOverlay);
			}

			if (this.overlays.size() > 0) {
				this.mapView.getOverlays().addAll(this.overlays);
				this.zoomToCheckins();
			} else {
				moveToLocation(this.myLatitude, this.myLongitude);
				Toast.makeText(PageFriendsMap.this,
						this.getResources().getString(R.string.map_no_checkin_friends),
						Toast.LENGTH_LONG).show();
			}
		} else {
			moveToLocation(this.myLatitude, this.myLongitude);
			Toast.makeText(PageFriendsMap.this,
					this.getResources().getString(R.string.map_no_checkin_friends),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location and compass updates stop on every pause and restart in onResume; the loader is
		// released only when finishing.
		this.locationOverlay.disableMyLocation();
		this.locationOverlay.disableCompass();

		if (isFinishing()) {
			this.loader.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.locationOverlay.enableMyLocation();
		// The compass is enabled only on SDK versions above 3.
		if (UVANApplication.getSdkVersion() > 3) {
			this.locationOverlay.enableCompass();
		}

		if (this.checkins != null && this.checkins.size() > 0) {
			// The map is refitted to the checkins on each resume.
			this.zoomToCheckins();
		}
	}

	private void zoomToCheckins() {
		// Bounds are in microdegrees and start at 0; a bound still at 0 is replaced by the next
		// coordinate seen.
		int minLatitude = 0;
		int maxLatitude = 0;
		int minLongitude = 0;
		int maxLongitude = 0;

		int listSize = this.checkins.size();
		CheckinItem itemTemp;
		int latitudeTemp;
		int longitudeTemp;

		for (int i = 0; i < listSize; i++) {
			itemTemp = (CheckinItem) this.checkins.get(i);

			if (itemTemp != null) {
				// Degrees times 1E6, truncated to int, the units GeoPoint takes; 31.2 becomes
				// about 31200000.
				latitudeTemp = (int) (itemTemp.latitude * 1E6);
				longitudeTemp = (int) (itemTemp.longitude * 1E6);

				if (latitudeTemp > maxLatitude || maxLatitude == 0) {
					maxLatitude = latitudeTemp;
				}
				if (latitudeTemp < minLatitude || minLatitude == 0) {
					minLatitude = latitudeTemp;
				}
				if (longitudeTemp > maxLongitude || maxLongitude == 0) {
					maxLongitude = longitudeTemp;
				}
				if (longitudeTemp < minLongitude || minLongitude == 0) {
					minLongitude = longitudeTemp;
				}
			}
		}

		// Example, ignoring rounding: checkins at (31.2, 121.4) and (31.3, 121.5) give spans of
		// 100000 by 100000 and a center of (31250000, 121450000).
		int spanLatitude = maxLatitude - minLatitude;
		int spanLongitude = maxLongitude - minLongitude;
		mapController.zoomToSpan(spanLatitude, spanLongitude);

		int centerLatitude = (maxLatitude + minLatitude) / 2;
		int centerLongitude = (maxLongitude + minLongitude) / 2;
		GeoPoint center = new GeoPoint(centerLatitude, centerLongitude);
		mapController.animateTo(center);
	}

	private void moveToLocation(double latitude, double longitude) {
		// Converts degrees to microdegrees for GeoPoint, then animates there and sets zoom level
		// 16.
		int centerLatitude = (int) (latitude * 1E6);
		int centerLongitude = (int) (longitude * 1E6);
		GeoPoint point = new GeoPoint(centerLatitude, centerLongitude);
		this.mapController.animateTo(point);
		this.mapController.setZoom(16);
	}

	public static void stopLoading(PageFriendsMap context) {
		context.loader.setLoading(false);
	}

	public static void onLocateResult(PageFriendsMap context, GeoResult result,
			Exception ex) {
		// Cleared first on every outcome, the retry return included.
		context.loader.setLoading(false);

		if (result.response != null && result.response.isValid()) {
			// Handle API error
			result.response.handle(context);

			if (result.location != null) {
				context.location = result.location;
				// The coordinates pass through their string form to become doubles, and the
				// overlay is centered on them with searchRadius. postInvalidate then requests a
				// redraw of the map.
				context.locationOverlay.setCenter(
						Double.parseDouble(String.valueOf(context.location.latitude)),
						Double.parseDouble(String.valueOf(context.location.longitude)),
						context.searchRadius);
				context.mapView.postInvalidate();
			} else if (result.response.hasError()) {
				if (result.response.canRetry()) {
					// When retry returns true the method ends with no error shown.
					if (result.response.retry(context, result.response)) {
						// Retry the current request
						return;
					}
				} else {
					ex = new ApiException(result.response.getErrorMessage());
				}
			}
		}

		// Only an exception from the request or a non-retryable API error reaches this message.
		if (ex != null) {
			// Show a friendly error message instead the raw error message
			ErrorDisplay.showError(context, ex);
		}
	}

	/**
	 * These accessors let other classes read and write the checkin index, the search strings and
	 * the map objects; each setter returns the value it stores.
	 */
	public static int getCheckinIndex(PageFriendsMap context) {
		return context.checkinIndex;
	}

	public static int setCheckinIndex(PageFriendsMap context, int index) {
		context.checkinIndex = index;
		return index;
	}

	public static MapController getMapController(PageFriendsMap context) {
		return context.mapController;
	}

	public static MapInfoView getInfoView(PageFriendsMap context) {
		return context.infoView;
	}

	public static String setSearchName(PageFriendsMap context, String name) {
		context.searchName = name;
		return name;
	}

	public static String setSearchCity(PageFriendsMap context, String city) {
		context.searchCity = city;
		return city;
	}

	public static String setSearchAddress(PageFriendsMap context, String address) {
		context.searchAddress = address;
		return address;
	}

	public static String getSearchName(PageFriendsMap context) {
		return context.searchName;
	}

	public static String getSearchCity(PageFriendsMap context) {
		return context.searchCity;
	}

	public static String getSearchAddress(PageFriendsMap context) {
		return context.searchAddress;
	}

	public static float getMyLatitude(PageFriendsMap context) {
		return context.myLatitude;
	}

	public static float getMyLongitude(PageFriendsMap context) {
		return context.myLongitude;
	}

	public static MapLoader getLoader(PageFriendsMap context) {
		return context.loader;
	}

}
