package unnamed;

/**
 * Reply to an icon upload: the new icon URLs.
 */
public class UploadResponse {

	public ServerResponse response;
	public String icon35;
	public String icon100;
}
