package unnamed;

import com.quararex.qieke.basetype.POI;

/**
 * Reply carrying one POI (detail, or the POI just added).
 */
public class PoiResult2 {

	public ServerResponse response;
	public POI poi;
}
