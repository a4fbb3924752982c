package unnamed;

import android.location.Location;

/**
 * Reply to a cell or wifi location request.
 */
public class LocationResult {

	public ServerResponse response;
	public Location location;
}
