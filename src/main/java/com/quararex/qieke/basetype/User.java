/*
 * Holds one account's profile, builds it from a server JSON response, persists it to
 * SharedPreferences and rebuilds it from there. The static currentUser field holds the signed-in
 * user. saveLogin, saveUser, setCurrentUser and a successful loadUserFromPrefs assign it; the
 * static getCurrent* methods read through it, and the update* methods change it and commit the one
 * matching key to the default preferences. saveToPreferences, clearPreferences and
 * loadUserFromPrefs share one set of key names, including indexed photo and bind keys bounded by
 * the counts stored under user_photo_new_count and user_bind_count. Until one of the assigning
 * calls has run, update* calls do nothing and getCurrent* calls return their fallback values.
 */
package com.quararex.qieke.basetype;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;
import unnamed.ScreenUtil;

/**
 * Instances are plain value holders: numeric fields start at 0, most strings start at null, and
 * nickname starts at "". A freshly built User therefore returns "" from getNickname but null from
 * getEmail or getMobile.
 */
public class User extends BaseResult implements Serializable {

    /**
     * Process-wide and shared by every static accessor below. Null means no signed-in user, which
     * makes each getCurrent* method return its fallback (0, "" or null) and each update* method a
     * no-op.
     */
    private static User currentUser = null;

    private int userId = 0;
    private String nickname = "";
    private String icon35 = null;
    private String icon100 = null;
    private LastCheckInInfo lastCheckIn = null;
    private int sex = 0;
    private int todoCount = 0;
    private int tipsCount = 0;
    private int mayorships = 0;
    private int badges = 0;
    private int checkInCount = 0;
    private int photoCount = 0;
    /**
     * Raw list whose elements are treated as Photo objects by saveToPreferences. Null means no
     * list was received or restored, which saveToPreferences treats differently from an empty list
     * only in that both skip writing.
     */
    private ArrayList photos = null;
    private int highExp = 0;
    private int currentExp = 0;
    private int friendState = 0;
    private int pushState = 0;
    private String tel = null;
    private String mobile = null;
    private String email = null;
    private int poiId = 0;
    private int provinceId = 0;
    private String poiName = null;
    private int isMobile = 0;
    private String[] recNickList = null;
    private String snKey = null;
    private String sn = null;

    // -1 means the open site is not initialized yet
    private int openSite = -1;

    // autoID and sessionID used to auto login
    private String autoId = null;
    /**
     * Both this value and autoId must be non-empty for hasLoginCredentials to return true;
     * saveLogin copies both into the app preferences.
     */
    private String sessionId = null;

    private int msgCount = 0;
    private int newCommentMsgCount = 0;
    private int newSystemMsgCount = 0;
    private int newPrivateMsgCount = 0;
    private int requestCount = 0;
    private int flag = 0;

    private Friends friends = null;
    private ArrayList leaderBoards = null;
    private ArrayList pois = null;
    /**
     * Starts as a new PushInfo so getPushInfo is non-null on a fresh instance, because
     * saveToPreferences reads its fields directly. setPushInfo can replace it with whatever
     * PushInfo.fromJson returned.
     */
    private PushInfo pushInfo = new PushInfo();
    private ArrayList bindInfos = null;
    /**
     * Defaults to 1, but parseUser overwrites it with optInt("path"), which yields 0 when the key
     * is absent.
     */
    private int path = 1;
    private String introduction = null;
    private String msg = null;
    private int pendingCount = 0;
    private int contactFriend = 0;
    private int confirmPhoneNew = 0;
    private int reqPhoneNew = 0;
    private int exchangePhoneStatus = 0;

    /**
     * Persisted under the preference key user_logo_type and restored from the same key.
     */
    private int carrierType = 0;

    /**
     * Kept as an int 0 or 1 and exposed only as a boolean through isAutoRegister and
     * setAutoRegister.
     */
    private int autoRegister = 0;

    private String orderUrl = null;
    private int orderCount = 0;

    private int grouponCount = 0;
    private int newShareSpecCount = 0;

    private int specialCount = 0;

    // set to load the avatar in a list even before its row is marked loaded
    public boolean forceLoadImage = false;

    public int getPendingCount() {
        return pendingCount;
    }

    public Friends getFriends() {
        return friends;
    }

    public void setFriends(Friends friends) {
        this.friends = friends;
    }

    public void setLeaderBoards(ArrayList leaderBoards) {
        this.leaderBoards = leaderBoards;
    }

    public ArrayList getPois() {
        return pois;
    }

    public void setPois(ArrayList pois) {
        this.pois = pois;
    }

    public ArrayList getBindInfos() {
        return bindInfos;
    }

    public void setBindInfos(ArrayList bindInfos) {
        this.bindInfos = bindInfos;
    }

