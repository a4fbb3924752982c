/*
 * Parses the message-group list from a server reply. Each object in data.msgGroups becomes a
 * MsgGroup with the sender, last message and counts, and the top-level hasNext is written into a
 * one-element boolean array to say whether more pages exist.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgGroup extends BaseResult {
	public String nickName = null;
	public String icon = null;
	public String lastMsg = null;
	public int userId = 0;
	public int lastMsgTime = 0;
	public int msgGroupId = 0;
	public int msgCount = 0;
	public int newMsgCount = 0;
	public int isQiji = 0;

	/**
	 * Returns null when the reply, data or data.msgGroups is missing, and skips non-object array
	 * elements. A missing or non-numeric hasNext throws JSONException through getInt rather than
	 * defaulting to 0, and that exception reaches the caller.
	 */
	public static ArrayList parseList(final JSONObject jsonObj,
			final boolean[] outHasMore) throws JSONException {
		if (null != jsonObj) {
			final JSONObject dataObj = jsonObj.optJSONObject("data");
			if (null != dataObj) {
				final JSONArray groupArr = dataObj.optJSONArray("msgGroups");
				if (null != groupArr) {
					outHasMore[0] = (1 == jsonObj.getInt("hasNext"));

					final int count = groupArr.length();
					ArrayList list = new ArrayList();
					for (int i = 0; i < count; i++) {
						final JSONObject msgObj = groupArr.optJSONObject(i);
						MsgGroup g = null;
						if (msgObj != null) {
							g = new MsgGroup();
							g.userId = msgObj.optInt("userID");
							g.nickName = msgObj.optString("nickName");
							g.icon = msgObj.optString("icon35");
							g.msgGroupId = msgObj.optInt("msgGroupID");
							g.lastMsgTime = msgObj.optInt("lastMsgTime");
							g.lastMsg = msgObj.optString("lastMsg");
							g.newMsgCount = msgObj.optInt("newMsgCount");
							g.msgCount = msgObj.optInt("msgCount");
							g.isQiji = msgObj.optInt("isQiji");
						}
						if (null != g) {
							list.add(g);
						}
					}

					return list;
				}
			}
		}

		return null;
	}
}
