package unnamed;

import com.quararex.qieke.basetype.POI;

import java.util.ArrayList;

/**
 * Reply to the street request: nearby POIs and the street location info.
 */
public class PoiListResult {

	public ServerResponse response;
	public ArrayList<POI> pois;
	public ShareInfo2 shareInfo;
}
