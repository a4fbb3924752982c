/*
 * Holds the credentials of one login (an auto-login id, a session id, a key and secret pair) plus
 * a logged-in flag, each read and written through a plain getter and setter with no checks.
 */
package unnamed;

public class AuthInfo {

	private String autoId;
	private String sessionId;
	private String authKey;
	private String authSecret;
	/**
	 * Starts false and changes only through setLoggedIn.
	 */
	private boolean loggedIn = false;

	public String getAutoId() {
		return autoId;
	}

	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public String getAuthSecret() {
		return authSecret;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setAuthSecret(String authSecret) {
		this.authSecret = authSecret;
	}

}
