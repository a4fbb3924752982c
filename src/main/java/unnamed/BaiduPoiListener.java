/*
 * Receives a tapped POI or own-location PlaceInfo, and deselect notices.
 */
package unnamed;

import com.quararex.qieke.basetype.POI;

public interface BaiduPoiListener {

    public void onPoiSelected( POI poi, PlaceInfo info );
    public void onDeselect();
}
