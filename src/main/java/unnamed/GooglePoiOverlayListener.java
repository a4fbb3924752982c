/*
 * Receives the POI of a tapped item, or a deselect notice.
 */
package unnamed;

import com.quararex.qieke.basetype.POI;

public interface GooglePoiOverlayListener {

    public void onPoiSelected( POI poi );
    public void onDeselect();
}
