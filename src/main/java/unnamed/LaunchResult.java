package unnamed;

/**
 * Reply to the launch claim: the two counts the server returned.
 */
public class LaunchResult {

	public ServerResponse response;
	public int cellUpdateCount;
	public int wifiUpdateCount;
}
