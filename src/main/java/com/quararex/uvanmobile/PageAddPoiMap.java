/*
 * Shows the draft POI as one blue marker on a Google map, centred on it at zoom 17, and lets the
 * user choose a POI from the overlay. On Back, the overlay's selected POI, or the original POI if
 * none is selected, is returned with RESULT_OK under the "POI" extra, which is the result
 * PageAddPoiForWebMap reads.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import unnamed.AddPoiMapDoneClickListener;
import unnamed.Poi;
import unnamed.PoiItemizedOverlay;

public class PageAddPoiMap extends MapActivity {

    private static final String className = PageAddPoiMap.class.getName();
    private View doneButton;
    private MapView mapView;
    private MapController mapController;
    private PoiItemizedOverlay poiOverlay = null;
    private Poi poi = null;

    /**
     * Stores the POI on the given activity and returns it so a caller can assign and use it in one
     * expression.
     */
    public static Poi setPoi(PageAddPoiMap map, Poi poi) {
        map.poi = poi;
        return poi;
    }

    public static PoiItemizedOverlay getPoiOverlay(PageAddPoiMap map) {
        return map.poiOverlay;
    }

    public static Poi getPoi(PageAddPoiMap map) {
        return map.poi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_add_poi_map);
        
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // The launching intent must carry extras with a "POI" entry; onCreate reads them without a
        // null check.
        poi = (Poi) b.getSerializable("POI");
        
        doneButton = findViewById(R.id.page_add_poi_map_done);
        doneButton.setOnClickListener(new AddPoiMapDoneClickListener(this));
        
        mapView = (MapView) findViewById(R.id.page_add_poi_map_view);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        Drawable d = this.getResources().getDrawable(R.drawable.ic_map_marker_blue);
        poiOverlay = new PoiItemizedOverlay(d);
        ArrayList<Poi> list = new ArrayList<Poi>();
        list.add(poi);
        poiOverlay.setPois(list);
        mapView.getOverlays().add(poiOverlay);

        // The overlay holds just the one POI added above, so the map centres on that POI.
        if (poiOverlay != null && poiOverlay.size() > 0) {
            GeoPoint center = poiOverlay.getCenter();
            mapController.animateTo(center);
            mapController.setZoom(17);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles Back and finishes the activity, so the caller
        // receives it. Other keys pass through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Poi poi2 = poiOverlay.getSelectedPoi();
            if (poi2 != null) {
                poi = poi2;
            }
            intent.putExtra("POI", poi);
            this.setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
}
