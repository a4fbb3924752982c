/*
 * Shows a venue on a Google map, with a PoiOverlay marker for the Poi passed in the intent and a
 * LocationOverlay for the device position and compass. onCreate centres on the marker at zoom 17,
 * reads the saved position and range from LocationManager2, and sends message 1 to load location
 * details only when both coordinates differ from the -9999 sentinel. Results return through the
 * static onDataLoaded, which clears the loading state and either stores the VenueLocation, hands
 * it to the location overlay and redraws, or shows an error. Location and compass are switched on
 * in onResume and off in onPause.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import unnamed.DeviceInfo;
import unnamed.ErrorDisplay;
import unnamed.ApiException;
import unnamed.GeoResult;
import unnamed.LocationManager2;
import unnamed.LocationOverlay;
import unnamed.MapCallback;
import unnamed.MapDataLoader;
import unnamed.MessageHandler;
import unnamed.Poi;
import unnamed.PoiOverlay;
import unnamed.ProgressHelper;
import unnamed.Settings;
import unnamed.TitleClickListener;
import unnamed.VenueLocation;

public class PageVenueMap extends MapActivity {
  private static final String TAG = PageVenueMap.class.getName();

  private ProgressHelper progressHelper;
  private Button titleButton;
  private ProgressBar progressBar;

  private MapView mapView;
  private MapController mapController;
  private LocationOverlay locationOverlay;
  private PoiOverlay poiOverlay = null;

  private MessageHandler handler; // Main message handler.
  private MapDataLoader dataLoader; // Location details loader.
  private VenueLocation venueLocation; // Location details object.

  /**
   * -9999 marks an unknown coordinate; it is compared with DeviceInfo.floatEquals rather than ==.
   */
  private float savedLatitude = -9999; // Current user latitude.
  private float savedLongitude = -9999; // Current user longitude.
  /**
   * Passed with the venue coordinates to the location overlay in onDataLoaded.
   */
  private float defaultRange = 9999; // Current user lng & lat range.

  @Override
  protected boolean isRouteDisplayed() {
    // No route is drawn on this map.
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Create window
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Android requires requestWindowFeature to be called before setContentView, so this order must
    // stay.
    setContentView(R.layout.page_venue_map);

    handler = new MessageHandler(new MapCallback(this));
    dataLoader = new MapDataLoader(this);
    progressHelper = new ProgressHelper();
    titleButton = (Button) findViewById(R.id.widget_common_titlebar_title);
    titleButton.setOnClickListener(new TitleClickListener(this));
    progressBar = (ProgressBar) findViewById(
        R.id.widget_common_titlebar_progressbar);

    // Find the MapView object.
    mapView = (MapView) findViewById(R.id.page_venue_map_mapView);
    mapView.setBuiltInZoomControls(true);

    mapController = mapView.getController();
    locationOverlay = new LocationOverlay(this, mapView);
    mapView.getOverlays().add(locationOverlay);

    // The overlay is always created but joins the map only when the intent carries a Poi.
    poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.ic_map_marker_blue));
    Bundle bundle = getIntent().getExtras();
    // A missing "POI" key yields null, which leaves the marker overlay off the map.
    Poi poi = (Poi) bundle.getSerializable("POI");
    if (poi != null) {
      ArrayList items = new ArrayList();
      items.add(poi);
      poiOverlay.setItems(items);
      mapView.getOverlays().add(poiOverlay);
    }

    // Animate our MapController to the markers original geo-point.
    if (poiOverlay != null && poiOverlay.size() > 0) {
      GeoPoint centerPoint = poiOverlay.getCenter();
      mapController.animateTo(centerPoint);
      mapController.setZoom(17);
    }

    LocationManager2 mgr = LocationManager2.getInstance();
    savedLatitude = mgr.getLatitude();
    savedLongitude = mgr.getLongitude();
    defaultRange = mgr.getRange();

    // Both coordinates must be known; with either still at -9999 no details are requested.
    if (!DeviceInfo.floatEquals(savedLatitude, -9999)
        && !DeviceInfo.floatEquals(savedLongitude, -9999) && venueLocation == null) {
      // Load the location details.
      handler.sendEmptyMessage(1);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Disable location and compass.
    locationOverlay.disableMyLocation();
    locationOverlay.disableCompass();
    // Cleanup loader when finishing.
    if (isFinishing()) {
      // The loader is cancelled only when finishing, not on every pause.
      dataLoader.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The background resource depends on the current setting.
    int backgroundResId = DeviceInfo.getTitleBackground(Settings.getThemeSetting());
    final Button titleBtn =
      (Button) findViewById(R.id.widget_common_titlebar_title);
    titleBtn.setBackgroundResource(backgroundResId);
    // Enable my location and also compass if API > level 3.
    locationOverlay.enableMyLocation();
    // The compass is enabled only when the SDK version is above 3.
    if(UVANApplication.getSdkVersion()>3) {
      locationOverlay.enableCompass();
    }
  }

  public static MapDataLoader getDataLoader(PageVenueMap map) {
    return map.dataLoader;
  }

  public static float getLatitude(PageVenueMap map) {
    return map.savedLatitude;
  }

  public static float getLongitude(PageVenueMap map) {
    return map.savedLongitude;
  }

  private void hideProgress() {
    progressHelper.end();
    if (progressHelper.isIdle()) {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Called from the message callback.
   */
  public static void showProgress(PageVenueMap map) {
    map.progressHelper.begin();
    map.progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Called from the message callback.
   */
  public static void stopLoading(PageVenueMap map) {
    map.hideProgress();
    map.dataLoader.setLoading(false);
  }

  /**
   * Both the done and failed paths first clear the spinner and loading flag. A valid status is
   * bound to the map; a location means success, otherwise an error the status cannot handle
   * becomes an ApiException, and one it handles itself returns with no error shown.
   */
  public static void onDataLoaded(PageVenueMap map, GeoResult loc, Exception e) {
    // Clear loading.
    map.hideProgress();
    map.dataLoader.setLoading(false);

    if (loc.status != null && loc.status.isValid()) {
      loc.status.bind(map);

      // Success?
      if (loc.location != null) {
        map.venueLocation = loc.location;

        // Going through String.valueOf gives a double from the field's printed form; for a float
        // of 31.2f this yields 31.2, not the widened 31.200000762939453.
        map.locationOverlay.setVenueLocation(Double.parseDouble(String.valueOf(map.venueLocation.latitude)),
            Double.parseDouble(String.valueOf(map.venueLocation.longitude)), map.defaultRange);

        // Refresh!
        map.mapView.postInvalidate();
      } else if (loc.status.hasError()) {
        if (!loc.status.canHandle()) {
          e = new ApiException(loc.status.getErrorCode());
        } else if (loc.status.handle(map, loc.status)) {
          return;
        }
      }
    }

    // e is either the caller's exception or the ApiException built above; a null e shows nothing.
    if (e != null) {
      ErrorDisplay.show(map, e);
    }
  }
}
