package unnamed;

/**
 * Reply carrying the new message counts.
 */
public class MsgCountResult {

	public ServerResponse response;
	public CountHolder counts;
}
