/*
 * Map overlay that puts the user's own location, stored as a PlaceInfo, and Dynamic entries in one
 * list. createItem picks the item class from the entry type, and taps are forwarded to a
 * BaiduDynamicListener. On each draw, before the items are drawn, it reports a geo point derived
 * from the first own-location item to a BaiduPointListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

public class BaiduMixedOverlay extends BaiduListOverlay {

    private OverlayItem selectedItem;
    private BaiduDynamicListener listener;
    private BaiduPointListener pointListener;
    private Context context;
    public BaiduMixedOverlay(Context context, Drawable defaultMarker, BaiduDynamicListener listener, BaiduPointListener pointListener) {
        super( defaultMarker );
        this.context = context;
        selectedItem = null;
        this.listener = listener;
        this.pointListener = pointListener;
    }

    @Override
    protected OverlayItem createItem(int i) {
        if ( items.get( i ) instanceof PlaceInfo ) {
            PlaceInfo info = (PlaceInfo) items.get( i );
            // Degrees become integer microdegrees by truncation, e.g. 39.9151237 → 39915123.
            int latE6 = (int) ( info.latitude * 1e6 ), lngE6 = (int) ( info.longitude * 1e6 );
            GeoPoint gp = new GeoPoint( latE6, lngE6 );
            
            Drawable icon = context.getResources().getDrawable( R.drawable.ic_baidu_map_me );
            return new SelfOverlayItem( boundCenterBottom( icon ), gp, info );

        } else {
            // Any entry that is not a PlaceInfo must be a Dynamic, or the cast throws
            // ClassCastException.
            final Dynamic item = (Dynamic) items.get(i);

            int latE6 = (int) (item.latitude * 1e6), lngE6 = (int) (item.longitude * 1e6);
            GeoPoint gp = new GeoPoint( latE6, lngE6 );
            return new BaiduDynamicItem( gp, item, context );
        }
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // Every map tap reports a deselect first, before the base class handles it.
        if (listener != null) {
            listener.onDeselect();
        }
        return super.onTap(p, mapView);
    }

    @Override
    public boolean onTap(int i) {

        boolean lastTapResult;
        if (listener != null) {
            // Exactly one argument of onDynamicSelected is non-null: the PlaceInfo for the
            // own-location entry, or the Dynamic otherwise.
            if ( items.get( i ) instanceof PlaceInfo ) {
                getItem( i );
                listener.onDynamicSelected( null, (PlaceInfo) items.get( i ) );

            } else {
                getItem( i );
                listener.onDynamicSelected( (Dynamic) items.get( i ), null );
            }
            selectedItem = getItem( i );
            // With a listener set, the tap is always consumed; without one, the base class
            // decides.
            lastTapResult = true;
        } else {
            lastTapResult = super.onTap( i );
        }
        return lastTapResult;
    }

    /**
     * Rounds dp·density to the nearest pixel for non-negative values. For example, 9 dp at density
     * 1.5 gives 13.5+0.5 = 14. BaiduDynamicItem also uses this method.
     */
    static int dpToPx(int dp, float density) {
        return (int) ( (float) dp * density + 0.5f );
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if ( pointListener != null ) {
            // Only the first own-location item is used
            int size = size();
            GeoPoint gp = null;
            for ( int i = 0; i < size; ++i ) {
                // Stops at the first SelfOverlayItem; any later ones are ignored.
                if ( getItem( i ) instanceof SelfOverlayItem ) {
                    gp = getItem( i ).getPoint();
                    break;
                }
            }
            if ( gp != null ) {
                // Convert (lat, lng) to (x, y)
                float density = context.getResources().getDisplayMetrics().density;
                Projection proj = mapView.getProjection();
                Point p = proj.toPixels( gp, null );
                // Shifts the screen point 9 dp left and 45 dp up from the item's anchor, which is
                // 18 px and 90 px at density 2. Converting back gives the geo point under that
                // spot at the current zoom, so the result changes as the map zooms.
                p.x -= dpToPx( 9, density );
                p.y -= dpToPx( 45, density );
                // Convert (x, y) back to lat-lng
                gp = proj.fromPixels( p.x, p.y );
                // Called on every draw while an own-location item exists, so the listener may
                // receive the same point many times.
                pointListener.onPointSelected( gp );
            }
        }
        // Items are drawn whether or not a point was reported.
        super.draw( canvas, mapView, shadow );
    }

}
