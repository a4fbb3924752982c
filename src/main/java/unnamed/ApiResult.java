package unnamed;

/**
 * Reply to a request that only reports whether it worked: success mirrors code 100.
 */
public class ApiResult extends BaseResult {

	public ServerResponse response;
}
