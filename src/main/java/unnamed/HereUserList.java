/*
 * Parses a JSON object into three counters and a list of HereUser entries. fromJson reads me,
 * friendCount and otherCount as integers, then builds one HereUser per object in the users array.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HereUserList {

	public int me = 0;
	public int friendCount = 0;
	public int otherCount = 0;
	public ArrayList users = null;

	public HereUserList() {
	}

	public static HereUserList fromJson(JSONObject rootObj) {
		if (rootObj == null) {
			Logger.getInstance().warn("Json",
					"getHereUsersFromJSon jsonObj is null");
			return null;
		} else {
			HereUserList result = new HereUserList();
			result.me = rootObj.optInt("me");
			result.friendCount = rootObj.optInt("friendCount");
			result.otherCount = rootObj.optInt("otherCount");
			// If users is absent or not an array, the users field stays null rather than becoming
			// an empty list.
			JSONArray array = rootObj.optJSONArray("users");
			if (array != null) {
				int count = array.length();
				ArrayList users = new ArrayList();
				for (int i = 0; i < count; i++) {

					JSONObject userJSONObj = array.optJSONObject(i);
					HereUser user;
					if (userJSONObj == null) {
						Logger.getInstance().warn("Json",
								"getHereUserFromJSon jsonObj is null");
						user = null;
					} else {
						user = new HereUser();
						user.userId = userJSONObj.optInt("userID");
						user.nickName = userJSONObj.optString("nickName");
						user.icon = userJSONObj.optString("icon35");
					}

					// Entries that are not JSON objects are logged and dropped, so the list can be
					// shorter than the array.
					if (user != null)
						users.add(user);
				}
				result.users = users;
			}

			return result;
		}
	}

}
