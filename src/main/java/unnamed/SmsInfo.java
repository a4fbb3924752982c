/*
 * Parses the "mbs" array of a server object into SmsInfo entries. Each entry holds an id and the
 * keys into the msgs and urls maps that SmsInviteInfo.buildMessages joins into message text.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短信信息
 */
public class SmsInfo extends BaseResult {

	public String smsId; // 短信ID
	public String message; // 对应 msgs 中的键
	public String url; // 对应 urls 中的键

	public SmsInfo() {
		this.smsId = null;
		this.message = null;
		this.url = null;
	}

	/**
	 * 从服务器返回的json解析出短信信息的列表
	 */
	public static ArrayList parseList(final JSONObject jsonObj) {
		if (null == jsonObj) {
			Logger.getInstance().warn("Json",
					"getSmsInfoListFromJson jsonObj is null");
			return null;
		}
		final JSONArray mbsArr = jsonObj.optJSONArray("mbs");
		if (null == mbsArr || mbsArr.length() <= 0) {
			return null;
		}

		final int count = mbsArr.length();
		ArrayList list = new ArrayList();
		for (int i = 0; i < count; i++) {
			final JSONObject msgObj = mbsArr.optJSONObject(i);
			SmsInfo g = null;
			if (msgObj == null) {
				Logger.getInstance().warn("Json",
						"getSmsInfoFromJson jsonObj is null");
			} else {
				g = new SmsInfo();
				g.smsId = msgObj.optString("i");
				g.message = msgObj.optString("msg");
				g.url = msgObj.optString("url");
			}
			if (null != g) {
				list.add(g);
			}
		}

		return (list.size() > 0 ? list : null);
	}
}
