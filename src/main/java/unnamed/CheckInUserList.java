/*
 * Parses a paged check-in user response into up to five lists of CheckIn: the current user,
 * friends, others, and friends and others who were here before. fromJson writes the response's
 * hasNext flag into the caller's one-element array. It then fills each list only when its key is
 * present under "data".
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInUserList extends BaseResult{
	/**
	 * Each list stays null when its key is absent and is empty when the JSON array is empty; these
	 * are raw ArrayLists holding CheckIn objects.
	 */
	public ArrayList me = null;
	public ArrayList friends = null;
	public ArrayList others = null;
	public ArrayList friendsHereBefore = null;
	public ArrayList othersHereBefore = null;
	
	/**
	 * Returns null when jsonObj is null or has no "data" object. hasNext must have at least one
	 * slot, and it is written whenever jsonObj is non-null, even when "data" is missing.
	 */
	public static CheckInUserList fromJson(JSONObject jsonObj, boolean[] hasNext) {

		CheckInUserList user = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getCheckInUserFromJson jsonObj is null");
			return user;
		}
		int hasNextSign = jsonObj.optInt("hasNext");
		// Only the value 1 means more pages; 0, a missing key or any other number gives false.
		if (hasNextSign == 1) {
			hasNext[0]=true;
		} else {
			hasNext[0]=false;
		}

		JSONObject dataObj = jsonObj.optJSONObject("data");
		if (dataObj != null) {
			user = new CheckInUserList();

			JSONObject meObj = null;
			meObj = dataObj.optJSONObject("me");
			if (meObj != null) {
				// meObj is non-null here, so CheckIn.fromJson returns an object and me ends up
				// with exactly one entry.
				ArrayList me_array = new ArrayList();
				CheckIn meUser = CheckIn.fromJson(meObj);
				if (meUser != null) {
					me_array.add(meUser);
				}
				user.me = me_array;
			}
			JSONArray friendsArrayObj = null;
			friendsArrayObj = dataObj.optJSONArray("friends");
			if (friendsArrayObj != null) {
				int arraysize = friendsArrayObj.length();
				ArrayList arraylist = new ArrayList();
				JSONObject destJsonObj = null;
				CheckIn result_object = null;
				for (int i = 0; i < arraysize; i++) {
					// Elements that are not JSON objects come back null from optJSONObject, so
					// CheckIn.fromJson returns null and they are skipped; e.g. [{...}, 5] gives
					// one entry.
					destJsonObj = friendsArrayObj.optJSONObject(i);
					result_object = null;
					result_object = CheckIn.fromJson(destJsonObj);
					if (result_object != null) {
						arraylist.add(result_object);
					}
				}
				user.friends = arraylist;
			}
			JSONArray othersArrayObj = null;
			othersArrayObj = dataObj.optJSONArray("others");
			if (othersArrayObj != null) {
				int arraysize = othersArrayObj.length();
				ArrayList arraylist = new ArrayList();
				JSONObject destJsonObj = null;
				CheckIn result_object = null;
				for (int i = 0; i < arraysize; i++) {
					destJsonObj = othersArrayObj.optJSONObject(i);
					result_object = null;
					result_object = CheckIn.fromJson(destJsonObj);
					if (result_object != null) {
						arraylist.add(result_object);
					}
				}
				user.others = arraylist;
			}
			JSONArray friendsHereBeforeArrayObj = null;
			friendsHereBeforeArrayObj = dataObj.optJSONArray("friendsHereBefore");
			if(friendsHereBeforeArrayObj != null){
				int arraysize = friendsHereBeforeArrayObj.length();
				ArrayList arraylist = new ArrayList();
				JSONObject destJsonObj = null;
				CheckIn result_object = null;
				for(int i = 0; i<arraysize; i++){
					destJsonObj = friendsHereBeforeArrayObj.optJSONObject(i);
					result_object = null;
					result_object = CheckIn.fromJson(destJsonObj);
					if(result_object != null){
						arraylist.add(result_object);
					}
				}
				user.friendsHereBefore = arraylist;
			}
			JSONArray othersHereBeforeArrayObj = null;
			othersHereBeforeArrayObj = dataObj.optJSONArray("othersHereBefore");
			if(othersHereBeforeArrayObj != null){
				int arraysize = othersHereBeforeArrayObj.length();
				ArrayList arraylist = new ArrayList();
				JSONObject destJsonObj = null;
				CheckIn result_object = null;
				for(int i = 0; i < arraysize; i++){
					destJsonObj = othersHereBeforeArrayObj.optJSONObject(i);
					result_object = null;
					result_object = CheckIn.fromJson(destJsonObj);
					if(result_object != null){
						arraylist.add(result_object);
					}
				}
				user.othersHereBefore = arraylist;
			}
		}
		return user;
	}
}