    public void setLastCheckIn(LastCheckInInfo lastCheckIn) {
        this.lastCheckIn = lastCheckIn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getOpenSite() {
        return openSite;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    /**
     * Sets 0 rather than -1, so a later saveLogin does not log the "not initialized" message for
     * this user.
     */
    public void resetOpenSite() {
        openSite = 0;
    }

    public void setOpenSiteTwo() {
        openSite = 2;
    }

    public void setOpenSiteOne() {
        openSite = 1;
    }
    public void setOpenSiteThree() {
        openSite = 3;
    }
    /**
     * Accepts any value. parseUser passes optInt, which gives 0 when the key is missing, and
     * loadUserFromPrefs defaults to 0, so -1 survives only on instances that went through neither.
     */
    public void setOpenSite(int i) {
        openSite = i;
    }

    public boolean isOpenSiteOne() {
        return openSite == 1;
    }

    public boolean isOpenSiteTwo() {
        return openSite == 2;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    /**
     * Returns 0 both when there is no last check-in and when its poiId is 0. saveToPreferences
     * uses a nonzero result as the gate for writing all three last-check-in keys.
     */
    public int getLastCheckInPoiId() {
        return (lastCheckIn == null ||  lastCheckIn.poiId == 0) ? 0 : lastCheckIn.poiId;
    }

    public String getLastCheckInPoiName() {
        // The name is tied to the poi id: a record with a name but poiId 0 yields null here.
        return (lastCheckIn == null || lastCheckIn.poiId == 0) ? null : lastCheckIn.poiName;
    }

    public int getLastCheckInFeedId() {
        // Checked independently of poiId, so a feed id can be returned even when
        // getLastCheckInPoiId gives 0.
        return (lastCheckIn == null || lastCheckIn.feedId == 0) ? 0 : lastCheckIn.feedId;
    }

    public int getBadges() {
        return badges;
    }

    public void setBadges(int badges) {
        this.badges = badges;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Only sex == 1 counts; the default 0 and any other value return false.
     */
    public boolean isMale() {
        return sex == 1;
    }

    public String getIcon100() {
        return icon100;
    }

    public void setIcon100(String icon100) {
        this.icon100 = icon100;
    }

    public void setIcon35(String icon35) {
        this.icon35 = icon35;
    }

    public String getIcon35() {
        return icon35;
    }

    public boolean hasLoginCredentials() {
        // TextUtils.isEmpty treats null and "" alike. parseUser fills these fields with optString,
        // which yields "" for an absent key, so a parsed user without sessID or autoID fails this
        // check.
        if (!TextUtils.isEmpty(autoId) && !TextUtils.isEmpty(sessionId))
            return true;
        else
            return false;
    }

    public void setAutoId(String autoId) {
        this.autoId = autoId;
    }

    public String getAutoId() {
        return autoId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getRecNickList() {
        return recNickList;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
    }

    public int getMayorships() {
        return mayorships;
    }

    public void setMayorships(int mayorships) {
        this.mayorships = mayorships;
    }

    public int getTipsCount() {
        return tipsCount;
    }

    public void setTipsCount(int tipsCount) {
        this.tipsCount = tipsCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public ArrayList getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList photos) {
        this.photos = photos;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public int getHighExp() {
        return highExp;
    }

    public void setHighExp(int highExp) {
        this.highExp = highExp;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getNewPrivateMsgCount() {
        return newPrivateMsgCount;
    }

    public void setNewPrivateMsgCount(int newPrivateMsgCount) {
        this.newPrivateMsgCount = newPrivateMsgCount;
    }

    public int getNewSystemMsgCount() {
        return newSystemMsgCount;
    }

    public void setNewSystemMsgCount(int newSystemMsgCount) {
        this.newSystemMsgCount = newSystemMsgCount;
    }

    public int getNewCommentMsgCount() {
        return newCommentMsgCount;
    }

    public void setNewCommentMsgCount(int newCommentMsgCount) {
        this.newCommentMsgCount = newCommentMsgCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Type 1 sets checkIn, 2 sets comment and 3 sets badge, each stored as 1 for enabled and 0 for
     * disabled. Any other type is only logged and changes nothing. If setPushInfo stored null, a
     * fresh PushInfo is created first so the write cannot fail. loadUserFromPrefs calls this with
     * types 1 to 3.
     */
    public void setPushEnabled(int type, boolean isEnabled) {
        if (pushInfo == null) {
            pushInfo = new PushInfo();
        }
        switch (type) {
        case 1:
            pushInfo.checkIn = (isEnabled) ? 1 : 0;
            break;
        case 2:
            pushInfo.comment = (isEnabled) ? 1 : 0;
            break;
        case 3:
            pushInfo.badge = (isEnabled) ? 1 : 0;
            break;
        default:
            Logger.getInstance().debug("USER", "Unknown push type!");
            break;
        }
    }

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setIsMobile(int isMobile) {
        this.isMobile = isMobile;
    }

    public int getIsMobile() {
        return isMobile;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsContactFriend() {
        return contactFriend;
    }

    public void setIsContactFriend(int contactFriend) {
        this.contactFriend = contactFriend;
    }

    public int getReqPhoneNew() {
        return reqPhoneNew;
    }

    public void setReqPhoneNew(int reqPhoneNew) {
        this.reqPhoneNew = reqPhoneNew;
    }

    public int getConfirmPhoneNew() {
        return confirmPhoneNew;
    }

    public void setConfirmPhoneNew(int confirmPhoneNew) {
        this.confirmPhoneNew = confirmPhoneNew;
    }

    public int getExchangePhoneStatus() {
        return exchangePhoneStatus;
    }

    public void setExchangePhoneStatus(int exchangePhoneStatus) {
        this.exchangePhoneStatus = exchangePhoneStatus;
    }

    public int getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(int carrierType) {
        this.carrierType = carrierType;
    }

    public boolean isAutoRegister() {
        // Any nonzero stored value reads as true, although setAutoRegister only ever stores 0 or
        // 1.
        return autoRegister != 0;
    }

    public void setAutoRegister(boolean autoReg) {
        this.autoRegister = autoReg ? 1 : 0;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getSpecialCount() {
        return specialCount;
    }

    public void setSpecialCount(int specialCount) {
        this.specialCount = specialCount;
    }

    public int getNewShareSpecCount() {
        return newShareSpecCount;
    }

    public void setNewShareSpecCount(int newShareSpecCount) {
        this.newShareSpecCount = newShareSpecCount;
    }

    public int getGrouponCount() {
        return grouponCount;
    }

    public void setGrouponCount(int grouponCount) {
        this.grouponCount = grouponCount;
    }

    /**
     * Returns null when the response has no "data" object. With a "data.userInfo" object it reads
     * the full profile, plus the sibling keys friends, leaderBoard, pois, push and binds from
     * "data". Without userInfo it reads a short form from "data" itself. Both forms then read
     * rec_nick_list, openSite, sn and snKey. getInt and getString throw JSONException when a
     * present value cannot be converted.
     */
    public static User parseUser(JSONObject obj) throws JSONException {
        JSONObject dataObj = obj.optJSONObject("data");
        JSONObject userInfo = null;

        if (dataObj != null) {
            User user = new User();

            userInfo = dataObj.optJSONObject("userInfo");
            if (userInfo != null) {
                // isNull is true both for a missing key and for JSON null, so in either case
                // userId stays 0 and nickname stays "".
                if (!userInfo.isNull("userID"))
                    user.setUserId(userInfo.getInt("userID"));

                if (!userInfo.isNull("nickName"))
                    user.setNickname(userInfo.getString("nickName"));

                // optInt gives 0 and optString gives "" for absent keys, so icons parsed here are
                // never null. As a result, saveToPreferences, which writes icons whenever they are
                // non-null, also stores "" values.
                user.setSex(userInfo.optInt("sex"));
                user.setIcon100(userInfo.optString("icon100"));
                user.setIcon35(userInfo.optString("icon35"));

                // lastCheckIn stays null when the key is missing or not an object, so the
                // getLastCheckIn* accessors return 0 or null.
                JSONObject lastCheckIn = userInfo.optJSONObject("lastCheckIn");
                if (lastCheckIn != null)
                    user.setLastCheckIn(LastCheckInInfo.fromJson(lastCheckIn));

                user.setCheckInCount(userInfo.optInt("checkInCount"));
                user.setBadges(userInfo.optInt("badges"));
                user.setMayorships(userInfo.optInt("mayorships"));
                user.setTipsCount(userInfo.optInt("tipsCount"));
                user.setTodoCount(userInfo.optInt("todoCount"));
                user.setPhotoCount(userInfo.optInt("photoCount"));

                // Each element goes to Photo.fromJson as optJSONObject returns it, which is null
                // for non-object entries. Only non-null results are kept, so photos.size() can be
                // smaller than the array length. It also differs from photoCount, which is read
                // separately from the server's own count.
                JSONArray photoList = userInfo.optJSONArray("photoList");
                if (photoList != null) {
                    int photoCount = photoList.length();
                    ArrayList photos = new ArrayList();
                    for (int i = 0; i < photoCount; i++) {
                        Photo photo = Photo.fromJson(photoList.optJSONObject(i));

                        if (photo != null) {
                            photos.add(photo);
                        }
                    }
                    user.setPhotos(photos);
                }

                user.setCurrentExp(userInfo.optInt("currentExp"));
                user.setHighExp(userInfo.optInt("highExp"));
                user.setFriendState(userInfo.optInt("friendState"));
                user.setPushState(userInfo.optInt("pushState"));
                // These become "" rather than null when absent, so the non-null checks in
                // saveToPreferences pass and "" gets stored.
                user.setEmail(userInfo.optString("email"));
                user.setMobile(userInfo.optString("mobile"));
                user.setTel(userInfo.optString("tel"));
                user.setProvinceId(userInfo.optInt("provinceID"));
                user.setPoiId(userInfo.optInt("poiID"));
                user.setPoiName(userInfo.optString("poiName"));
                user.setIsMobile(userInfo.optInt("isMobile"));
                // These two values are what hasLoginCredentials tests and what saveLogin copies
                // into the app preferences for auto login.
                user.setSessionId(userInfo.optString("sessID"));
                user.setAutoId(userInfo.optString("autoID"));
                user.setNewPrivateMsgCount(userInfo.optInt("msgNew"));
                user.setNewSystemMsgCount(userInfo.optInt("sysNew"));
                user.setNewCommentMsgCount(userInfo.optInt("cmtNew"));
                user.setMsgCount(userInfo.optInt("msgCount"));
                user.setFlag(userInfo.optInt("flag"));
                user.setRequestCount(userInfo.optInt("requestCount"));
                user.setPath(userInfo.optInt("path"));
                user.setIntroduction(userInfo.optString("introduction"));
                user.setMsg(userInfo.optString("msg"));
                user.setExchangePhoneStatus(userInfo.optInt("exchangePhoneStatus"));
                user.setReqPhoneNew(userInfo.optInt("reqPhoneNew"));
                user.setConfirmPhoneNew(userInfo.optInt("confirmPhoneNew"));
                user.setCarrierType(userInfo.optInt("carrierType"));
                // Any nonzero autoReg value counts as true; absent gives 0 and so false.
                user.setAutoRegister(userInfo.optInt("autoReg") != 0);
                user.setOrderUrl(userInfo.optString("orderUrl"));
                user.setOrderCount(userInfo.optInt("orderCount"));
                user.setSpecialCount(userInfo.optInt("specialCount"));
                user.setNewShareSpecCount(userInfo.optInt("newShareSpecCount"));
                user.setGrouponCount(userInfo.optInt("grouponCount"));

                // friends, leaderBoard, pois, push and binds are siblings of userInfo under
                // "data". They are parsed only in this branch, so the short form never sets them.
                JSONObject friendsObj = dataObj.optJSONObject("friends");
                if (friendsObj != null) {
                    user.setFriends(Friends.fromJson(friendsObj));
                }

                // An empty array sets the field to null rather than to an empty list, and a
                // missing key leaves it untouched, which is null on a new instance. Non-object
                // entries are skipped before LeaderBoard.fromJson is called.
                JSONArray leaderBoardObj = dataObj.optJSONArray("leaderBoard");
                if (leaderBoardObj != null) {
                    int lbCount = leaderBoardObj.length();
                    if (lbCount == 0) {
                        user.setLeaderBoards((ArrayList)null);
                    } else {
                        ArrayList leaderBoards = new ArrayList(lbCount);
                        for (int i = 0; i < lbCount; i++) {
                            if (leaderBoardObj.optJSONObject(i) != null) {
                                LeaderBoard lb = LeaderBoard.fromJson(leaderBoardObj.optJSONObject(i));
                                if (lb != null) {
                                    leaderBoards.add(lb);
                                }
                            }
                        }
                        user.setLeaderBoards(leaderBoards);
                    }
                }

                // Any exception while parsing an entry is logged and discards the whole list,
                // including entries already parsed. For example, with three entries where the
                // second throws, pois ends up null, not a one-element list.
                JSONArray poiObj = dataObj.optJSONArray("pois");
                if (poiObj != null) {
                    int poiCount = poiObj.length();
                    if (poiCount == 0) {
                        user.setPois((ArrayList)null);
                    } else {
                        ArrayList pois = new ArrayList(poiCount);
                        for (int i = 0; i < poiCount; i++) {
                            try {
                                if (poiObj.optJSONObject(i) != null) {
                                    POI poiInfo = POI.fromJson(poiObj.optJSONObject(i));
                                    if (poiInfo != null) {
                                        pois.add(poiInfo);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.getInstance().error("USER", e);
                                pois = null;
                                break;
                            }
                        }
                        user.setPois(pois);
                    }
                }

                // When present, this replaces the default PushInfo with the result of
                // PushInfo.fromJson. saveToPreferences later reads checkIn, comment and badge from
                // that object.
                JSONObject pushInfo = dataObj.optJSONObject("push");
                if (pushInfo != null) {
                    user.setPushInfo(PushInfo.fromJson(pushInfo));
                }

                // Same pattern as leaderBoard: an empty array stores null, a missing key leaves
                // the field alone, and non-object or unparsable entries are dropped.
                JSONArray bindInfoObj = dataObj.optJSONArray("binds");
                if (bindInfoObj != null) {
                    int bindCount = bindInfoObj.length();
                    if (bindCount == 0) {
                        user.setBindInfos((ArrayList)null);
                    } else {
                        ArrayList bindInfos = new ArrayList(bindCount);
                        for (int i = 0; i < bindCount; i++) {
                            JSONObject bindInfo = bindInfoObj.optJSONObject(i);
                            if (bindInfo != null) {
                                BindInfo bi = BindInfo.fromJson(bindInfo);
                                if (bi != null) {
                                    bindInfos.add(bi);
                                }
                            }
                        }
                        user.setBindInfos(bindInfos);
                    }
                }
            } else {
                // Short form: nickname is set only when present and not JSON null. "iconUrl" goes
                // into icon35 only, so icon100 stays null for these users.
                String nickname = dataObj.isNull("nickName") == true ? null : dataObj
                        .getString("nickName");
                if (nickname != null)
                    user.setNickname(nickname);

                user.setSex(dataObj.optInt("sex"));
                user.setIcon35(dataObj.optString("iconUrl"));

                String sina_name = dataObj.isNull("sn") == true ? null : dataObj.getString("sn");
                if (sina_name != null) {
                    user.setSn(sina_name);
                }
                String sina_id = dataObj.isNull("snKey") == true ? null : dataObj.getString("snKey");
                if (sina_id != null) {
                    user.setSnKey(sina_id);
                }
            }

            // The array is allocated only for a non-empty list, so getRecNickList returns null
            // both for a missing and for an empty array. Each entry is converted with optString.
            JSONArray recNickList = dataObj.optJSONArray("rec_nick_list");
            if (recNickList != null) {
                int rllSize = recNickList.length();
                if (rllSize > 0) {
                    user.recNickList = new String[rllSize];
                    for (int i = 0; i < rllSize; i++) {
                        user.recNickList[i] = recNickList.optString(i);
                    }
                }
            }

            // optInt yields 0 when openSite is absent, so a parsed user keeps -1 only if the
            // server sends -1 explicitly.
            user.setOpenSite(dataObj.optInt("openSite"));

            // This runs for both forms. When sn or snKey is present and not JSON null, it sets the
            // field to the same value the short-form branch may already have stored.
            String sina_name_main = dataObj.isNull("sn") == true ? null : dataObj.getString("sn");
            if (sina_name_main != null) {
                user.setSn(sina_name_main);
            }
            String sina_id_main = dataObj.isNull("snKey") == true ? null : dataObj.getString("snKey");
            if (sina_id_main != null) {
                user.setSnKey(sina_id_main);
            }

            return user;
        }

        return null;
    }

    /**
     * hasNext is an out-parameter, and the caller must pass an array of length at least one. It is
     * written only when data.users exists and is read from the top-level object rather than from
     * "data". It is true only when the value is exactly 1. The method returns null when "data" or
     * "users" is missing. Each returned User carries just id, nickname, icon35, sex, flag and
     * contact-friend state.
     */
    public static ArrayList parseUserList(JSONObject obj, boolean[] hasNext) throws JSONException {
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            JSONArray users = dataObj.optJSONArray("users");
            if (users != null) {
                hasNext[0] = (obj.optInt("hasNext") == 1) ? true : false;

                int userCount = users.length();
                ArrayList userList = new ArrayList(userCount);
                JSONObject userObj = null;

                for (int i = 0; i < userCount; i++) {
                    userObj = users.optJSONObject(i);
                    // Entries whose userID is absent or JSON null are skipped, so the list can be
                    // shorter than the array; for example, five entries with one lacking userID
                    // give four users.
                    if (!userObj.isNull("userID")) {
                        User u = new User();
                        u.setUserId(userObj.getInt("userID"));
                        u.setNickname(userObj.optString("nickName"));
                        u.setIcon35(userObj.optString("icon35"));
                        u.setSex(userObj.optInt("sex"));
                        u.setFlag(userObj.optInt("flag"));
                        u.setIsContactFriend(userObj.optInt("isContactFriend"));
                        userList.add(u);
                    }
                }
                return userList;
            }
        }
        return null;
    }

    /**
     * Assigns currentUser before the null check, so saveLogin(null, ...) clears the current user
     * without touching preferences. Otherwise it writes auto-login data to the app preferences,
     * optionally stores the account and password values, and then writes the profile to the
     * default preferences through saveToPreferences.
     */
    public static void saveLogin(User user, int loginEntry, String account, String psd,
            boolean isRememberPsdSelected, Activity activity) {

        currentUser = user;
        if (user == null || activity == null)
            return;

        SharedPreferences appPrefs = ((QKApplication)activity.getApplication()).getAppPrefs();
        SharedPreferences prefs = ((QKApplication)activity.getApplication()).getDefaultPrefs();

        // Both checks only log: the save continues and stores the empty credentials or -1 as they
        // are.
        if (!user.hasLoginCredentials()) {
            Logger.getInstance().debug("USER", "Empty AutoID or SessionID");
        }

        if (user.getOpenSite() == -1) {
            Logger.getInstance().debug("USER", "open site is not initialized!");
        }

        // canAutoLogin is set to true regardless of whether the credentials are empty. commit
        // writes synchronously and returns only after the store is updated.
        appPrefs
                .edit()
                .putBoolean("canAutoLogin", true)
                .putString("autoLoginAutoID", user.getAutoId())
                .putString("autoLoginSessionID", user.getSessionId())
                .putInt("openSite", user.getOpenSite()).commit();

        String accountKey = null;
        String pseudoKey = null;

        // Entry 0 and entry 1 choose two different key pairs. Entry 2 and any other value leave
        // both keys null, so no account or password is written.
        switch (loginEntry) {
        case 0:
            accountKey = "account_encoded";
            pseudoKey = "password_encoded";
            break;

        case 1:
            accountKey = "weibo_account_encoded";
            pseudoKey = "weibo_password_encoded";
            break;

        case 2:
            break;

        default:
            Logger.getInstance().debug("USER", "Login entry is not initialized!");
            break;
        }

        // The account is written whenever a key pair was chosen. The password is written only when
        // isRememberPsdSelected; when it is not selected, a previously stored password value is
        // left in place because nothing removes it.
        if (accountKey != null && pseudoKey != null) {
            appPrefs.edit().putString(accountKey, ScreenUtil.encryptText(account)).commit();
            if (isRememberPsdSelected) {
                appPrefs.edit().putString(pseudoKey, ScreenUtil.encryptText(psd)).commit();
            }
        }

        saveToPreferences(prefs, user);
    }

    /**
     * Like saveLogin without the credential and account steps: currentUser is assigned even when
     * user is null, and only the default preferences are written.
     */
    public static void saveUser(User user, Activity activity) {
        currentUser = user;
        if (user == null || activity == null)
            return;
        SharedPreferences preferences = ((QKApplication)activity.getApplication()).getDefaultPrefs();
        saveToPreferences(preferences, user);
    }

    public static void setCurrentUser(User user) {
        User.currentUser = user;
    }

    /**
     * All writes go into one editor and are committed together at the end; the return value is
     * commit's result. Optional keys are written only when their source is present, so absent
     * values leave earlier stored values in place. For example, with poiId 0, the user_hometown_*
     * keys keep whatever a previous save stored.
     */
    public static boolean saveToPreferences(SharedPreferences pref, User un) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("user_id", un.getUserId()).putString("user_nickname", un.getNickname())
                .putInt("user_gender", un.getSex()).putInt("user_logo_type", un.getCarrierType());

        // A hometown is stored only for a nonzero poi id, and a null name is stored as "" so the
        // pair is always complete.
        if (un.getPoiId() != 0) {
            String tmp = un.getPoiName();
            if (tmp == null)
                tmp = "";
            editor.putInt("user_hometown_id", un.getPoiId())
                    .putString("user_hometown_name", tmp);
        }

        // The poi id, name and feed id are written together under one gate, matching the single
        // check that loadUserFromPrefs uses to rebuild the last check-in.
        if (un.getLastCheckInPoiId() != 0) {
            String tmp = un.getLastCheckInPoiName();
            if (tmp == null)
                tmp = "";
            editor.putInt("user_last_checkin_poi_id", un.getLastCheckInPoiId())
                .putString("user_last_checkin_poi_name", tmp)
                .putInt("user_last_checkin_feed_id", un.getLastCheckInFeedId());
        }

        if (un.getIcon100() != null)
            editor.putString("user_head_icon_url_100", un.getIcon100());

        if (un.getIcon35() != null)
            editor.putString("user_head_icon_url_35", un.getIcon35());

        // Each push flag is true only when its field equals 1. getPushInfo must be non-null here,
        // which the default value and setPushEnabled provide.
        editor
                .putBoolean("user_is_push_checkin_on", un.getPushInfo().checkIn == 1)
                .putBoolean("user_is_push_comment_on", un.getPushInfo().comment == 1)
                .putBoolean("user_is_push_badge_on", un.getPushInfo().badge == 1)
                .putInt("user_stamp_count", un.getBadges())
                .putInt("user_checkin_count", un.getCheckInCount())
                .putInt("user_mayorships", un.getMayorships())
                .putInt("user_new_private_msg_count", un.getNewPrivateMsgCount())
                .putInt("user_new_system_msg_count", un.getNewSystemMsgCount())
                .putInt("user_new_comment_msg_count", un.getNewCommentMsgCount())
                .putInt("user_req_phone_count", un.getReqPhoneNew())
                .putInt("user_confirm_phone_count", un.getConfirmPhoneNew())
                .putInt("user_msg_count", un.getMsgCount())
                .putInt("user_tips_count", un.getTipsCount())
                .putInt("user_photo_count", un.getPhotoCount())
                .putInt("user_current_exp", un.getCurrentExp())
                .putInt("user_high_exp", un.getHighExp())
                .putInt("user_request_count", un.getRequestCount())
                .putInt("user_is_mobile", un.getIsMobile())
                .putBoolean("is_auto_reg", un.isAutoRegister())
                .putInt("user_order_count", un.getOrderCount())
                .putString("user_order_url", un.getOrderUrl())
                .putInt("user_special_count", un.getSpecialCount())
                .putInt("user_new_share_spec_count", un.getNewShareSpecCount())
                .putInt("user_groupon_count", un.getGrouponCount());

        if (un.getMobile() != null)
            editor.putString("user_mobile_number", un.mobile);

        // A change in the friend total flags both full-data keys. For example, stored 10 and new
        // 12 set both to true; equal counts leave the flags untouched rather than resetting them
        // to false. The new total is stored afterwards, so the comparison uses the old value.
        if (un.getFriends() != null) {
            if (pref.getInt("user_friends_count", 0) != un.getFriends().totalCount) {
                editor.putBoolean("FRIENDS_NEARBY_NEED_FULL_DATA", true);
                editor.putBoolean("FRIENDS_WORLDWIDE_NEED_FULL_DATA", true);
            }

            editor.putInt("user_friends_count", un.getFriends().totalCount);
        }

        if (un.getEmail() != null)
            editor.putString("user_email", un.email);
        if (un.getTel() != null)
            editor.putString("user_tel_number", un.tel);

        // Photos are stored under indexed keys 0..n-1 with the count alongside. An empty or null
        // list writes neither, so earlier count and indexed keys stay as they were. Each element
        // is read as a Photo.
        if (un.getPhotos() != null) {
            int photoNew = un.photos.size();
            if (photoNew > 0) {
                editor.putInt("user_photo_new_count", photoNew);
                for (int i = 0; i < photoNew; i++) {
                    Photo photo = (Photo)un.photos.get(i);
                    editor.putInt("user_photo_new_id" + i, photo.photoId);
                    editor.putInt("user_photo_new_time" + i, photo.time);
                    editor.putInt("user_photo_new_come_from" + i, photo.comeFrom);
                    editor.putString("user_photo_new_small_url" + i, photo.smallImgUrl);
                    editor.putString("user_photo_new_big_url" + i, photo.bigImgUrl);
                    editor.putInt("user_photo_new_target_id" + i, photo.targetId);
                    editor.putInt("user_photo_new_poi_id" + i, photo.poiId);
                    editor.putInt("user_photo_new_user_id" + i, photo.userId);
                    editor.putString("user_photo_new_user_name" + i, photo.nickName);
                }
            }
        }

        // Bind entries use the same indexed layout and the same rule as photos: nothing is written
        // for a null or empty list.
        if (un.getBindInfos() != null) {
            int bindCount = un.bindInfos.size();
            if (bindCount > 0) {
                editor.putInt("user_bind_count", bindCount);

                for (int i = 0; i < bindCount; i++) {
                    BindInfo bi = (BindInfo)un.bindInfos.get(i);
                    editor.putString("user_bind_site" + i, bi.site);
                    editor.putString("user_bind_chname" + i, bi.channelName);
                    editor.putString("user_bind_logo_url" + i, bi.imageUrl);
                    editor.putBoolean("user_bind_is_bind" + i, bi.bound);
                    editor.putBoolean("user_bind_is_sync" + i, bi.enabled);
                    editor.putInt("user_bind_sync" + i, bi.sync);
                }
            }
        }

        return editor.commit();
    }

    /**
     * Clear user related data inside given preferences
     */
    public static boolean clearPreferences(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();

        // Removes the fixed keys that saveToPreferences writes, plus page_dialy_cut_time,
        // get_special_tag_time and page_dialy_cut_result, which are not written in this class. The
        // auto-login and account keys that saveLogin puts in the app preferences are a separate
        // store and are not touched.
        editor.remove("user_id").remove("user_nickname").remove("user_gender")
                .remove("user_hometown_id").remove("user_hometown_name")
                .remove("user_last_checkin_poi_id").remove("user_last_checkin_poi_name").remove("user_last_checkin_feed_id")
                .remove("user_head_icon_url_100").remove("user_head_icon_url_35")
                .remove("user_is_push_checkin_on").remove("user_is_push_comment_on")
                .remove("user_is_push_badge_on").remove("user_stamp_count")
                .remove("user_checkin_count").remove("user_mayorships")
                .remove("user_new_private_msg_count").remove("user_new_system_msg_count")
                .remove("user_new_comment_msg_count").remove("user_req_phone_count")
                .remove("user_confirm_phone_count").remove("user_msg_count")
                .remove("user_tips_count").remove("user_photo_count").remove("user_current_exp")
                .remove("user_high_exp").remove("user_request_count").remove("user_is_mobile")
                .remove("user_mobile_number").remove("user_friends_count").remove("user_email")
                .remove("user_tel_number").remove("is_auto_reg").remove("user_logo_type")
                .remove("user_order_count").remove("user_order_url")
                .remove("user_special_count").remove("user_new_share_spec_count")
                .remove("user_groupon_count").remove("page_dialy_cut_time")
                .remove("get_special_tag_time").remove("page_dialy_cut_result");

        // The stored count is read from pref itself, because the removals above are only queued in
        // the editor until commit. For example, a stored count of 3 removes the photo keys with
        // suffixes 0, 1 and 2.
        int photoNew = pref.getInt("user_photo_new_count", 0);
        if (photoNew > 0) {
            for (int i = 0; i < photoNew; i++) {
                editor.remove("user_photo_new_id" + i).remove("user_photo_new_time" + i)
                        .remove("user_photo_new_come_from" + i)
                        .remove("user_photo_new_small_url" + i)
                        .remove("user_photo_new_big_url" + i)
                        .remove("user_photo_new_target_id" + i)
                        .remove("user_photo_new_poi_id" + i)
                        .remove("user_photo_new_user_id" + i)
                        .remove("user_photo_new_user_name" + i);
            }
        }
        // The count key is removed even when it was 0 or absent, which is harmless.
        editor.remove("user_photo_new_count");

        int bindCount = pref.getInt("user_bind_count", 0);
        if (bindCount > 0) {
            for (int i = 0; i < bindCount; i++) {
                editor.remove("user_bind_site" + i).remove("user_bind_chname" + i)
                        .remove("user_bind_logo_url" + i).remove("user_bind_is_bind" + i)
                        .remove("user_bind_is_sync" + i).remove("user_bind_sync" + i);
            }
        }
        editor.remove("user_bind_count");
        return editor.commit();
    }

    /**
     * The activity's application must be a QKApplication; the cast supplies both the app store and
     * the default store.
     */
    public static User loadUserFromActivity(Activity activity) {
        return loadUserFromPrefs(
                ((QKApplication)activity.getApplication()).getAppPrefs(),
                ((QKApplication)activity.getApplication()).getDefaultPrefs());
    }

    /**
     * Same as loadUserFromActivity, reached through a Service's application object.
     */
    public static User loadUserFromService(Service service) {
        return loadUserFromPrefs(
                ((QKApplication)service.getApplication()).getAppPrefs(),
                ((QKApplication)service.getApplication()).getDefaultPrefs());
    }

    /**
     * Returns null, leaving currentUser unchanged, when user_id is 0 or absent. Otherwise it
     * rebuilds the profile and makes it the current user. autoLoginAutoID and autoLoginSessionID
     * are not read here, so hasLoginCredentials returns false on the result. Missing strings
     * default to "", not null.
     */
    private static User loadUserFromPrefs(SharedPreferences appPrefs, SharedPreferences defaultPrefs) {
        User user = new User();
        // openSite comes from the app store with a default of 0, not -1. It is read before the
        // user id check and is discarded with the object when that check fails.
        user.setOpenSite(appPrefs.getInt("openSite", 0));

        int userId = defaultPrefs.getInt("user_id", 0);
        int poiId = defaultPrefs.getInt("user_hometown_id", 0);

        if (userId != 0) {
            user.setUserId(userId);
            user.setPoiId(poiId);

            String userNickname = defaultPrefs.getString("user_nickname", "");
            user.setNickname(userNickname);
            user.setSex(defaultPrefs.getInt("user_gender", 0));

            // hometown name
            String hometownName = defaultPrefs.getString("user_hometown_name", "");
            user.setPoiName(hometownName);

            // last checkin location info
            int lastCheckInPoiId = defaultPrefs.getInt("user_last_checkin_poi_id", 0);
            // Rebuilt only for a nonzero poi id, mirroring the gate in saveToPreferences. The time
            // field is not stored, so info.time keeps its default.
            if (lastCheckInPoiId != 0) {
                LastCheckInInfo info = new LastCheckInInfo();
                info.poiId = lastCheckInPoiId;
                info.poiName = defaultPrefs.getString("user_last_checkin_poi_name", "");
                info.feedId = defaultPrefs.getInt("user_last_checkin_feed_id", 0);
                user.setLastCheckIn(info);
            }

            String userIcon100 = defaultPrefs.getString("user_head_icon_url_100", "");
            user.setIcon100(userIcon100);

            String userIcon35 = defaultPrefs.getString("user_head_icon_url_35", "");
            user.setIcon35(userIcon35);

            // all push settings
            user.setPushEnabled(1,
                    defaultPrefs.getBoolean("user_is_push_checkin_on", false));
            // Each stored boolean becomes 1 or 0 in pushInfo through the type numbers 1, 2 and 3.
            user.setPushEnabled(2,
                    defaultPrefs.getBoolean("user_is_push_comment_on", false));
            user.setPushEnabled(3,
                    defaultPrefs.getBoolean("user_is_push_badge_on", false));
            user.setCheckInCount(defaultPrefs.getInt("user_checkin_count", 0));
            user.setBadges(defaultPrefs.getInt("user_stamp_count", 0));
            user.setMayorships(defaultPrefs.getInt("user_mayorships", 0));

            user.setTipsCount(defaultPrefs.getInt("user_tips_count", 0));
            user.setPhotoCount(defaultPrefs.getInt("user_photo_count", 0));
            int photoNew = defaultPrefs.getInt("user_photo_new_count", 0);

            // The list exists only when the stored count is positive, so photos stays null for 0.
            // The loop does not run in that case, so add is never called on a null list.
            if(photoNew > 0) {
                user.photos = new ArrayList(photoNew);
            }
            for (int i = 0; i < photoNew; i++) {
                Photo photo = new Photo();
                photo.photoId = defaultPrefs.getInt("user_photo_new_id" + i, 0);
                photo.time = defaultPrefs.getInt("user_photo_new_time" + i, 0);
                photo.comeFrom = defaultPrefs.getInt("user_photo_new_come_from" + i, 0);
                photo.smallImgUrl = defaultPrefs.getString("user_photo_new_small_url" + i, "");
                photo.bigImgUrl = defaultPrefs.getString("user_photo_new_big_url" + i, "");
                photo.targetId = defaultPrefs.getInt("user_photo_new_target_id" + i, 0);
                photo.poiId = defaultPrefs.getInt("user_photo_new_poi_id" + i, 0);
                photo.userId = defaultPrefs.getInt("user_photo_new_user_id" + i, 0);
                photo.nickName = defaultPrefs.getString("user_photo_new_user_name" + i, "");

                user.photos.add(photo);
            }

            user.setNewPrivateMsgCount(defaultPrefs.getInt("user_new_private_msg_count", 0));
            user.setNewSystemMsgCount(defaultPrefs.getInt("user_new_system_msg_count", 0));
            user.setNewCommentMsgCount(defaultPrefs.getInt("user_new_comment_msg_count", 0));
            user.setMsgCount(defaultPrefs.getInt("user_msg_count", 0));
            user.setReqPhoneNew(defaultPrefs.getInt("user_req_phone_count", 0));
            user.setConfirmPhoneNew(defaultPrefs.getInt("user_confirm_phone_count", 0));
            user.setCurrentExp(defaultPrefs.getInt("user_current_exp", 0));
            user.setHighExp(defaultPrefs.getInt("user_high_exp", 0));
            user.setRequestCount(defaultPrefs.getInt("user_request_count", 0));

            String email = defaultPrefs.getString("user_email", "");
            user.setEmail(email);

            String tel = defaultPrefs.getString("user_tel_number", "");
            user.setTel(tel);

            user.setCarrierType(defaultPrefs.getInt("user_logo_type", 0));

            // Only the total is restored, and only when positive, so getFriends returns null for a
            // stored count of 0.
            int totalFriends = defaultPrefs.getInt("user_friends_count", 0);
            if (totalFriends > 0) {
                Friends friends = new Friends();
                friends.totalCount = totalFriends;
                user.setFriends(friends);
            }

            user.setIsMobile(defaultPrefs.getInt("user_is_mobile", 0));
            user.setAutoRegister(defaultPrefs.getBoolean("is_auto_reg", false));
            user.setMobile(defaultPrefs.getString("user_mobile_number", ""));

            // Restores bind entries from the indexed keys. Missing keys default to "", false or 0,
            // so a count larger than the stored entries yields placeholder entries rather than an
            // error.
            int bindCount = defaultPrefs.getInt("user_bind_count", 0);
            if (bindCount > 0) {
                user.bindInfos = new ArrayList(bindCount);
                for (int i = 0; i < bindCount; i++) {
                    BindInfo bi = new BindInfo();
                    bi.site = defaultPrefs.getString("user_bind_site" + i, "");
                    bi.channelName = defaultPrefs.getString("user_bind_chname" + i, "");
                    bi.imageUrl = defaultPrefs.getString("user_bind_logo_url" + i, "");
                    bi.bound = defaultPrefs.getBoolean("user_bind_is_bind" + i, false);
                    bi.enabled = defaultPrefs.getBoolean("user_bind_is_sync" + i, false);
                    bi.sync = defaultPrefs.getInt("user_bind_sync" + i, 0);
                    user.bindInfos.add(bi);
                }
            }

            user.setOrderCount(defaultPrefs.getInt("user_order_count", 0));
            user.setOrderUrl(defaultPrefs.getString("user_order_url", ""));
            user.setSpecialCount(defaultPrefs.getInt("user_special_count", 0));
            user.setNewShareSpecCount(defaultPrefs.getInt("user_new_share_spec_count", 0));
            user.setGrouponCount(defaultPrefs.getInt("user_groupon_count", 0));

            // The loaded user becomes current only on this success path.
            setCurrentUser(user);
        } else {
            user = null;
        }

        return user;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static boolean hasCurrentUser() {
        return currentUser != null;
    }

    /**
     * True only when a user is set and isMobile is exactly 1.
     */
    public static boolean isCurrentUserMobile() {
        return hasCurrentUser() && currentUser.getIsMobile() == 1;
    }

    public static String getCurrentMobile() {
        return hasCurrentUser() ? currentUser.getMobile() : null;
    }

    public static int getCurrentUserId() {
        return hasCurrentUser() ? currentUser.getUserId() : 0;
    }

    /**
     * Nickname, icon and email fall back to "" without a user, while getCurrentMobile and
     * getCurrentBindInfos fall back to null.
     */
    public static String getCurrentNickname() {
        return hasCurrentUser() ? currentUser.getNickname() : "";
    }

    public static String getCurrentIcon35() {
        return hasCurrentUser() ? currentUser.getIcon35() : "";
    }

    /**
     * Like the other update* methods: it changes the in-memory value and commits that single key
     * through the static application context. Without a current user nothing is stored, not even
     * to preferences.
     */
    public static void updateIcon35(String icon35) {
        if (hasCurrentUser()) {
            currentUser.setIcon35(icon35);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putString("user_head_icon_url_35", icon35).commit();
        }
    }

    public static void updateMobile(String mobile) {
        if (hasCurrentUser()) {
            currentUser.setMobile(mobile);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putString("user_mobile_number", mobile).commit();
        }
    }

    public static String getCurrentIcon100() {
        return hasCurrentUser() ? currentUser.getIcon100() : "";
    }

    public static void updateIcon100(String icon100) {
        if (hasCurrentUser()) {
            currentUser.setIcon100(icon100);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putString("user_head_icon_url_100", icon100).commit();
        }
    }

    public static int getCurrentCheckInCount() {
        return hasCurrentUser() ? currentUser.getCheckInCount() : 0;
    }

    public static void updateCheckInCount(int count) {
        if (hasCurrentUser()) {
            currentUser.setCheckInCount(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_checkin_count", count).commit();
        }
    }

    /**
     * For user 42 this yields "&curUserID=42"; with no current user it yields "&curUserID=0".
     */
    public static String getUserIdQueryParam() {
        return "&curUserID=" + getCurrentUserId();
    }

    public static ArrayList getCurrentBindInfos() {
        return hasCurrentUser() ? currentUser.getBindInfos() : null;
    }

    public static String getCurrentIntroduction() {
        return hasCurrentUser() ? currentUser.getIntroduction() : "";
    }

    /**
     * The list is stored on the current user. Preferences are rewritten only when it has entries,
     * so an empty list leaves the earlier stored bind keys. If the new list is shorter, keys
     * beyond the new count remain but the lower stored count keeps loadUserFromPrefs from reading
     * them.
     */
    public static void updateBindInfos(ArrayList bindInfos) {
        if (hasCurrentUser()) {
            currentUser.setBindInfos(bindInfos);

            int bindCount = currentUser.getBindInfos().size();
            if (bindCount > 0) {
                SharedPreferences.Editor editor = ((QKApplication)QKApplication.getAppContext())
                        .getDefaultPrefs().edit();
                    editor.putInt("user_bind_count", bindCount);

                    for (int i = 0; i < bindCount; i++) {
                        BindInfo bi = (BindInfo)currentUser.getBindInfos().get(i);
                        editor.putString("user_bind_site" + i, bi.site);
                        editor.putString("user_bind_chname" + i, bi.channelName);
                        editor.putString("user_bind_logo_url" + i, bi.imageUrl);
                        editor.putBoolean("user_bind_is_bind" + i, bi.bound);
                        editor.putBoolean("user_bind_is_sync" + i, bi.enabled);
                        editor.putInt("user_bind_sync" + i, bi.sync);
                    }
                    editor.commit();
            }
        }
    }

    public static void updateNewSystemMsgCount(int count) {
        if (hasCurrentUser()) {
            currentUser.setNewSystemMsgCount(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_new_system_msg_count", count).commit();
        }
    }

    public static void updateNewPrivateMsgCount(int count) {
        if (hasCurrentUser()) {
            currentUser.setNewPrivateMsgCount(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_new_private_msg_count", count).commit();
        }
    }

    public static void updateNewCommentMsgCount(int count) {
        if (hasCurrentUser()) {
            currentUser.setNewCommentMsgCount(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_new_comment_msg_count", count).commit();
        }
    }

    public static void updateRequestCount(int count) {
        if (hasCurrentUser()) {
            currentUser.setRequestCount(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_request_count", count).commit();
        }
    }

    public static void updateReqPhoneNew(int count) {
        if (hasCurrentUser()) {
            currentUser.setReqPhoneNew(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_req_phone_count", count).commit();
        }
    }

    public static void updateConfirmPhoneNew(int count) {
        if (hasCurrentUser()) {
            currentUser.setConfirmPhoneNew(count);
            ((QKApplication)QKApplication.getAppContext()).getDefaultPrefs().edit()
                    .putInt("user_confirm_phone_count", count).commit();
        }
    }

    public static int getCurrentNewPrivateMsgCount() {
        return hasCurrentUser() ? currentUser.getNewPrivateMsgCount() : 0;
    }

    public static int getCurrentNewSystemMsgCount() {
        return hasCurrentUser() ? currentUser.getNewSystemMsgCount() : 0;
    }

    public static int getCurrentNewCommentMsgCount() {
        return hasCurrentUser() ? currentUser.getNewCommentMsgCount() : 0;
    }

    public static int getCurrentRequestCount() {
        return hasCurrentUser() ? currentUser.getRequestCount() : 0;
    }

    public static int getCurrentReqPhoneNew() {
        return hasCurrentUser() ? currentUser.getReqPhoneNew() : 0;
    }

    public static int getCurrentConfirmPhoneNew() {
        return hasCurrentUser() ? currentUser.getConfirmPhoneNew() : 0;
    }

    public static String getCurrentEmail() {
        return hasCurrentUser() ? currentUser.getEmail() : "";
    }

    /**
     * Acts only with a current user, a positive poi id and a non-empty name. The timestamp is kept
     * in memory only, since no preference key is written for it. The caller's editor is committed
     * here, so any edits already queued in it are stored as well.
     */
    public static void saveLastCheckIn(int poiId, String poiName, int feedId, SharedPreferences.Editor editor) {
        if (hasCurrentUser() && poiId > 0 && !TextUtils.isEmpty(poiName)) {
            // save as current user info
            LastCheckInInfo info = new LastCheckInInfo();
            info.poiId = poiId;
            info.poiName = poiName;
            info.feedId = feedId;
            // Milliseconds divided by 1000 give whole seconds since the epoch, truncated to an
            // int.
            info.time = (int)(System.currentTimeMillis() / 1000L);
            currentUser.setLastCheckIn(info);

            // save to preferences
            editor.putInt("user_last_checkin_poi_id", poiId)
                    .putString("user_last_checkin_poi_name", poiName)
                    .putInt("user_last_checkin_feed_id", feedId).commit();
        }
    }
}
