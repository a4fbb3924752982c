/*
 * Receives a single reported map point, or a pair of points as a range.
 */
package unnamed;

import com.baidu.mapapi.GeoPoint;

public interface BaiduPointListener {

    public void onPointSelected( GeoPoint point );
    public void onRangeSelected( GeoPoint point1, GeoPoint point2 );
}
