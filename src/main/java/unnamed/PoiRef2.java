/*
 * Parses one place reference (id, name, replace token) from JSON for Message2.replaceTokens. A
 * null jsonObj raises an exception that is caught and logged, and null is returned.
 */
package unnamed;

import org.json.JSONObject;

public class PoiRef2 {

	public int poiId = 0;
	public String poiName = "";
	public String replaceToken = "";

	public static PoiRef2 fromJson(JSONObject jsonObj) {
		try {
			PoiRef2 poiRef = new PoiRef2();
			poiRef.poiId = jsonObj.optInt("poiID");
			poiRef.poiName = jsonObj.optString("poiName");
			poiRef.replaceToken = jsonObj.optString("replaceToken");
			return poiRef;
		} catch (Exception e) {
			Logger.getInstance().error(Message2.TAG, e);
		}
		return null;
	}

}
