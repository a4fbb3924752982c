package unnamed;

import com.quararex.qieke.basetype.User;

/**
 * Reply carrying a user profile (login, register, activate, profile fetch).
 */
public class ActivateResult {

	public ServerResponse response;
	public User user;
}
