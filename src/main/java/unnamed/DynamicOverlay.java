package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.Dynamic;

/**
 * Overlay showing Dynamic items.
 */
public class DynamicOverlay extends ItemOverlayBase {
    private OverlayItem selectedItem = null;
    private Context context = null;
    private DynamicOverlayListener listener = null;

    /**
     * Constructor with icon and tap listener.
     *
     * @param icon The icon.
     */
    public DynamicOverlay(Context context, Drawable icon, DynamicOverlayListener listener) {
        super(icon);
        this.context = context;
        this.selectedItem = null;
        this.listener = listener;
    }

    /**
     * Called by populate for each index; items must hold Dynamic objects.
     */
    protected OverlayItem createItem(int i) {
        // Access items through base class
        Dynamic item = (Dynamic) items.get(i);

        // Degrees to microdegrees, truncated toward zero.
        int lat = (int) (item.latitude * 1e6);
        int lng = (int) (item.longitude * 1e6);
        GeoPoint point = new GeoPoint(lat, lng);

        // Create a new dynamic overlay item
        DynamicOverlayItem btsItem = new DynamicOverlayItem(point, item, context);
        return btsItem;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
    	// The listener hears every map tap, before the base class checks for an item hit.
    	if(listener != null){
    		listener.onMapTapped();
    	}
        return super.onTap(point, mapView);
    }

    /**
     * Invoked when an item on the overlay is tapped on by the user.
     */
    public boolean onTap(int i) {
    	if (listener != null){
    		getItem(i);
    		// The listener gets the same Dynamic that item i was built from.
    		listener.onItemSelected((Dynamic) items.get(i));
    	}
        // Kept even when there is no listener.
        selectedItem = getItem(i);

        // Every item tap is reported as handled.
        return true;
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Shadows are never drawn.
        super.draw(canvas, mapView, false);
    }
}
