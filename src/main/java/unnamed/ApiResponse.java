package unnamed;

import com.quararex.qieke.basetype.CheckInData;

/**
 * Reply to a check-in.
 */
public class ApiResponse {

	public ServerResponse response;
	public CheckInData data;
}
