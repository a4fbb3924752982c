/*
 * A map screen that shows the POI from the "venue" intent extra as the only item of a
 * GoogleMovablePoiOverlay, centered on it at zoom 17. On Back it asks the overlay for an updated
 * POI through updateSpan. It returns that POI, or the original venue when updateSpan gives null,
 * under the "POI" result extra with RESULT_OK, which is the key the add-POI form reads in
 * onActivityResult. The static accessors expose the overlay, map view, venue and starting
 * coordinates to code holding the activity.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GoogleMovablePoiOverlay;
import unnamed.MapAddClickListener;
import unnamed.MapAddEmptyClickListener;
import unnamed.PoiPickCallback;

public class PageAddPoiMap extends QKMapActivity {
    private static final String logTag = PageAddPoiMap.class.getSimpleName();

    private MapView mapView;
    private MapController mapController;
    private CustomTitleBarWidget titleBar;

    /**
     * Copied from the venue once at startup and not changed when the venue is replaced.
     */
    private double latitude, longitude;

    private GoogleMovablePoiOverlay overlay = null;
    /**
     * Can be replaced through setVenue or by the overlay's result on Back.
     */
    private POI venue = null;

    public static GoogleMovablePoiOverlay getOverlay(PageAddPoiMap activity) {
        return activity.overlay;
    }

    public static POI setVenue(PageAddPoiMap activity, POI poi) {
        activity.venue = poi;
        return poi;
    }

    public static double getLatitude(PageAddPoiMap activity) {
        return activity.latitude;
    }

    public static double getLongitude(PageAddPoiMap activity) {
        return activity.longitude;
    }

    public static MapView getMapView(PageAddPoiMap activity) {
        return activity.mapView;
    }

    public static POI getVenue(PageAddPoiMap activity) {
        return activity.venue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set, like the feature request above, before setContentView.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.page_add_poi_map);

        // The launching intent must carry a serialized POI under "venue".
        venue = (POI) this.getIntent().getExtras().getSerializable("venue");
        latitude = venue.lat;
        longitude = venue.lng;

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_add_poi_map_header);
        titleBar.attach(this);
        titleBar.setRightViewVisible(true);
        titleBar.setRightIcon(R.drawable.ic_switch_me);
        titleBar.setRightButtonListener(new MapAddClickListener(this));
        findViewById(R.id.page_add_poi_map_title).setOnClickListener(new MapAddEmptyClickListener(this));

        mapView = (MapView) findViewById(R.id.page_add_poi_map_view);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();

        Drawable icon = getResources().getDrawable(R.drawable.ic_baidu_map_poi);
        overlay = new GoogleMovablePoiOverlay(icon);
        // The overlay gets a one-item list holding just the venue.
        List<POI> list = new ArrayList<POI>();
        list.add(venue);
        overlay.setItems(list);
        overlay.setListener(new PoiPickCallback(this));
        mapView.getOverlays().add(overlay);

        // Centers only when the overlay has an item, zooming to 17 after the animation starts.
        if (overlay != null && overlay.size() > 0) {
            GeoPoint p = overlay.getCenter();
            mapController.animateTo(p);
            mapController.setZoom(17);
        }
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
        super.onDestroy();
        // References are dropped so the destroyed activity keeps no map objects.
        overlay = null;
        mapController = null;
        mapView = null;
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles Back and finishes, so it is in place on return.
        // Other keys set no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();

            // A null from updateSpan keeps the current venue.
            POI p = overlay.updateSpan();
            if (p != null) {
                venue = p;
            }
            i.putExtra("POI", venue);
            setResult(RESULT_OK, i);
        }

        return super.onKeyDown(keyCode, event);
    }
}
