/*
 * Holds one check-in entry read from JSON.
 */
package unnamed;

import org.json.JSONObject;

public class CheckIn
extends BaseResult
{
	public int userId = 0;
	public int time = 0;
	public String nickName = null;
	public String icon = null;
	public int source = 0;

/**
 * Returns null for a null input; missing keys give 0 for numbers and an empty string for text, as
 * org.json's opt getters do.
 */
public static CheckIn fromJson(JSONObject jsonObj) {

	CheckIn checkIn = null;
	if (jsonObj == null) {
		Logger.getInstance().debug("Json", "checkInFromJson jsonObj is null");
		return checkIn;
	}

	checkIn = new CheckIn();
	checkIn.userId = jsonObj.optInt("userID");
	checkIn.time = jsonObj.optInt("time");
	checkIn.nickName = jsonObj.optString("nickName");
	checkIn.icon = jsonObj.optString("icon35");
	checkIn.source = jsonObj.optInt("source");
	
	return checkIn;
}
}
