package unnamed;

/**
 * Reply to a session verification; token and code are read whatever the response code.
 */
public class ResponseResult {

	public ServerResponse response;
	public String token;
	public String code;
}
