/*
 * Shows POI objects on a map by turning each one into a PoiOverlayItem at its latitude and
 * longitude in microdegrees. Tapping the map animates the view to the tapped point before the base
 * class handles the tap. The span getters recompute the extent of all items on every call and keep
 * it in a shared SpanHolder.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.POI;

/**
 * Overlay showing POIs.
 */
public class PoiOverlay extends ItemOverlayBase {
    private SpanHolder span = new SpanHolder();

    /**
     * Constructor with icon.
     *
     * @param icon The icon.
     */
    public PoiOverlay(Drawable icon) {
        super(icon);
    }

    protected OverlayItem createItem(int i) {
        // Access items through base class
        POI item = (POI) items.get(i);

        // Degrees become microdegrees by truncation; 39.9042 gives 39904200.
        int lat = (int) (item.lat * 1e6);
        int lng = (int) (item.lng * 1e6);
        GeoPoint point = new GeoPoint(lat, lng);

        // Create a new POI overlay item
        PoiOverlayItem btsItem = new PoiOverlayItem(point, item);
        return btsItem;
    }

    /**
     * Handles tapping on the map by centering the map on the tapped point.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        mapView.getController().animateTo(point);
        return super.onTap(point, mapView);
    }


    /**
     * Zero marks a bound as not set yet, so the first non-null item sets all four bounds.
     */
    private void updateSpan() {
        int minLat = 0;
        int minLon = 0;
        int maxLat = 0;
        int maxLon = 0;

        for (int i = 0; i < items.size(); i++) {
            POI item = (POI) items.get(i);
            if (item != null) {
                int lat = (int) (item.lat * 1e6);
                int lng = (int) (item.lng * 1e6);
                if (lat > maxLat || maxLat == 0) {
                    maxLat = lat;
                }

                if (lat < minLat || minLat == 0) {
                    minLat = lat;
                }

                if (lng > maxLon || maxLon == 0) {
                    maxLon = lng;
                }

                if (lng < minLon || minLon == 0) {
                    minLon = lng;
                }

                // When items is empty or every item is null, span keeps its previous values.
                span.latSpanE6 = maxLat - minLat;
                span.lonSpanE6 = maxLon - minLon;
            }
        }
        
    }

    public int getLatSpanE6() {
        updateSpan();
        return span.latSpanE6;
    }

    public int getLonSpanE6() {
        updateSpan();
        return span.lonSpanE6;
    }
}
