package unnamed;

/**
 * A route read from the directions service: the encoded polyline and the text of its distance and
 * duration.
 */
public class RouteResult {

	public String encodedPoints;
	public String distance;
	public String duration;
}
