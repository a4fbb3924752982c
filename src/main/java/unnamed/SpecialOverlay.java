package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

/**
 * Baidu overlay mixing the user's own location (PlaceInfo) with Special entries, drawn with the
 * default marker. Every non-PlaceInfo item is cast to Special.
 */
public class SpecialOverlay extends BaiduListOverlay {

    private SpecialOverlayListener listener;
    private BaiduPointListener pointListener;
    private Context context;

    public SpecialOverlay(Context context, Drawable defaultMarker, SpecialOverlayListener listener, BaiduPointListener pointListener) {
        super( defaultMarker );
        this.context = context;
        this.listener = listener;
        this.pointListener = pointListener;
    }

    @Override
    protected OverlayItem createItem(int i) {
        if ( items.get( i ) instanceof PlaceInfo ) {
            PlaceInfo info = (PlaceInfo) items.get( i );
            int latE6 = (int) ( info.latitude * 1e6 ), lngE6 = (int) ( info.longitude * 1e6 );
            GeoPoint gp = new GeoPoint( latE6, lngE6 );

            Drawable icon = context.getResources().getDrawable( R.drawable.ic_baidu_map_me );
            return new SelfOverlayItem( boundCenterBottom( icon ), gp, info );

        } else {
            Special item = (Special) items.get( i );
            int latE6 = (int) ( item.lat * 1e6 ), lngE6 = (int) ( item.lng * 1e6 );
            GeoPoint gp = new GeoPoint( latE6, lngE6 );
            return new OverlayItem( gp, item.poiName, item.address );
        }
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // The map tap goes first. A hit on an item then reaches onTap(int) through the base class.
        if ( listener != null ) {
            listener.onMapTap();
        }
        return super.onTap( p, mapView );
    }

    @Override
    public boolean onTap(int i) {
        if ( listener == null ) {
            return super.onTap( i );
        }
        if ( items.get( i ) instanceof PlaceInfo ) {
            listener.onItemSelected( null, (PlaceInfo) items.get( i ) );
        } else {
            listener.onItemSelected( (Special) items.get( i ), null );
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Reports, on each draw, the point just above the first own-location marker, where its
        // popup goes.
        if ( pointListener != null ) {
            GeoPoint gp = null;
            for ( int i = 0; i < size(); ++i ) {
                if ( getItem( i ) instanceof SelfOverlayItem ) {
                    gp = getItem( i ).getPoint();
                    break;
                }
            }
            if ( gp != null ) {
                float density = context.getResources().getDisplayMetrics().density;
                Projection proj = mapView.getProjection();
                Point p = proj.toPixels( gp, null );
                p.x -= BaiduMixedOverlay.dpToPx( 9, density );
                p.y -= BaiduMixedOverlay.dpToPx( 45, density );
                pointListener.onPointSelected( proj.fromPixels( p.x, p.y ) );
            }
        }
        super.draw( canvas, mapView, shadow );
    }

}
