package unnamed;

/**
 * Reply carrying the users checked in at a venue.
 */
public class HereUserListResult {

	public ServerResponse response;
	public CheckInUserList data;
}
