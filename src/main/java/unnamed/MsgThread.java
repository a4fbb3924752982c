/*
 * Parses one message thread from a server reply. data.msgs becomes a list of Message2, the group
 * id and user icon are read from data, and the top-level hasNext is written into a one-element
 * boolean array.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgThread extends BaseResult {

	public int msgGroupId;
	public String userIcon;
	public String userName;
	public ArrayList<Message2> msgs;

	/**
	 * Returns null, leaving outHasMore untouched, when the reply, data or data.msgs is missing;
	 * userName is not set here.
	 */
	public static MsgThread parse(final JSONObject jsonObj,
			final boolean[] outHasMore) {
		if (null != jsonObj) {
			final JSONObject dataObj = jsonObj.optJSONObject("data");
			if (null != dataObj) {
				final JSONArray msgArr = dataObj.optJSONArray("msgs");
				if (null != msgArr) {
					MsgThread g = new MsgThread();
					g.msgGroupId = dataObj.optInt("msgGroupID");

					outHasMore[0] = (1 == jsonObj.optInt("hasNext"));

					final int count = msgArr.length();
					ArrayList<Message2> list = new ArrayList<Message2>();
					for (int i = 0; i < count; i++) {
						final Message2 msg = Message2.fromJson(msgArr
								.optJSONObject(i));
						if (null != msg) {
							list.add(msg);
						}
					}

					g.msgs = list;
					g.userIcon = dataObj.optString("userIcon");
					return g;
				}
			}
		}

		return null;
	}
}
