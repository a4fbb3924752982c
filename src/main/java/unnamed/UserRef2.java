/*
 * Parses one user reference (id, nickname, replace token) from JSON; Message2.replaceTokens turns
 * it into a USERS anchor showing the escaped nickname. Null input is logged and gives null.
 */
package unnamed;

import org.json.JSONObject;

public class UserRef2 {

	public int userId = 0;
	public String replaceToken = "";
	public String nickName = "";

	public static UserRef2 fromJson(JSONObject jsonObj) {
		try {
			UserRef2 userRef = new UserRef2();
			userRef.userId = jsonObj.optInt("userID");
			userRef.nickName = jsonObj.optString("nickName");
			userRef.replaceToken = jsonObj.optString("replaceToken");
			return userRef;
		} catch (Exception e) {
			Logger.getInstance().error(Message2.TAG, e);
		}
		return null;
	}

}
