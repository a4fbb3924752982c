/*
 * Receives the POI after it has been moved to a tapped point.
 */
package unnamed;

import com.quararex.qieke.basetype.POI;

public interface GooglePoiMoveListener {

    public void onPoiMoved(POI poi);
}
