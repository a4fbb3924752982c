/*
 * Result holding a place's id, name and latitude/longitude.
 */
package unnamed;

public class PlaceInfo extends BaseResult {

	public int id;

	public String name;

	public double latitude;

	public double longitude;

}
