/*
 * Builds the invitation texts to send by SMS from a server reply. The data.urls and data.msgs
 * objects are read into key-to-text maps, data.mbs is parsed by SmsInfo.parseList, and
 * buildMessages joins them into an id-to-text map kept in smsMessages.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsInviteInfo extends BaseResult {

	/**
	 * Maps each SmsInfo id to its message text followed by its url text, in mbs order; stays null
	 * unless urls, msgs and mbs all yielded entries.
	 */
	public LinkedHashMap smsMessages = null;

	/**
	 * 从服务器返回的json串中实例化SmsInviteInfo对象 
	 */
	public static SmsInviteInfo fromJson(final JSONObject jsonObj) {
		if (null == jsonObj) {
			Logger.getInstance().warn("Json",
					"getSmsInviteInfoFromJSon jsonObj is null");
		} else {
			final JSONObject dataObj = jsonObj.optJSONObject("data");
			if (null != dataObj) {
				SmsInviteInfo info = new SmsInviteInfo();
				// 解析url
				final HashMap<String, String> urls = new HashMap<String, String>();
				final HashMap<String, String> msgs = new HashMap<String, String>();
				final JSONObject urlsObj = dataObj.optJSONObject("urls");
				if (null != urlsObj) {
					final JSONArray nameArr = urlsObj.names();
					if (null != nameArr && nameArr.length() > 0) {
						final int count = nameArr.length();
						for (int i = 0; i < count; i++) {
							final String urlKey = nameArr.optString(i);
							// Entries with an empty key or an empty value are dropped.
							if (!TextUtils.isEmpty(urlKey)) {
								final String item = urlsObj.optString(urlKey);
								if (!TextUtils.isEmpty(item)) {
									urls.put(urlKey, item);
								}
							}
						}
					}
				}

				//解析msgs
				final JSONObject msgObj = dataObj.optJSONObject("msgs");
				if (null != msgObj) {
					final JSONArray nameArr = msgObj.names();
					if (null != nameArr && nameArr.length() > 0) {
						final int count = nameArr.length();
						for (int i = 0; i < count; i++) {
							final String msgKey = nameArr.optString(i);
							if (!TextUtils.isEmpty(msgKey)) {
								final String item = msgObj.optString(msgKey);
								if (!TextUtils.isEmpty(item)) {
									msgs.put(msgKey, item);
								}
							}
						}
					}
				}

				final ArrayList mbs = SmsInfo.parseList(dataObj);
				if (!urls.isEmpty() && !msgs.isEmpty() && null != mbs
						&& mbs.size() > 0) {
					info.smsMessages = buildMessages(urls, msgs, mbs);
				}

				return info;
			}
		}

		return null;
	}
	
	/**
	 * 封装出短信息群发出去时候使用的字符串
	 * @param mbs 为服务器端发送的指令 id message url
	 */
	public static LinkedHashMap buildMessages(HashMap urls, HashMap msgs,
			ArrayList mbs) {
		LinkedHashMap result = new LinkedHashMap();

		final int count = mbs.size();
		for (int i = 0; i < count; i++) {
			final SmsInfo item = (SmsInfo) mbs.get(i);
			if (null != item && !TextUtils.isEmpty(item.smsId)
					&& !TextUtils.isEmpty(item.message)
					&& !TextUtils.isEmpty(item.url)) {
				final String msg = (String) msgs.get(item.message)
						+ (String) urls.get(item.url);
				if (!TextUtils.isEmpty(msg)) {
					result.put(item.smsId, msg);
				}
			}
		}

		return !result.isEmpty() ? result : null;
	}
}
