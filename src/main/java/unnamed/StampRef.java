/*
 * Parses one stamp reference (id, name, image URL and replace token) from JSON for
 * Message2.replaceTokens, which escapes the name and URL into a STAMPS anchor. A null jsonObj is
 * logged and yields null.
 */
package unnamed;

import org.json.JSONObject;

public class StampRef {

	public int stampId = 0;
	public String replaceToken = "";
	public String imgUrl = "";
	public String stampName = "";

	public static StampRef fromJson(JSONObject jsonObj) {
		try {
			StampRef stampRef = new StampRef();
			stampRef.stampId = jsonObj.optInt("stampID");
			stampRef.stampName = jsonObj.optString("stampName");
			stampRef.imgUrl = jsonObj.optString("imgUrl");
			stampRef.replaceToken = jsonObj.optString("replaceToken");
			return stampRef;
		} catch (Exception e) {
			Logger.getInstance().error(Message2.TAG, e);
		}
		return null;
	}

}
