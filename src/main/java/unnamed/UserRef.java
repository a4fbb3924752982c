/*
 * Reference to a user inside comment text: id, nickname and the token that Comment2.replaceTokens
 * swaps for a link. fromJson returns null for null input, because the first call then throws and
 * is caught.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 评论内容中用户的引用信息
 * */
public class UserRef{

	public int userId=0;
	public String replaceToken="";
	public String nickName="";
	
	public static UserRef fromJson(final JSONObject json) {
		UserRef ur = null;

		try {
			ur = new UserRef();
	
			ur.userId = json.optInt("userID");
			ur.nickName = json.optString("nickName");
			ur.replaceToken = json.optString("replaceToken");

		} catch (Exception e) {
			Logger.getInstance().error(Comment2.TAG, e);
			ur = null;
		}

		return ur;
	}
	
	
}
