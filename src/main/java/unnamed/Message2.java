/*
 * Models a message and turns its template into anchor markup. fromJson fills the fields and
 * collects stamp, user, poi and link references into params under the keys STAMPS, USERS, POIS and
 * LINKS. replaceTokens then takes a template and such a map and swaps each reference's
 * replaceToken for an anchor whose href starts with that key. StampRef, UserRef2, PoiRef2 and Link
 * each parse one reference and log failures under this class's TAG.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message2 extends BaseResult {
	/**
	 * Log tag shared with the reference parsers StampRef, UserRef2, PoiRef2 and Link.
	 */
	static final String TAG = Message2.class.getSimpleName();

	public int msgId;
	public int sendTime;
	public int senderId;
	public int recvId;
	public String template;
	public String content;
	/**
	 * Maps STAMPS, USERS, POIS or LINKS to an ArrayList of the matching reference type. A key is
	 * present only when at least one reference parsed, and the map is null when the JSON had no
	 * params object.
	 */
	public HashMap params;
	public boolean isNew;

	/**
	 * Used by fromJson, which then sets each field itself.
	 */
	Message2() {
		msgId = 0;
		sendTime = 0;
		senderId = 0;
		recvId = 0;
		template = null;
		content = null;
		params = null;
		isNew = false;
	}

	/**
	 * Builds a message with msgId 0 and no params; the text serves as both content and template,
	 * and recvTime is stored in sendTime.
	 */
	public Message2(int senderId, int receiverId, String match, int recvTime) {
		this.senderId = senderId;
		this.recvId = receiverId;
		this.msgId = 0;
		this.content = match;
		this.template = match;
		this.sendTime = recvTime;
		this.isNew = false;
	}

	public static Message2 fromJson(JSONObject jsonObj) {
		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"MessageFromJSon: jsonObj is null");
			return null;
		} else {
			Message2 message = new Message2();
			message.senderId = jsonObj.optInt("senderID");
			message.recvId = jsonObj.optInt("recvID");
			message.msgId = jsonObj.optInt("msgID");
			message.content = jsonObj.optString("content");
			message.sendTime = jsonObj.optInt("sendTime");

			// Only a newFlag of exactly 1 marks the message new; a missing flag reads as 0.
			int newFlag = jsonObj.optInt("newFlag");
			message.isNew = (newFlag == 1);

			// A missing or JSON-null template falls back to content, so replaceTokens still has
			// text to work on.
			if (!jsonObj.isNull("template")) {
				message.template = jsonObj.optString("template");
			} else {
				message.template = message.content;
			}
			JSONObject paramJSONObj = jsonObj.optJSONObject("params");
			if (paramJSONObj != null) {

				message.params = new HashMap();

				// STAMPS
				JSONArray stampArray = paramJSONObj.optJSONArray("stamps");
				// Each of the four arrays is handled the same way: entries that fail to parse are
				// dropped, and the key is added only when some remain, so callers can test for the
				// key instead of for an empty list.
				if (stampArray != null) {
					int size = stampArray.length();
					ArrayList stampRefs = new ArrayList();
					for (int i = 0; i < size; i++) {
						StampRef stampRef = StampRef.fromJson(stampArray
								.optJSONObject(i));
						if (stampRef != null)
							stampRefs.add(stampRef);
					}
					if (stampRefs.size() > 0)
						message.params.put("STAMPS", stampRefs);
				}

				// USER
				JSONArray userArray = paramJSONObj.optJSONArray("users");
				if (userArray != null) {
					int size = userArray.length();
					ArrayList userRefs = new ArrayList();
					for (int i = 0; i < size; i++) {
						UserRef2 userRef = UserRef2
								.fromJson(userArray.optJSONObject(i));
						if (userRef != null)
							userRefs.add(userRef);
					}
					if (userRefs.size() > 0)
						message.params.put("USERS", userRefs);
				}

				// poi
				JSONArray poiArray = paramJSONObj.optJSONArray("pois");
				if (poiArray != null) {
					int size = poiArray.length();
					ArrayList poiRefs = new ArrayList();
					for (int i = 0; i < size; i++) {
						PoiRef2 poiRef = PoiRef2.fromJson(poiArray
								.optJSONObject(i));
						if (poiRef != null)
							poiRefs.add(poiRef);
					}
					if (poiRefs.size() > 0)
						message.params.put("POIS", poiRefs);
				}

				// Link
				JSONArray linkArray = paramJSONObj.optJSONArray("links");
				if (linkArray != null) {
					int size = linkArray.length();
					ArrayList linkRefs = new ArrayList();
					for (int i = 0; i < size; i++) {
						Link linkRef = Link.fromJson(linkArray.optJSONObject(i));
						if (linkRef != null)
							linkRefs.add(linkRef);
					}
					if (linkRefs.size() > 0)
						message.params.put("LINKS", linkRefs);
				}

			}
			return message;
		}
	}

	/**
	 * Replaces tokens in the order stamps, users, pois, links. Each uses replaceAll, so a
	 * replaceToken is read as a regular expression and every match is replaced, while
	 * quoteReplacement keeps any $ or backslash in the anchor literal. A missing key skips that
	 * kind; a null params map throws NullPointerException.
	 */
	public static String replaceTokens(String template, HashMap params) {
		// 依次把各类替换标记（按正则表达式匹配）换成链接，格式是：
		// <a href="STAMPS#{stampID}#{stampName}#{imgUrl}">{stampName}</a>
		// <a href="USERS#{userID}#{nickName}">{nickName}</a>
		// <a href="POIS#{poiID}#{poiName}">{poiName}</a>
		// <a href="LINKS#{linkUrl}">{linkText}</a>

		// stamp
		if (params.get("STAMPS") != null) {
			ArrayList stamps = (ArrayList) params.get("STAMPS");
			int size = stamps.size();
			for (int i = 0; i < size; i++) {
				// Example: stampId 7, name "A&B", imgUrl "u" gives <a
				// href="STAMPS#7#A&amp;B#u">A&amp;B</a>.
				StringBuffer replaceStamp = new StringBuffer("<a href=\"");
				replaceStamp.append("STAMPS#").append(
						((StampRef) stamps.get(i)).stampId + "#").append(
						htmlEscape(((StampRef) stamps.get(i)).stampName) + "#").append(
						htmlEscape(((StampRef) stamps.get(i)).imgUrl) + "\">").append(
						htmlEscape(((StampRef) stamps.get(i)).stampName) + "</a>");

				// Each pass runs over the already-changed template, so text inserted by an earlier
				// anchor can be matched by a later token.
				template = template.replaceAll(((StampRef) stamps.get(i)).replaceToken,
						Matcher.quoteReplacement(replaceStamp.toString()));
			}
		}

		// USER
		if (params.get("USERS") != null) {
			ArrayList users = (ArrayList) params.get("USERS");
			int size = users.size();
			for (int i = 0; i < size; i++) {
				StringBuffer replaceUser = new StringBuffer("<a href=\"");
				replaceUser.append("USERS#").append(
						((UserRef2) users.get(i)).userId + "#").append(
						htmlEscape(((UserRef2) users.get(i)).nickName) + "\">").append(
						htmlEscape(((UserRef2) users.get(i)).nickName) + "</a>");

				template = template.replaceAll(((UserRef2) users.get(i)).replaceToken,
						Matcher.quoteReplacement(replaceUser.toString()));
			}
		}

		// poi
		if (params.get("POIS") != null) {
			ArrayList pois = (ArrayList) params.get("POIS");
			int size = pois.size();
			for (int i = 0; i < size; i++) {
				StringBuffer replacePoi = new StringBuffer("<a href=\"");
				replacePoi.append("POIS#").append(
						((PoiRef2) pois.get(i)).poiId + "#").append(
						htmlEscape(((PoiRef2) pois.get(i)).poiName) + "\">").append(
						htmlEscape(((PoiRef2) pois.get(i)).poiName) + "</a>");

				template = template.replaceAll(((PoiRef2) pois.get(i)).replaceToken,
						Matcher.quoteReplacement(replacePoi.toString()));
			}
		}

		// link
		if (params.get("LINKS") != null) {
			ArrayList links = (ArrayList) params.get("LINKS");
			int size = links.size();
			for (int i = 0; i < size; i++) {
				StringBuffer replaceLink = new StringBuffer("<a href=\"");
				// Links carry no id, so the href holds only the escaped URL after LINKS#.
				replaceLink.append("LINKS#").append(
						htmlEscape(((Link) links.get(i)).linkUrl) + "\">").append(
						htmlEscape(((Link) links.get(i)).linkText) + "</a>");

				template = template.replaceAll(((Link) links.get(i)).replaceToken,
						Matcher.quoteReplacement(replaceLink.toString()));
			}
		}

		return template;
	}

	/**
	 * Escapes the five HTML-significant characters; for example Tom's <b> becomes Tom&#39;s
	 * &lt;b&gt;. A null input returns null.
	 */
	private static String htmlEscape(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
