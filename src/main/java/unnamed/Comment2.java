/*
 * Turns one comment object from a server JSON reply into a Comment2 and a paged reply into a list
 * of them, then rewrites a comment template by swapping user and POI reference tokens for HTML
 * anchors. fromJson fills the flat fields, the optional dynamic object and a params map keyed
 * "USERS" and "POIS" that holds UserRef and PoiRef lists, and replaceTokens later reads that same
 * map. parseList keeps only comments whose dynamic object parsed, and reports whether more pages
 * exist through a one-element boolean array.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.qieke.basetype.Dynamic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment2 extends BaseResult {
	/**
	 * Also used as the log tag when UserRef and PoiRef parsing fails.
	 */
	static final String TAG = Comment2.class.getSimpleName();

	public int userId = 0;
	public int commentId = 0;
	public String icon = null;
	public String nickName = null;
	public int commentTime = 0;
	public int newFlag = 0;
	public String smallImgUrl = null;
	public String midImgUrl = null;
	public String bigImgUrl = null;
	public int commentType = 0;
	public int photoId = 0;

	public Dynamic dynamic = null;

	//用于将模板中的变量转换成需要的组件
	public String template = null;
	/**
	 * Maps "USERS" to an ArrayList of UserRef and "POIS" to an ArrayList of PoiRef; each key is
	 * present only when its list came out non-empty.
	 */
	public HashMap params = null;
	
	 public String content = null;

	/**
	 * Returns null for null input or when any step throws; missing keys instead fall back to
	 * optInt's 0 and optString's empty string.
	 */
	public static Comment2 fromJson(final JSONObject json) {
		Comment2 comment = null;
		if (null != json) {
			try {
				comment = new Comment2();

				comment.commentId = json.optInt("cmtID");
				comment.userId = json.optInt("userID");
				comment.nickName = json.optString("nickName");
				comment.icon = json.optString("icon35");
				comment.commentTime = json.optInt("cmtTime");
				comment.content = json.optString("cmtContent");
				comment.newFlag = json.optInt("newFlag");
				comment.smallImgUrl = json.optString("smallImgUrl");
				comment.midImgUrl = json.optString("midImgUrl");
				comment.bigImgUrl = json.optString("bigImgUrl");
				comment.commentType = json.optInt("type");
				comment.photoId = json.optInt("photoID");
				
				
				final JSONObject dynamicObj = json.optJSONObject("dynamic");
				if (null != dynamicObj) {
					comment.dynamic = Dynamic.fromJSON(dynamicObj);
				}
				// An absent or JSON-null template falls back to the raw content, so template is
				// set whenever content is.
				if (!json.isNull("template")) {
					comment.template = json.optString("template");
				}else{
					comment.template = comment.content;
				}
					
				final JSONObject paramsObj = json.optJSONObject("params");
				if (null != paramsObj) {
						
					comment.params = new HashMap();
					JSONArray userRefArr =paramsObj.optJSONArray("users");
					if(userRefArr != null){
						final int count = userRefArr.length();
						final ArrayList userRefsList = new ArrayList<UserRef>();
						for (int i = 0; i < count; i++) {
								// getJSONObject throws when an element is not an object, which
								// drops the whole comment through the catch below.
								UserRef u = UserRef.fromJson(userRefArr.getJSONObject(i));
								if (null != u) {
									userRefsList.add(u);
								}
							}
						if(userRefsList.size() > 0 ){
							comment.params.put("USERS", userRefsList);
						}
							
					}
						
					JSONArray poiRefArr =  paramsObj.optJSONArray("pois");
					if(poiRefArr != null){
							
						final int count = poiRefArr.length();
						final ArrayList poiRefsList = new ArrayList<PoiRef>();
						for (int i = 0; i < count; i++) {
								PoiRef p = PoiRef.fromJson(poiRefArr.getJSONObject(i));
								if (null != p) {
									poiRefsList.add(p);
								}
							}
							
						if(poiRefsList.size() > 0 ){
							comment.params.put("POIS", poiRefsList);
						}
					}	
				}
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
				comment = null;
			}
		}

		return comment;
	}
	/**
	 * Returns null when data or data.comments is missing, leaving outHasMore untouched; otherwise
	 * sets outHasMore[0] from a top-level hasNext of 1. Example: hasNext 1 but no comment with a
	 * dynamic object yields an empty list and outHasMore[0] false.
	 */
	public static ArrayList<Comment2> parseList(final JSONObject json,
			final boolean[] outHasMore) {
		final JSONObject dataObj = json.optJSONObject("data");
		if (null == dataObj) {
			return null;
		}
		final JSONArray commentsArr = dataObj.optJSONArray("comments");
		if (null == commentsArr) {
			return null;
		}

		outHasMore[0] = (1 == json.optInt("hasNext"));
		final int count = commentsArr.length();
		ArrayList<Comment2> list = new ArrayList<Comment2>();
		for (int i = 0; i < count; i++) {
			// A non-object element gives null from optJSONObject and so null from fromJson, and is
			// skipped.
			Comment2 u = Comment2.fromJson(commentsArr.optJSONObject(i));
			if (null != u && null != u.dynamic) {
				list.add(u);
			}
		}
		if(list.size()==0){
			outHasMore[0]=false;
		}
		return list;
	}
	
	/*
	 * 处理comment替换标签的方法
	 * */
	public static String replaceTokens(final String originalTokens,final HashMap params) {

		// Every occurrence of each replaceToken is replaced literally by an anchor. Example: token
		// "@1", userId 7 and nickName "A&B" give <a href="USERS#7#A&amp;B">A&amp;B</a>.
		// quoteReplacement keeps $ and \ in names literal. Users are replaced before POIs.
		String result =originalTokens;
		// A null or empty map returns the input string unchanged.
		if( null != params && false == params.isEmpty()) {
			if(params.get("USERS") != null){
				ArrayList users = (ArrayList) params.get("USERS");
				int len = users.size();
				for (int i = 0; i < len; i++) {
					StringBuffer target = new StringBuffer();
					target.append("<a href=\"");
					target.append("USERS").append("#");
					target.append(((UserRef)users.get(i)).userId).append("#");
					target.append(TextUtils.htmlEncode(((UserRef)users.get(i)).nickName)).append("\">");
					target.append(TextUtils.htmlEncode(((UserRef)users.get(i)).nickName)).append("</a>");
					result = result.replaceAll(Pattern.quote(((UserRef)users.get(i)).replaceToken), Matcher.quoteReplacement(target.toString()));
				}
			}
			if(params.get("POIS") != null){
				ArrayList pois =   (ArrayList) params.get("POIS") ;
				int len = pois.size();
				for (int i = 0; i < len; i++) {
					StringBuffer target = new StringBuffer();
					target.append("<a href=\"");
					target.append("POIS").append("#");
					target.append(((PoiRef)pois.get(i)).poiId).append("#");
					target.append(TextUtils.htmlEncode(((PoiRef)pois.get(i)).poiName)).append("\">");
					target.append(TextUtils.htmlEncode(((PoiRef)pois.get(i)).poiName)).append("</a>");
					result = result.replaceAll(Pattern.quote(((PoiRef)pois.get(i)).replaceToken), Matcher.quoteReplacement(target.toString()));
				}
			}
		}
         		
		return result;
	}
}
