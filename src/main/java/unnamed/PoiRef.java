/*
 * Reference to a POI inside comment text: its id, its display name and the token that
 * Comment2.replaceTokens swaps for a link. fromJson returns null for null input, because the first
 * call then throws and is caught.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 评论内容中POI的引用信息
 * */
public class PoiRef {
	
	public int poiId=0;
	public String replaceToken="";
	public String poiName="";

	public static PoiRef fromJson(JSONObject json) {

		PoiRef pr = null;

		try {

			pr = new PoiRef();

			pr.poiId = json.optInt("poiID");
			pr.poiName = json.optString("poiName");
			pr.replaceToken = json.optString("replaceToken");

		} catch (Exception e) {
			Logger.getInstance().error(Comment2.TAG, e);
			pr = null;
		}

		return pr;
	}

}
