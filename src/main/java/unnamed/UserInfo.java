/*
 * Parses user profiles from JSON. fromJson copies each field from a fixed key, with missing keys
 * giving 0 for numbers and an empty string for text. parseUsers and parseRnaUsers both read the
 * root's data object and differ only in the array they read, users or rnaUsers.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo extends BaseResult {
	/**
	 * Field defaults apply only to objects built directly; fromJson overwrites every field, so
	 * icon, for example, becomes an empty string rather than null when icon35 is missing.
	 */
	public int userId = 0;
	public String nickName = "";
	public String icon = null;
	public int sex = 0;
	public int poiId = 0;
	public String poiName = null;
	public int checkPoiId = 0;
	public String checkPoiName = null;
	public int friendState = 0;
	public int checkTime = 0;
	public int comeFrom = 0;
	public String comeFromInfo = null;
	public String phoneNumber = null;
	public String homeUrl = null;
	public int isContactFriend = 0;
	public String contactName = null;

	public UserInfo() {
	}

	public static UserInfo fromJson(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		} else {
			UserInfo userInfo = new UserInfo();
			userInfo.userId = jsonObj.optInt("userID");
			userInfo.nickName = jsonObj.optString("nickName");
			userInfo.icon = jsonObj.optString("icon35");
			userInfo.sex = jsonObj.optInt("sex");
			userInfo.poiId = jsonObj.optInt("poiID");
			userInfo.poiName = jsonObj.optString("poiName");
			// The chk-prefixed keys hold a second place id, name and time, stored apart from poiID
			// and poiName.
			userInfo.checkPoiId = jsonObj.optInt("chkPoiID");
			userInfo.checkPoiName = jsonObj.optString("chkPoiName");
			userInfo.checkTime = jsonObj.optInt("chkTime");
			userInfo.friendState = jsonObj.optInt("friendState");
			userInfo.comeFrom = jsonObj.optInt("comeFrom");
			userInfo.comeFromInfo = jsonObj.optString("comeFromInfo");
			userInfo.phoneNumber = jsonObj.optString("phoneNumber");
			userInfo.homeUrl = jsonObj.optString("homeUrl");
			userInfo.isContactFriend = jsonObj.optInt("isContactFriend");
			userInfo.contactName = jsonObj.optString("contactName");
			return userInfo;
		}
	}

	/**
	 * Returns null, not an empty list, when rootObj, data or users is absent, but an empty list
	 * when users is an empty array; entries that are not objects are skipped.
	 */
	public static ArrayList parseUsers(JSONObject rootObj) {
		if (rootObj == null) {
			return null;
		} else {
			JSONObject dataObj = rootObj.optJSONObject("data");
			if (dataObj == null)
				return null;
			JSONArray usersArray = dataObj.optJSONArray("users");
			if (usersArray == null)
				return null;

			int count = usersArray.length();

			ArrayList users = new ArrayList();
			for (int i = 0; i < count; i++) {
				JSONObject jsonUser = usersArray.optJSONObject(i);
				UserInfo user = fromJson(jsonUser);
				if (user != null)
					users.add(user);
			}
			return users;
		}
	}

	/**
	 * Same null and skipping rules as parseUsers, reading data.rnaUsers instead.
	 */
	public static ArrayList parseRnaUsers(JSONObject rootObj) {
		if (rootObj == null) {
			return null;
		} else {
			JSONObject dataObj = rootObj.optJSONObject("data");
			if (dataObj == null)
				return null;
			JSONArray usersArray = dataObj.optJSONArray("rnaUsers");
			if (usersArray == null)
				return null;

			int count = usersArray.length();

			ArrayList users = new ArrayList();
			for (int i = 0; i < count; i++) {
				JSONObject jsonUser = usersArray.optJSONObject(i);
				UserInfo user = fromJson(jsonUser);
				if (user != null)
					users.add(user);
			}
			return users;
		}
	}

}
