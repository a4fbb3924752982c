/*
 * Shows a list of POIs, passed in the intent extras, as markers on a Google map along with an
 * own-position overlay, then zooms and centres the map so the markers fit. onCreate reads the
 * extras and sets up the title line, views and overlays. It also reads the last position from the
 * LocationManager2 singleton and posts message 1 to the handler when that position is known.
 * handleResult receives a GeoResult and can move the position marker. The static accessors at the
 * end let helper objects built with this activity read and change its private fields, and onPause
 * and onResume switch location and compass tracking off and on.
 */
package com.quararex.uvanmobile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.uvanmobile.widget.MapInfoView;

import java.util.ArrayList;

import unnamed.PoiClickListener;
import unnamed.MyPositionOverlay;
import unnamed.PoiItemizedOverlay;
import unnamed.GeoLocation;
import unnamed.Poi;
import unnamed.LocationManager2;
import unnamed.MessageHandler;
import unnamed.GeoResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.DeviceInfo;
import unnamed.InfoViewClick;
import unnamed.PoiTapListener;
import unnamed.MapHandlerCallback;
import unnamed.MapLoader;

public class PageNearbyPOIMap extends MapActivity {
    private static final String className = PageNearbyPOIMap.class.getName();

    private MapView mapView = null;
    private MapController mapController = null;
    private MyPositionOverlay myLocationOverlay = null;
    private PoiClickListener poiClickListener;
    /**
     * Holds the marker overlays added to the map; onCreate puts at most one PoiItemizedOverlay in
     * it, covering the whole POI list.
     */
    private ArrayList poiOverlays;

    /**
     * Raw list from the "POI" extra; its elements are cast to Poi when the bounds are computed,
     * and a null or empty list shows the no-match toast instead of markers.
     */
    private ArrayList poiList;
    /**
     * Set only by handleResult when a result carries a location; onCreate posts message 1 only
     * while this is still null.
     */
    private GeoLocation location;

    private View headerView;
    private View titleView;
    private TextView titleText;
    private MapInfoView infoView; // for poi details

    /**
     * Value 1 is the only case that reads the range extra and can show the title line; any other
     * value, including the default 0 when the extra is missing, hides the title.
     */
    private int comeFrom = 0; // record from which page

    private String text;
    private String subtitle;
    private int range = 0;

    /**
     * -9999f marks an unknown coordinate; onCreate compares against it with DeviceInfo.isEqual
     * rather than ==.
     */
    private float latitude = -9999f;
    private float longitude = -9999f;
    /**
     * Passed as the radius to the position overlay in handleResult; that is the value read in
     * onCreate, not one taken from the result.
     */
    private float accuracy = 9999;

    protected boolean isRouteDisplayed() {
        return false;
    }

