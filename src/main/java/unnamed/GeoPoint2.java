/*
 * Latitude and longitude pair, both fields starting at -9999 until assigned.
 */
package unnamed;

public class GeoPoint2 {
	public double lat = -9999;
	public double lng = -9999;
}
