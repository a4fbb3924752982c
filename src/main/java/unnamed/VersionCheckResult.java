package unnamed;

/**
 * Reply to the version check; read whatever the code.
 */
public class VersionCheckResult {

	public ServerResponse response;
	public String marketUrl;
	public String versionName;
	public String releaseNotes;
}
