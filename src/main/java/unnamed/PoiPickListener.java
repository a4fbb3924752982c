package unnamed;

import com.quararex.qieke.basetype.POI;

/**
 * Given the POI after PoiPickOverlay has moved it to a tapped position.
 */
public interface PoiPickListener {

    public void onPoiChanged(POI poi);
}
