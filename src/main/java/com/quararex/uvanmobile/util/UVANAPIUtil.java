/*
 * Builds the request URLs for every call the mobile client makes to one HTTP service, without
 * sending anything. Each static method starts from the service base with a method= parameter,
 * appends query parameters through a StringBuilder and returns the finished string. Most methods
 * read the logged-in user from User.getCurrentUser() to add its userID and sessID. Those that need
 * a session either throw a RuntimeException or return null when nobody is logged in, and the
 * guest-friendly ones fall back to -1 or an empty session id. Free text passes through
 * URLEncoder.encode, while numbers, tokens and ids are appended as they are.
 */
package com.quararex.uvanmobile.util;

import android.text.TextUtils;

import com.quararex.uvanmobile.basetype.POIDetail;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Stateless holder of static builders with no caching, so each call reads the current user afresh.
 * A login or logout between two calls changes the userID and sessID in the later URL.
 */
public class UVANAPIUtil implements Constants {
	public static final String api_version = "1.0";

	/**
	 * Returns null rather than throwing when nobody is logged in, so callers must null-check the
	 * result. poiName, categoryName and subCategoryName must not be null because URLEncoder.encode
	 * rejects null. Encoding turns a name like "Cafe & Bar" into "Cafe+%26+Bar", so the ampersand
	 * cannot split the query.
	 */
	public static final String UVANAPI_addPOI(float lat, float lng, String poiName, int category, int subCategory,
			String categoryName, String subCategoryName, String address, String phone) {
		User user = User.getCurrentUser();
		if (user == null)
			return null;
		// Coordinates go through StringBuilder.append(float), so 31.25f appears as "31.25". Every
		// URL here except the coordinate and recommendation lookups carries clientType=2.
		String url = (new StringBuilder()).append("http://mobile.service.example/?method=addCustomPOI").append("&lat=")
				.append(lat).append("&lng=").append(lng).append("&userID=").append(user.m_userID)
				.append("&poiName=").append(URLEncoder.encode(poiName)).append("&category=").append(category)
				.append("&categoryName=").append(URLEncoder.encode(categoryName)).append("&subCategory=").append(subCategory)
				.append("&subCategoryName=").append(URLEncoder.encode(subCategoryName)).append("&sessID=").append(user.m_sessID)
				.append("&clientType=").append(2).toString();
		// the server expects the literal "null" when no address is given
		if (!TextUtils.isEmpty(address))
			url = (new StringBuilder()).append(url).append("&address=").append(URLEncoder.encode(address)).toString();
		else
			url = (new StringBuilder()).append(url).append("&address=null").toString();
		// Phone is optional: TextUtils.isEmpty treats both null and "" as empty, and either one
		// drops the parameter entirely, unlike address, which always sends something. For example,
		// address "" and phone null make the URL end in "&clientType=2&address=null".
		if (!TextUtils.isEmpty(phone))
			url = (new StringBuilder()).append(url).append("&phone=").append(URLEncoder.encode(phone)).toString();
		return url;
	}

