package unnamed;

import com.quararex.qieke.basetype.SubSpecial;

/**
 * Reply carrying one sub special.
 */
public class VenueInfo {

	public ServerResponse response;
	public SubSpecial venue;
}
