/*
 * Map overlay that shows POI entries alongside an own-location PlaceInfo. Like BaiduMixedOverlay,
 * it builds items by entry type and forwards taps to a listener. Its draw pass, however, reports
 * two offset geo points as a range: one for a POI and one for the own location. It also overrides
 * the span getters, so the span is computed from the raw entries rather than from the built items.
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
import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.R;

public class BaiduPoiOverlay extends BaiduListOverlay {

    
    private OverlayItem selectedItem;
    private BaiduPoiListener listener;
    private Context context;
    private BaiduPointListener pointListener;
    /**
     * Scratch holder written by updateSpan and read by the two span getters. It keeps its last
     * values between calls.
     */
    private SpanSize span = new SpanSize();
    
    public BaiduPoiOverlay(Context context, Drawable defaultMarker, BaiduPoiListener listener, BaiduPointListener pointListener) {
        super( defaultMarker );
        this.context = context;
        this.listener = listener;
        this.pointListener = pointListener;
        selectedItem = null;
    }

    /**
     * Without listeners, taps fall through to the base class and draw reports nothing.
     */
    public BaiduPoiOverlay(Context context, Drawable defaultMarker) {
        this( context, defaultMarker, null, null );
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
            // Entries that are not PlaceInfo must be POI instances here; other types fail the
            // cast.
            final POI item = (POI) items.get(i);

            int latE6 = (int) (item.lat * 1e6), lngE6 = (int) (item.lng * 1e6);
            GeoPoint gp = new GeoPoint( latE6, lngE6 );
            return new BaiduPoiItem( gp, item );
        }
    }

	@Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if ( pointListener != null ) {
            int size = size();
            GeoPoint gp0 = null;
            GeoPoint gp1 = null;
            // There is no break, so when several items of a kind exist, the last POI item and the
            // last own-location item found are the ones used.
            for ( int i = 0; i < size; ++i ) {
                if ( getItem( i ) instanceof BaiduPoiItem ) {
                    gp0 = getItem( i ).getPoint();
                } else if ( getItem( i ) instanceof SelfOverlayItem ) {
                    gp1 = getItem( i ).getPoint();
                } 
            }
            
            // Both kinds must be present; a list with only POIs, or only the own location, reports
            // no range.
            if ( gp0 != null && gp1 != null ) {
                // Convert (lat, lng) to (x, y)
                float density = context.getResources().getDisplayMetrics().density;
                Projection proj = mapView.getProjection();
                Point p0 = proj.toPixels( gp0, null );
                Point p1 = proj.toPixels( gp1, null );
                // Same screen shift as in BaiduMixedOverlay: at density 1.5 it is 14 px left and
                // 68 px up, since 45·1.5+0.5 = 68.
                p0.x -= dpToPx( 9, density );
                p0.y -= dpToPx( 45, density );
                // Convert (x, y) back to lat-lng
                gp0 = proj.fromPixels( p0.x, p0.y );
                
                p1.x -= dpToPx( 9, density );
                p1.y -= dpToPx( 45, density );
                gp1 = proj.fromPixels( p1.x, p1.y );
                
                // The first argument is the POI point and the second is the own location. Called
                // on every draw while both exist.
                pointListener.onRangeSelected( gp0, gp1 );
            }
        }
        super.draw( canvas, mapView, shadow );
	}

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (listener != null) {
            listener.onDeselect();
        }
        return super.onTap(p, mapView);
    }

    @Override
    public boolean onTap(int i) {

        boolean lastTapResult;
        if (listener != null) {
            // One argument is always null: PlaceInfo entries arrive as info, and all others arrive
            // as a POI.
            if ( items.get( i ) instanceof PlaceInfo ) {
                getItem( i );
                listener.onPoiSelected( null, (PlaceInfo) items.get( i ) );

            } else {
                getItem( i );
                listener.onPoiSelected( (POI) items.get( i ), null );
            }
            selectedItem = getItem( i );
            lastTapResult = true;
        } else {
            lastTapResult = super.onTap( i );
        }
        return lastTapResult;
    }

    /**
     * Recomputed from the entries on every call, so the value follows the current list even before
     * populate runs.
     */
    @Override
    public int getLatSpanE6() {
        updateSpan();
        return span.latSpan;
    }
    
    @Override
    public int getLonSpanE6() {
        updateSpan();
        return span.lonSpan;
    }
    
    /**
     * Scans POI and PlaceInfo entries for the minimum and maximum microdegree coordinates and
     * stores max − min in span. items must be non-null. If no entry is a POI or PlaceInfo, span
     * keeps whatever it held before, which is initially 0.
     */
    private void updateSpan() {
        // 0 marks a bound as not yet set, so the first coordinate seen sets both min and max,
        // including negative coordinates.
        int maxLatE6 = 0, minLatE6 = 0, maxLonE6 = 0, minLonE6 = 0;
        for ( int i = 0; i < items.size(); i++ ) {
            if ( items.get( i ) instanceof POI ) {
                POI poi = (POI) items.get( i );
                if ( poi == null ) {
                    continue;
                }

                int latE6 = (int) ( poi.lat * 1e6 );
                int lonE6 = (int) ( poi.lng * 1e6 );

                if ( latE6 > maxLatE6 || maxLatE6 == 0 ) {
                    maxLatE6 = latE6;
                }
                if ( latE6 < minLatE6 || minLatE6 == 0 ) {
                    minLatE6 = latE6;
                }
                if ( lonE6 > maxLonE6 || maxLonE6 == 0 ) {
                    maxLonE6 = lonE6;
                }
                if ( lonE6 < minLonE6 || minLonE6 == 0 ) {
                    minLonE6 = lonE6;
                }

                // The span is rewritten after each counted entry, so it reflects every entry
                // scanned so far. For example, latitudes 30.0 and 30.5 give bounds 30000000 and
                // 30500000 and a latSpan of 500000.
                span.latSpan = maxLatE6 - minLatE6;
                span.lonSpan = maxLonE6 - minLonE6;
            }
            
            // PlaceInfo items count toward the span as well
            if ( items.get( i ) instanceof PlaceInfo ) {
                // Same bound update as for POIs, using the PlaceInfo's latitude and longitude
                // fields.
                PlaceInfo placeInfo = (PlaceInfo) items.get( i );
                if ( placeInfo == null ) {
                    continue;
                }

                int latE6 = (int) ( placeInfo.latitude * 1e6 );
                int lonE6 = (int) ( placeInfo.longitude * 1e6 );

                if ( latE6 > maxLatE6 || maxLatE6 == 0 ) {
                    maxLatE6 = latE6;
                }
                if ( latE6 < minLatE6 || minLatE6 == 0 ) {
                    minLatE6 = latE6;
                }
                if ( lonE6 > maxLonE6 || maxLonE6 == 0 ) {
                    maxLonE6 = lonE6;
                }
                if ( lonE6 < minLonE6 || minLonE6 == 0 ) {
                    minLonE6 = lonE6;
                }

                span.latSpan = maxLatE6 - minLatE6;
                span.lonSpan = maxLonE6 - minLonE6;
            }
        }
    }
    
    /**
     * Same rounding as BaiduMixedOverlay.dpToPx, kept private here.
     */
    private static int dpToPx(int dp, float density) {
        return (int) ((float) dp * density + 0.5f);
    }

}