	/**
	 * The URL carries only userID, sessID and clientType, with no image data. Like addPOI, it
	 * returns null instead of throwing when logged out.
	 */
	public static final String UVANAPI_uploadIcon() {
		User user = User.getCurrentUser();
		if (user == null)
			return null;
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=uploadUserIcon").append("&userID=")
					.append(user.m_userID).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2)
					.toString();
	}

	/**
	 * ownerID picks whose feed is fetched and userID is the viewer; the page size is fixed at 20.
	 * When logged out this returns null, while getNewsFeedList throws, so the two need different
	 * caller handling.
	 */
	public static final String UVANAPI_getUserFeedList(int ownerID, int page, int timeStamp, int version) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			return null;
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getUserFeedList").append("&feedOwnerID=")
					.append(ownerID).append("&userID=").append(user.m_userID).append("&pageCount=").append(20).append("&startPage=")
					.append(page).append("&timeStamp=").append(timeStamp).append("&sessID=").append(user.m_sessID).append("&v=").append(version)
					.append("&clientType=").append(2).toString();
	}

	/**
	 * Asks for getMyAttentionFeeds with a page size of 50, larger than any other list call here.
	 * The only failure the shown body raises is the unchecked "User not login" exception, despite
	 * the broader throws clause.
	 */
	public static final String UVANAPI_getNewsFeedList(int page, int timeStamp, int version) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getMyAttentionFeeds").append("&userID=")
					.append(user.m_userID).append("&pageCount=").append(50).append("&startPage=").append(page)
					.append("&timeStamp=").append(timeStamp).append("&sessID=").append(user.m_sessID).append("&v=").append(version)
					.append("&clientType=").append(2).toString();
	}

	/**
	 * poi must not be null, since poi.poiId is read unconditionally. The URL works for guests and
	 * sends no userID even when someone is logged in.
	 */
	public static final String UVANAPI_getPOIFeedList(POIDetail poi, int page, int timeStamp) throws Exception {
		// guests send an empty session id
		String sessID = "";
		User user = User.getCurrentUser();
		if (user != null)
			sessID = user.m_sessID;
		return (new StringBuilder()).append("http://mobile.service.example/?method=getPoiFeeds").append("&poiID=")
				.append(poi.poiId).append("&pageCount=").append(20).append("&startPage=").append(page)
				.append("&sessID=").append(sessID).append("&timeStamp=").append(timeStamp).append("&clientType=").append(2).toString();
	}

	/**
	 * A pure function of its two arguments, with no user, session or clientType. Doubles are
	 * appended via Double.toString, so 31.2 becomes "31.2".
	 */
	public static final String UVANAPI_getGoogleCoordinate(double rawLat, double rawLng) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=getGoogleCoordinate").append("&lat=")
				.append(rawLat).append("&lng=").append(rawLng).toString();
	}

	/**
	 * userID is the viewer and homeUserID is the profile being requested; both go out alongside
	 * the viewer's session.
	 */
	public static final String UVANAPI_getOtherUserInfo(int otherID) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getUser").append("&userID=")
					.append(user.m_userID).append("&homeUserID=").append(otherID).append("&sessID=").append(user.m_sessID)
					.append("&clientType=").append(2).toString();
	}

	/**
	 * Takes the user id from the caller instead of the current user and sends no session, so it
	 * can be built while logged out.
	 */
	public static final String UVANAPI_getUserNewsCount(int userID) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=getMyAllCount").append("&userID=").append(userID)
				.append("&clientType=").append(2).toString();
	}

	/**
	 * Not declared to throw, but it still throws the unchecked "User not login" exception. A null
	 * message fails inside URLEncoder.encode.
	 */
	public static final String UVANAPI_sendMessage(int receiverID, String message) {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=sendMessage").append("&userID=")
					.append(user.m_userID).append("&peerID=").append(receiverID).append("&message=")
					.append(URLEncoder.encode(message)).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2)
					.toString();
	}

	/**
	 * Uses the same method=addAttention and the same parameter order as addNewFollowing, so for
	 * equal ids both produce identical URLs; they differ only in the throws clause.
	 */
	public static final String UVANAPI_addFollowing(int followingID) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=addAttention").append("&userID=")
					.append(user.m_userID).append("&attentionID=").append(followingID).append("&sessID=").append(user.m_sessID)
					.append("&clientType=").append(2).toString();
	}

	/**
	 * org.json's JSONArray renders the list, so [3, 7] becomes "[3,7]" and an empty list "[]". The
	 * text is appended as is, without URL encoding.
	 */
	public static final String UVANAPI_addFollowings(ArrayList<Integer> followingIDs) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=addAttentions").append("&userID=")
					.append(user.m_userID).append("&attentionIDs=").append((new JSONArray(followingIDs)).toString())
					.append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Sends method=removeAttention. Contrast removeFollowing, which sends method=removeFans with
	 * the same parameter names.
	 */
	public static final String UVANAPI_deleteFollowing(int followingID) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=removeAttention").append("&userID=")
					.append(User.getCurrentUser().m_userID).append("&attentionID=").append(followingID).append("&sessID=")
					.append(User.getCurrentUser().m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Needs no user and sends no session or clientType. Unlike most coordinate calls here, lng
	 * comes before lat in the query.
	 */
	public static final String UVANAPI_getRecommendUserList(float lng, float lat) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=getRemUsers").append("&lng=").append(lng)
				.append("&lat=").append(lat).toString();
	}

	/**
	 * userID selects whose fans are listed, while currentUserID and sessID come from the logged-in
	 * viewer. Pages hold 20 entries.
	 */
	public static final String UVANAPI_getFansList(int userID, int page) {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getMyFansList").append("&userID=")
					.append(userID).append("&pageCount=").append(20).append("&startPage=").append(page).append("&sessID=")
					.append(user.m_sessID).append("&currentUserID=").append(user.m_userID).append("&clientType=")
					.append(2).toString();
	}

	/**
	 * Builds exactly the URL addFollowing builds. Because it has no throws clause, callers need no
	 * checked-exception handling.
	 */
	public static final String UVANAPI_addNewFollowing(int userID) {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=addAttention").append("&userID=")
					.append(user.m_userID).append("&attentionID=").append(userID).append("&sessID=")
					.append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Calls method=removeFans, not removeAttention, and sends the target id as attentionID.
	 */
	public static final String UVANAPI_removeFollowing(int userID) {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=removeFans").append("&userID=")
					.append(user.m_userID).append("&attentionID=").append(userID).append("&sessID=")
					.append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Usable logged out: radius is sent as scope, the count is fixed at 50 and token goes in
	 * unencoded as deviceToken.
	 */
	public static final String UVANAPI_getNearByPOIList(float lat, float lng, float radius, int type, String token) {
		User user = User.getCurrentUser();
		String url = (new StringBuilder()).append("http://mobile.service.example/?method=getPoiList").append("&lat=").append(lat)
				.append("&lng=").append(lng).append("&scope=").append(radius).append("&poiTypeID=").append(type)
				.append("&poiNum=").append(50).append("&deviceToken=").append(token).append("&clientType=").append(2).toString();
		// The session is appended only when a user exists, and it lands after clientType at the
		// very end of the query.
		if (user != null)
			url = (new StringBuilder()).append(url).append("&sessID=").append(user.m_sessID).toString();
		return url;
	}

	/**
	 * Only keyWord is encoded. No session is sent even for a logged-in user; only the userID or
	 * its guest value is.
	 */
	public static final String UVANAPI_SearchPOI(float lat, float lng, String keyWord) {
		User user = User.getCurrentUser();
		// -1 marks a guest
		int userID = -1;
		if (user != null)
			userID = user.m_userID;
		return (new StringBuilder()).append("http://mobile.service.example/?method=searchNearByPoi").append("&lat=").append(lat)
				.append("&lng=").append(lng).append("&userID=").append(userID).append("&keyWord=").append(URLEncoder.encode(keyWord))
				.append("&poiNum=").append(50).append("&clientType=").append(2).toString();
	}

	/**
	 * Mirrors getFansList but asks for getMyAttentionList: userID chooses whose followings are
	 * listed, currentUserID is the viewer, and pages hold 20.
	 */
	public static final String UVANAPI_getFollowingList(int userID, int page) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getMyAttentionList").append("&userID=")
					.append(userID).append("&pageCount=").append(20).append("&startPage=").append(page).append("&sessID=")
					.append(user.m_sessID).append("&currentUserID=").append(user.m_userID).append("&clientType=")
					.append(2).toString();
	}

	/**
	 * Lists message conversations for the current user, 10 per page.
	 */
	public static final String UVANAPI_getMessageList(int page) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getMessageUserList").append("&userID=")
					.append(user.m_userID).append("&pageCount=").append(10).append("&startPage=").append(page)
					.append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * For equal arguments this builds exactly the same getChatList URL as UVANAPI_GetMessageGroup.
	 * messageTotal and newMsgCount are passed straight through.
	 */
	public static final String UVANAPI_getMessageDetailList(int msgGroupID, int peerID, int page, int messageTotal, int newMsgCount) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getChatList").append("&messageGroupID=")
					.append(msgGroupID).append("&userID=").append(user.m_userID).append("&peerID=").append(peerID).append("&pageCount=")
					.append(10).append("&startPage=").append(page).append("&messageTotal=").append(messageTotal).append("&newMessageCount=")
					.append(newMsgCount).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Both userID and sessID fall back together, so a guest request carries userID=-1 and an empty
	 * sessID. pageCount is fixed at 20.
	 */
	public static final String UVANAPI_getPOIDetail(int poiID) throws Exception {
		int userID = -1;
		String sessID = "";
		User user = User.getCurrentUser();
		if (user != null) {
			userID = user.m_userID;
			sessID = user.m_sessID;
		}
		return (new StringBuilder()).append("http://mobile.service.example/?method=getPoiDetail").append("&poiID=").append(poiID)
				.append("&userID=").append(userID).append("&pageCount=").append(20).append("&sessID=").append(sessID)
				.append("&clientType=").append(2).toString();
	}

	/**
	 * The nickname comes from user.m_nickname and is encoded. A null nickname or poiName fails
	 * inside URLEncoder.encode before any URL is returned.
	 */
	public static final String UVANAPI_doCheckIn(int poiID, float lat, float lng, String poiName) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=checkIn").append("&poiID=").append(poiID)
					.append("&nickName=").append(URLEncoder.encode(user.m_nickname)).append("&userID=").append(user.m_userID)
					.append("&lat=").append(lat).append("&lng=").append(lng).append("&sessID=").append(user.m_sessID)
					.append("&poiName=").append(URLEncoder.encode(poiName)).append("&clientType=").append(2).toString();
	}

	/**
	 * Carries only identifying fields and an optional caption, with no photo bytes.
	 */
	public static final String UVANAPI_uploadPhoto(int poiID, String poiName, String description) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		String url = (new StringBuilder()).append("http://mobile.service.example/?method=uploadPhoto").append("&poiID=").append(poiID)
				.append("&poiName=").append(URLEncoder.encode(poiName)).append("&userID=").append(user.m_userID)
				.append("&nickName=").append(URLEncoder.encode(user.m_nickname)).append("&sessID=").append(user.m_sessID)
				.append("&clientType=").append(2).toString();
		// A null or empty description omits the parameter, so the caption is optional while
		// poiName is required.
		if (!TextUtils.isEmpty(description))
			url = (new StringBuilder()).append(url).append("&description=").append(URLEncoder.encode(description)).toString();
		return url;
	}

	/**
	 * Unlike uploadPhoto's description, message is always appended and encoded, so it must not be
	 * null.
	 */
	public static final String UVANAPI_sendRecord(int poiID, String poiName, String message) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=record").append("&poiID=").append(poiID)
					.append("&poiName=").append(URLEncoder.encode(poiName)).append("&userID=").append(user.m_userID)
					.append("&nickName=").append(URLEncoder.encode(user.m_nickname)).append("&sessID=").append(user.m_sessID)
					.append("&message=").append(URLEncoder.encode(message)).append("&clientType=").append(2).toString();
	}

	/**
	 * type and targetID pick what is being commented on and commentID the comment being replied
	 * to. All of them are appended unchanged, and only the message is encoded.
	 */
	public static final String UVANAPI_sendComment(int targetID, int commentID, String message, int type) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=sendCommentReply").append("&userID=")
					.append(user.m_userID).append("&type=").append(type).append("&targetID=").append(targetID).append("&commentID=")
					.append(commentID).append("&message=").append(URLEncoder.encode(message)).append("&sessID=").append(user.m_sessID)
					.append("&clientType=").append(2).toString();
	}

	/**
	 * Pages of 10 entries, with timeStamp passed through so the server can return entries relative
	 * to it.
	 */
	public static final String UVANAPI_getCommentUserList(int page, int timeStamp) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getCommentUserList").append("&userID=")
					.append(user.m_userID).append("&pageCount=").append(10).append("&startPage=").append(page)
					.append("&timeStamp=").append(timeStamp).append("&sessID=").append(user.m_sessID).append("&clientType=")
					.append(2).toString();
	}

	/**
	 * Needs no user. imei and reverse are appended unencoded as deviceToken and reverse.
	 */
	public static final String UVANAPI_getStreet(float lat, float lng, String imei, String reverse) throws Exception {
		return (new StringBuilder()).append("http://mobile.service.example/?method=getStreet").append("&lat=").append(lat)
				.append("&lng=").append(lng).append("&deviceToken=").append(imei).append("&clientType=").append(2)
				.append("&reverse=").append(reverse).toString();
	}

	/**
	 * Sends device details without any user or session. appVersion and the seven device strings
	 * are encoded, while sdkVersion, imei and reverse are appended raw; none of the encoded ones
	 * may be null.
	 */
	public static final String UVANAPI_ClaimNewLaunch(String sdkVersion, String appVersion, String imei, String reverse, String brand, String manufacturer, String board, String device, String model, String product, String release) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=doChannel").append("&deviceToken=").append(imei).append("&clientType=").append(2).append("&reverse=").append(reverse).append("&version=").append(URLEncoder.encode(appVersion)).append("&sdk=").append(sdkVersion).append("&brand=").append(URLEncoder.encode(brand)).append("&manufacturer=").append(URLEncoder.encode(manufacturer)).append("&board=").append(URLEncoder.encode(board)).append("&device=").append(URLEncoder.encode(device)).append("&model=").append(URLEncoder.encode(model)).append("&product=").append(URLEncoder.encode(product)).append("&release=").append(URLEncoder.encode(release)).toString();
	}

	/**
	 * The message travels under the parameter name content, not message.
	 */
	public static final String UVANAPI_sendFeedBack(String message) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=feedback").append("&userID=").append(user.m_userID).append("&content=").append(URLEncoder.encode(message)).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Asks for getUserDemesne for any userID, 20 per page. Unlike getFansList, it sends no
	 * currentUserID, only the viewer's session.
	 */
	public static final String UVANAPI_getPlaceList(int userID, int page) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getUserDemesne").append("&userID=")
					.append(userID).append("&pageCount=").append(20).append("&startPage=").append(page).append("&sessID=")
					.append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Needs no current user. sdoSession, imei and reverse are appended unencoded.
	 */
	public static final String UVANAPI_LoginSDT(String sdoSession, String ticket, String imei, String reverse) throws Exception {
		return (new StringBuilder()).append("http://mobile.service.example/?method=login").append("&sdoSn=").append(sdoSession).append("&ticket=").append("(null)").append("&deviceToken=").append(imei).append("&clientType=").append(2).append("&reverse=").append(reverse).toString();
	}

	/**
	 * All five strings are encoded, so each must be non-null, and the password is sent as
	 * passWord.
	 */
	public static final String UVANAPI_CheckEmail(String email, String password, String reverse, String imei, String version) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=checkEmail").append("&email=").append(URLEncoder.encode(email)).append("&passWord=").append(URLEncoder.encode(password)).append("&clientType=").append(2).append("&reverse=").append(URLEncoder.encode(reverse)).append("&deviceToken=").append(URLEncoder.encode(imei)).append("&version=").append(URLEncoder.encode(version)).toString();
	}

	/**
	 * Registration needs no current user. Every string field is encoded, while sex and the
	 * coordinates are appended as numbers.
	 */
	public static final String UVANAPI_RegSiteUser(String email, String nickName, String password, int sex, float lat, float lng, String imei, String reverse, String version) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=regSiteUser").append("&email=").append(URLEncoder.encode(email)).append("&nickName=").append(URLEncoder.encode(nickName)).append("&passWord=").append(URLEncoder.encode(password)).append("&sex=").append(sex).append("&lat=").append(lat).append("&lng=").append(lng).append("&deviceToken=").append(URLEncoder.encode(imei)).append("&clientType=").append(2).append("&reverse=").append(URLEncoder.encode(reverse)).append("&version=").append(URLEncoder.encode(version)).toString();
	}

	/**
	 * Always sends auto=1. The password parameter is spelled passWord here but password in
	 * loginSdoUser, and each must stay exactly as written.
	 */
	public static final String UVANAPI_loginSiteUserMagic(String name, String password, String imei, String reverse) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=loginSiteUserMagic").append("&name=").append(URLEncoder.encode(name)).append("&passWord=").append(URLEncoder.encode(password)).append("&clientType=").append(2).append("&auto=").append(1).append("&reverse=").append(URLEncoder.encode(reverse)).append("&deviceToken=").append(URLEncoder.encode(imei)).toString();
	}

	/**
	 * Same shape as loginSiteUserMagic, differing only in the method name and the lowercase
	 * password parameter.
	 */
	public static final String UVANAPI_loginSdoUser(String name, String password, String imei, String reverse) {
		return (new StringBuilder()).append("http://mobile.service.example/?method=loginSdoUser").append("&name=").append(URLEncoder.encode(name)).append("&password=").append(URLEncoder.encode(password)).append("&clientType=").append(2).append("&auto=").append(1).append("&reverse=").append(URLEncoder.encode(reverse)).append("&deviceToken=").append(URLEncoder.encode(imei)).toString();
	}

	/**
	 * Takes the session id and autoID from the caller and never reads User.getCurrentUser(). All
	 * four values are appended unencoded.
	 */
	public static final String UVANAPI_AutoLoginSDT(String sessionID, String autoID, String imei, String reverse) throws Exception {
		return (new StringBuilder()).append("http://mobile.service.example/?method=autoLogin").append("&sessID=").append(sessionID).append("&autoID=").append(autoID).append("&deviceToken=").append(imei).append("&clientType=").append(2).append("&reverse=").append(reverse).toString();
	}

	/**
	 * Session and user id come from the arguments, so it does not depend on User.getCurrentUser()
	 * at the moment it is built.
	 */
	public static final String UVANAPI_LoginOut(String sessionID, int userID) throws Exception {
		return (new StringBuilder()).append("http://mobile.service.example/?method=loginOut").append("&sessID=").append(sessionID).append("&userID=").append(userID).append("&clientType=").append(2).toString();
	}

	/**
	 * Only nickName and version are encoded. sdoSn, imei and reverse go in raw, and the numeric
	 * fields use their default string form.
	 */
	public static final String UVANAPI_ActivateUser(String sdoSn, String nickName, int sex, float lat, float lng, String imei, String reverse, String version) throws Exception {
		return (new StringBuilder()).append("http://mobile.service.example/?method=activateUser").append("&sdoSn=").append(sdoSn).append("&nickName=").append(URLEncoder.encode(nickName)).append("&sex=").append(sex).append("&lat=").append(lat).append("&lng=").append(lng).append("&deviceToken=").append(imei).append("&clientType=").append(2).append("&reverse=").append(reverse).append("&version=").append(URLEncoder.encode(version)).toString();
	}

	/**
	 * Duplicates getMessageDetailList parameter for parameter. Changing one without the other
	 * would make the two chat-list requests diverge.
	 */
	public static final String UVANAPI_GetMessageGroup(int msgGroup, int peerUserID, int page, int totalCount, int newMsgCount) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getChatList").append("&messageGroupID=")
					.append(msgGroup).append("&userID=").append(user.m_userID).append("&peerID=").append(peerUserID).append("&pageCount=")
					.append(10).append("&startPage=").append(page).append("&messageTotal=").append(totalCount).append("&newMessageCount=")
					.append(newMsgCount).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Identifies the reader only by sessID, with no userID. commentType goes out as type, and
	 * pages hold 10.
	 */
	public static final String UVANAPI_GetFeedCommentList(int feedID, int page, int commentType, int timeStamp) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getFeedCommentList").append("&feedID=")
					.append(feedID).append("&pageCount=").append(10).append("&startPage=").append(page).append("&sessID=")
					.append(user.m_sessID).append("&timeStamp=").append(timeStamp).append("&type=").append(commentType).append("&clientType=")
					.append(2).toString();
	}

	/**
	 * Sends only the target id and the session; the login check guarantees a session is present.
	 */
	public static final String UVANAPI_GetFeedByTargetID(int targetID) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getFeedByTargetID").append("&targetID=")
					.append(targetID).append("&sessID=").append(user.m_sessID).append("&clientType=").append(2).toString();
	}

	/**
	 * Requires a logged-in user, yet the URL contains only userID, self and clientType, with no
	 * session id.
	 */
	public static final String UVANAPI_GetStampsByUserID(int userID, int self) throws Exception {
		User user = User.getCurrentUser();
		if (user == null)
			throw new RuntimeException("User not login");
		else
			return (new StringBuilder()).append("http://mobile.service.example/?method=getStampList").append("&userID=")
					.append(userID).append("&self=").append(self).append("&clientType=").append(2).toString();
	}
}
