/*
 * A link reference for Message2.replaceTokens: the token to replace, the text shown and the target
 * URL.
 */
package unnamed;

import org.json.JSONObject;

public class Link {

	public String replaceToken = "";
	public String linkText = "";
	public String linkUrl = "";

	public static Link fromJson(JSONObject jsonObj) {
		try {
			Link link = new Link();
			link.linkText = jsonObj.optString("linkText");
			// All spaces are stripped from the URL; a null jsonObj throws here, is logged, and
			// yields null.
			link.linkUrl = jsonObj.optString("linkUrl").replaceAll(" ", "");
			link.replaceToken = jsonObj.optString("replaceToken");
			return link;
		} catch (Exception e) {
			Logger.getInstance().error(Message2.TAG, e);
		}
		return null;
	}

}
