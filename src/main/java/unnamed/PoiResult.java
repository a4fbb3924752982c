package unnamed;

/**
 * Reply to a location lookup: the point the server resolved.
 */
public class PoiResult {

	public ServerResponse response;
	public GeoPoint2 location;
}
