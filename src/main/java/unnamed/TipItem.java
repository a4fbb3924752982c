package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tip or to-do of the older version's lists, read from the same fields as the program's Tip.
 * Screens clear the photo fields when a local change deletes the photo.
 */
public class TipItem implements Serializable {
	public int id = 0;
	public String body = null;
	public String authorName = null;
	public int date = 0; // seconds
	public int poiId = 0;
	public String poiName = null;
	public String poiAddress = null;
	public int userId = 0;
	public int rating = 0; // 1..10, 0 when not rated
	public int status = 0; // the user's to-do state of this tip
	public int photoId = 0;
	public String photoUrl = null;
	public String photoThumbUrl = null;
	// set on the client only
	public String photoPath = null;
	public String photoThumbnail = null;
	public String photoInfo = null;

	public static TipItem fromJson(JSONObject jsonObj) {
		TipItem tip = new TipItem();
		tip.id = jsonObj.optInt("feedID");
		tip.body = jsonObj.optString("msg");
		tip.authorName = jsonObj.optString("nickName");
		tip.userId = jsonObj.optInt("userID");
		tip.date = jsonObj.optInt("time");
		tip.poiId = jsonObj.optInt("poiID");
		tip.poiName = jsonObj.optString("poiName");
		tip.poiAddress = jsonObj.optString("address");
		tip.rating = jsonObj.optInt("score");
		tip.status = jsonObj.optInt("toDo");
		tip.photoId = jsonObj.optInt("photoID");
		tip.photoUrl = jsonObj.optString("bigImgUrl");
		tip.photoThumbUrl = jsonObj.optString("smallImgUrl");
		return tip;
	}

	/**
	 * data.tips[] of a reply, and its top-level hasNext; null without data.tips.
	 */
	public static ArrayList listFromJson(JSONObject jsonObj, boolean[] hasNext) {
		JSONObject jsonData = jsonObj.optJSONObject("data");
		if (jsonData != null) {
			JSONArray tipArray = jsonData.optJSONArray("tips");
			if (tipArray != null) {
				hasNext[0] = jsonObj.optInt("hasNext") == 1;
				ArrayList tipList = new ArrayList();
				for (int i = 0; i < tipArray.length(); i++) {
					JSONObject tipJson = tipArray.optJSONObject(i);
					if (tipJson != null) {
						tipList.add(fromJson(tipJson));
					}
				}
				return tipList;
			}
		}
		return null;
	}
}