    private MapLoader loader;
    private MessageHandler handler;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_search_map);

        handler = new MessageHandler(new MapHandlerCallback(this));
        loader = new MapLoader(this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            poiList = (ArrayList) extras.getSerializable("POI");
            comeFrom = extras.getInt("PageNearbyPOIMap.TYPE_COME_FROM");
            if (comeFrom == 1) {
                range = extras.getInt("PageNearbyPOIMap.PARAM_POI_RANGE");
            }
        }

        headerView = findViewById(R.id.header);
        headerView.setVisibility(View.GONE);

        titleView = findViewById(R.id.page_search_map_title);
        titleText = (TextView) findViewById(R.id.page_search_map_text);

        if (comeFrom == 1) {
            if (poiList != null && poiList.size() > 0) {
                titleView.setVisibility(View.VISIBLE);
                // Fills explore_divide_text with the range as formatted by
                // DeviceInfo.formatDistance and the number of POIs in the list.
                titleText.setText(this.getString(R.string.explore_divide_text, DeviceInfo.formatDistance(
                        this, range, false, false), poiList.size()));
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        mapView = (MapView) findViewById(R.id.page_search_map_mapview);

        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        // Added to the overlay list before the POI markers, so the markers draw on top of the
        // position marker.
        myLocationOverlay = new MyPositionOverlay(this, mapView);
        mapView.getOverlays().add(myLocationOverlay);

        infoView = (MapInfoView) findViewById(R.id.page_search_map_info);
        // Starts hidden; helper objects reach it through getInfoView.
        infoView.setVisibility(View.GONE);
        infoView.setOnClickListener(new InfoViewClick(this));

        poiOverlays = new ArrayList();
        // One tap listener is shared by every marker in the itemized overlay.
        poiClickListener = new PoiTapListener(this);

        LocationManager2 lm = LocationManager2.getInstance();
        latitude = lm.getLatitude();
        longitude = lm.getLongitude();
        accuracy = lm.getAccuracy();
        // Posts message 1 only when both coordinates differ from the -9999f sentinel and no
        // location has been received yet.
        if (!DeviceInfo.isEqual(latitude, -9999f) && !DeviceInfo.isEqual(longitude, -9999f)
                && location == null) {
            handler.sendEmptyMessage(1);
        }

        if (poiList != null && poiList.size() > 0) {
            // Every POI uses the same default marker drawable.
            Drawable marker = getResources().getDrawable(R.drawable.ic_poi_default);
            PoiItemizedOverlay itemizedoverlay = new PoiItemizedOverlay(this,
                    marker, poiClickListener);
            itemizedoverlay.setPois(poiList);
            if (itemizedoverlay != null)
                poiOverlays.add(itemizedoverlay);
            if (poiOverlays.size() > 0) {
                mapView.getOverlays().addAll(poiOverlays);
                // onResume repeats this fit after every resume.
                zoomToFitPois();
            } else {
                Toast.makeText(this, getResources().getString(R.string.map_no_match_poi),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.map_no_match_poi),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Computes the bounding box of all non-null POIs in microdegrees, asks the controller to zoom
     * to that span, then animates to the box centre. A bound of 0 counts as unset, so the first
     * POI seeds all four bounds. Example: POIs at (31.0, 121.0) and (31.2, 121.4) give latitudes
     * 31000000 and 31200000 and longitudes 121000000 and 121400000. The span is then 200000 by
     * 400000, and the centre is (31100000, 121200000).
     */
    private void zoomToFitPois() {
        int maxLat = 0;
        int maxLng = 0;
        int minLat = 0;
        int minLng = 0;

        for (int i = 0; i < poiList.size(); i++) {
            Poi poi = (Poi) poiList.get(i);
            if (poi != null) {
                // GeoPoint works in integer microdegrees; the cast truncates toward zero, so
                // 31.2345678 becomes 31234567.
                int poiLat = (int) (poi.latitude * 1e6);
                int poiLng = (int) (poi.longitude * 1e6);

                if (poiLat > maxLat || maxLat == 0) {
                    maxLat = poiLat;
                }

                if (poiLat < minLat || minLat == 0) {
                    minLat = poiLat;
                }

                if (poiLng > maxLng || maxLng == 0) {
                    maxLng = poiLng;
                }

                if (poiLng < minLng || minLng == 0) {
                    minLng = poiLng;
                }
            }
        }

        // With a single POI both spans are 0, and the centre is that POI.
        mapController.zoomToSpan(maxLat - minLat, maxLng - minLng);
        mapController
                .animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLng + minLng) / 2));
    }


    /**
     * handles the result of the location request
     */
    public static void handleResult(PageNearbyPOIMap activity, GeoResult result, Exception error) {

        // hide title bar loading
        activity.loader.setLoading(false);

        // Everything below except showing the error, including storing the location, runs only
        // when the result has a status that reports an error; that status handles the activity
        // first.
        if (result.status != null && result.status.isError()) {
            result.status.handle(activity);

            if (result.location != null) { // show the located position
                activity.location = result.location;

                // Both coordinates are turned into doubles through their decimal text.
                activity.myLocationOverlay.updateLocation(Double.parseDouble(String
                        .valueOf(activity.location.latitude)), Double.parseDouble(String
                        .valueOf(activity.location.longitude)), activity.accuracy);
                // postInvalidate asks the map to redraw so the moved position marker appears.
                activity.mapView.postInvalidate();
            }
            else if (result.status.needsRelogin()) {
                if (!result.status.isInternal()) {
                    error = new ApiException(result.status.getMessage());
                }
                else {
                    if (result.status.tryRecover(activity, result.status)) {
                        return;
                    }
                }
            }
        }

        // process the error
        if (error != null) {
            // Shows either the error passed in or the one built from the status.
            ErrorDisplay.show(activity, error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location and compass updates stop on every pause and restart in onResume.
        myLocationOverlay.disableMyLocation();
        myLocationOverlay.disableCompass();
        if (isFinishing()) {
            // Only a finishing activity cancels the loader; a pause that leaves the activity alive
            // keeps the request running.
            loader.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        myLocationOverlay.enableMyLocation();
        // Compass is enabled only on SDK versions above 3.
        if (UVANApplication.getSdkVersion() > 3) {
            myLocationOverlay.enableCompass();
        }

        // Refits the map to the POIs on every resume.
        if (poiList != null && poiList.size() > 0) {
            zoomToFitPois();
        }

    }

    /**
     * Static accessors give helper objects, built with this activity, access to its private
     * fields; each setter returns the value it stored.
     */
    public static int getMode(PageNearbyPOIMap activity) {
        return activity.mode;
    }

    public static int setMode(PageNearbyPOIMap activity, int v) {
        return activity.mode = v;
    }

    public static String getText(PageNearbyPOIMap activity) {
        return activity.text;
    }

    public static String setText(PageNearbyPOIMap activity, String v) {
        return activity.text = v;
    }

    public static String getSubtitle(PageNearbyPOIMap activity) {
        return activity.subtitle;
    }

    public static String setSubtitle(PageNearbyPOIMap activity, String v) {
        return activity.subtitle = v;
    }

    public static MapInfoView getInfoView(PageNearbyPOIMap activity) {
        return activity.infoView;
    }

    public static MapLoader getLoader(PageNearbyPOIMap activity) {
        return activity.loader;
    }

    public static float getLatitude(PageNearbyPOIMap activity) {
        return activity.latitude;
    }

    public static float getLongitude(PageNearbyPOIMap activity) {
        return activity.longitude;
    }

    /**
     * Same step that handleResult begins with, for callers that end loading without a result.
     */
    public static void hideLoader(PageNearbyPOIMap activity) {
        activity.loader.setLoading(false);
    }

    public static MapController getMapController(PageNearbyPOIMap activity) {
        return activity.mapController;
    }
}
