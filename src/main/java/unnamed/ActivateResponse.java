package unnamed;

/**
 * Reply to the activation of an OA account: the status and the activated user.
 */
public class ActivateResponse {

	public ServerResponse activateResult;
	public Settings user;
}
