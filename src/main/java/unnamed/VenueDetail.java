package unnamed;

import com.quararex.qieke.basetype.Venue;

/**
 * Reply carrying one venue.
 */
public class VenueDetail {

	public ServerResponse response;
	public Venue venue;
}
