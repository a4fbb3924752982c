/*
 * Turns feed entries from server JSON into Dynamic objects and back. fromJSON fills one entry
 * field by field and, when an atList is present, builds formattedMsg through formatAtMessage.
 * listFromJSON and checkInListFromJSON apply fromJSON to arrays, while fromPush builds a sparse
 * entry from a push payload that uses other key names. toJSONArray writes most fields back under
 * the keys fromJSON reads, so a saved list can be fed to fromJSON again. Every method is static
 * and keeps no state between calls.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Dynamic extends BaseResult implements Serializable {
    // 动态id
    public int feedId = 0;
    // 动态发布时间
    public int time = 0;
    // 地点id
    public int poiId = 0;
    // 地点名
    public String poiName = null;
    // 地点详细地址
    public String address = "";
    // 动态二级分类id
    public int typeId = 0;
    // 动态三级子分类id
    public int subTypeId = 0;
    // 动态三级分类后的一级或二级分类id
    public int lastTypeId = 0;
    // 动态特殊标记
    public int flag = 0;
    // 动态消息类型
    public int type = 0;
    // 签到动态内容
    public String msg = null;

    /**
     * Holds AtInfo entries parsed from the atList array. It stays null when the key is missing,
     * but becomes an empty list when the array has no usable entries.
     */
    public ArrayList atList = null;
    // 格式化内容
    public String formattedMsg = null;
    // 评论数
    public int cmtCount = 0;
    // 有图片的评论数
    public int picCount = 0;
    // 来源
    public int source = 0;
    // 用户发布动态的id
    public int userId = 0;
    // 用户昵称
    public String nickName = null;
    // 用户头像
    public String icon35 = null;
    // 动态距离
    public int distance = 0;
    // 图片id
    public int photoId = 0;
    // 小号图片url
    public String smallImgUrl = "";
    // 中号图片url
    public String midImgUrl = "";
    // 大号图片url
    public String bigImgUrl = "";
    // 同城标记
    public int sameCity = 0;
    // 签到纬度
    public double latitude = 0;
    // 签到经度
    public double longitude = 0;
    // 新消息推送标志
    public int pushFlag = 0;
    // 是否与用户关注的联系人有关，比如这个动态是不是用户关注的联系人打的签到
    public int isContactFriend = 0;
    // 标志这个动态是否带有活动信息
    public int hasEvent = 0;
    // 活动标题
    public String eventTitle = null;
    // 是本用户的签到
    public int isOwner = 0;
    // 省份
    public String province = "";
    // 城市
    public String city = "";
    // 签到信息
    public CheckInInfoForDynamic checkInInfo = null;
    // 可解锁的里程碑
    public String unlockSpecial = null;
    // 是否是特卖
    public boolean isMall = false;
    // 特卖信息
    public Special specialInfo = null;
    // 动态跳转url
    public String url = null;
    // 活动跳转名称
    public String actName = null;
    // 活动描述
    public String actDesc = null;
    // 活动小图地址
    public String actImgUrl = null;

    /**
     * Returns null for a null object or for one without a feedID key. Any other missing key leaves
     * its int at 0 and its string empty, because optInt and optString fall back to those values.
     * String fields that default to null, such as poiName and msg, are therefore empty rather than
     * null after parsing.
     */
    public static Dynamic fromJSON(JSONObject jsonObj) throws JSONException {
        if (jsonObj == null) {
            Logger.getInstance().debug("Dynamic", "getDynamicFromJSon: jsonObj is null");
            return null;
        }
        if (!jsonObj.has("feedID")) {
            Logger.getInstance().debug("Dynamic", "getDynamicFromJSon: jsonObj hasn't feedID");
            return null;
        }

        Dynamic dynamic = new Dynamic();
        dynamic.feedId = jsonObj.optInt("feedID");
        dynamic.time = jsonObj.optInt("time");
        dynamic.poiId = jsonObj.optInt("poiID");
        dynamic.poiName = jsonObj.optString("poiName");
        dynamic.address = jsonObj.optString("address");
        dynamic.typeId = jsonObj.optInt("typeID");
        dynamic.subTypeId = jsonObj.optInt("subTypeID");
        dynamic.lastTypeId = jsonObj.optInt("lastTypeID");
        dynamic.flag = jsonObj.optInt("flag");
        dynamic.type = jsonObj.optInt("type");
        dynamic.msg = jsonObj.optString("msg");
        dynamic.cmtCount = jsonObj.optInt("cmtCount");
        dynamic.picCount = jsonObj.optInt("picCount");
        dynamic.source = jsonObj.optInt("source");
        dynamic.userId = jsonObj.optInt("userID");
        dynamic.nickName = jsonObj.optString("nickName");
        dynamic.icon35 = jsonObj.optString("icon35");
        dynamic.distance = jsonObj.optInt("distance");
        dynamic.photoId = jsonObj.optInt("photoID");
        dynamic.smallImgUrl = jsonObj.optString("smallImgUrl");
        dynamic.midImgUrl = jsonObj.optString("midImgUrl");
        dynamic.bigImgUrl = jsonObj.optString("bigImgUrl");
        dynamic.sameCity = jsonObj.optInt("sameCity");

        // optDouble yields NaN for a missing key, so the isNull guard keeps the 0 default when lat
        // is absent or JSON null instead of storing NaN; lng is handled the same way.
        if (!jsonObj.isNull("lat")) {
            dynamic.latitude = jsonObj.optDouble("lat");
        }
        if (!jsonObj.isNull("lng")) {
            dynamic.longitude = jsonObj.optDouble("lng");
        }
        dynamic.isContactFriend = jsonObj.optInt("isContactFriend");
        dynamic.isOwner = jsonObj.optInt("isOwner");
        dynamic.province = jsonObj.optString("province");
        dynamic.city = jsonObj.optString("city");
        dynamic.unlockSpecial = jsonObj.optString("unlockSpecial");
        // Only the value 1 counts as true; 0, 2 or a missing key all give false. toJSONArray
        // writes the flag back as 1 or 0.
        dynamic.isMall = jsonObj.optInt("isMall") == 1 ? true : false;

        // specialInfo stays null unless the key holds an object, which Special.parseDetail then
        // parses.
        JSONObject specialData = jsonObj.optJSONObject("specialInfo");
        if (specialData != null) {
            dynamic.specialInfo = Special.parseDetail(specialData);
        }
        dynamic.url = jsonObj.optString("url");
        dynamic.actName = jsonObj.optString("actName");
        dynamic.actDesc = jsonObj.optString("actDesc");
        dynamic.actImgUrl = jsonObj.optString("actImgUrl");
        // hasEvent reflects only whether an eventInfo object exists. An empty object still sets it
        // to 1 with an empty eventTitle, and toJSONArray writes an eventInfo object back whenever
        // hasEvent is non-zero.
        JSONObject eventInfo = jsonObj.optJSONObject("eventInfo");
        if (eventInfo == null) {
            dynamic.hasEvent = 0;
        } else {
            dynamic.hasEvent = 1;
            dynamic.eventTitle = eventInfo.optString("eventTitle");
        }

        // Entries for which AtInfo.fromJson returns null are dropped. formattedMsg is built only
        // when at least one entry survives, with forCmt false so it is plain text. For example,
        // msg "hi [a]" with an entry named Ann whose replaceToken is "[a]" becomes "hi @Ann ".
        JSONArray atListArr = jsonObj.optJSONArray("atList");
        if (atListArr != null) {
            int count = atListArr.length();
            ArrayList atList = new ArrayList();
            for (int i = 0; i < count; i++) {
                JSONObject json = atListArr.optJSONObject(i);
                AtInfo info = AtInfo.fromJson(json);
                if (info != null) {
                    atList.add(info);
                }
            }

            dynamic.atList = atList;
            if (atList.size() > 0) {
                dynamic.formattedMsg = formatAtMessage(dynamic.msg, atList, false);
            }
        }
        // Check-in details are read by passing the whole entry object, not a nested member, to
        // CheckInInfoForDynamic.fromJson.
        dynamic.checkInInfo = CheckInInfoForDynamic.fromJson(jsonObj);
        return dynamic;
    }

    /**
     * Returns null when msg_id is missing or not positive. Only feedId, nickName, poiId, poiName
     * and type are filled; type comes from the mt key. pushFlag is set to 1, and this is the only
     * method here that sets it. All other fields keep their defaults.
     */
    public static Dynamic fromPush(JSONObject jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance().debug("Dynamic", "parseFromPush: jsonObj is null");
            return null;
        }

        int msgId = jsonObj.optInt("msg_id");
        if (msgId <= 0) {
            return null;
        }

        Dynamic dynamic = new Dynamic();
        dynamic.feedId = msgId;
        dynamic.nickName = jsonObj.optString("nick_name");
        dynamic.poiId = jsonObj.optInt("poi_id");
        dynamic.poiName = jsonObj.optString("poi_name");
        dynamic.type = jsonObj.optInt("mt");
        dynamic.pushFlag = 1;

        return dynamic;
    }

    /**
     * 获得动态列表
     */
    public static ArrayList listFromJSON(JSONArray jsonObj) throws JSONException {
        // Entries that are not objects or that lack feedID are skipped. An empty array, or one
        // where nothing parses, returns null rather than an empty list, so callers must check for
        // null.
        if (jsonObj == null) {
            Logger.getInstance().debug("Dynamic", "getDynamicListFromJson jsonObj is null");
            return null;
        }

        int count = jsonObj.length();
        ArrayList list = new ArrayList();
        for (int i = 0; i < count; i++) {
            Dynamic dynamic = Dynamic.fromJSON(jsonObj.optJSONObject(i));
            if (dynamic != null) {
                list.add(dynamic);
            }
        }

        return list != null && list.size() > 0 ? list : null;
    }

    /**
     * 获取签到动态列表
     */
    public static ArrayList checkInListFromJSON(JSONObject jsonRoot, boolean[] hasNext) throws JSONException {
        // jsonRoot must be non-null. Returns null when data or data.checkIns is missing; otherwise
        // returns the parsed list, which, unlike listFromJSON, may be empty.
        JSONObject data = jsonRoot.optJSONObject("data");
        if (data != null) {
            JSONArray jsonArr = data.optJSONArray("checkIns");
            if (jsonArr != null) {
                // hasNext needs at least one slot. The flag is read from the root rather than from
                // data, and it is written only when checkIns exists, so on a null return the
                // caller's value stays unchanged.
                hasNext[0] = jsonRoot.optInt("hasNext") == 1;
                int count = jsonArr.length();
                ArrayList list = new ArrayList();
                for (int i = 0; i < count; i++) {
                    Dynamic dynamic = Dynamic.fromJSON(jsonArr.optJSONObject(i));
                    if (dynamic != null) {
                        list.add(dynamic);
                    }
                }

                return list;
            }
        }

        return null;
    }

    /**
     * ArrayList<Dynamic> -> JSONArray
     */
    public static JSONArray toJSONArray(ArrayList list) throws JSONException {
        // Null or empty input returns null. Each entry must be a Dynamic or null; anything else
        // makes the cast throw ClassCastException.
        if (list != null && list.size() > 0) {
            JSONArray arr = new JSONArray();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Dynamic dynamic = (Dynamic) list.get(i);

                // json stays null for a null entry and is still passed to arr.put.
                JSONObject json = null;
                if (dynamic != null) {
                    json = new JSONObject();
                    // Numeric fields are always written, including zeros. Null or empty strings
                    // are left out, and fromJSON reads those missing keys back as empty strings.
                    json.put("feedID", dynamic.feedId);
                    json.put("time", dynamic.time);
                    json.put("poiID", dynamic.poiId);
                    if (!TextUtils.isEmpty(dynamic.poiName)) {
                        json.put("poiName", dynamic.poiName);
                    }
                    if (!TextUtils.isEmpty(dynamic.address)) {
                        json.put("address", dynamic.address);
                    }
                    json.put("typeID", dynamic.typeId);
                    json.put("subTypeID", dynamic.subTypeId);
                    json.put("lastTypeID", dynamic.lastTypeId);
                    json.put("flag", dynamic.flag);
                    json.put("type", dynamic.type);
                    if (!TextUtils.isEmpty(dynamic.msg)) {
                        json.put("msg", dynamic.msg);
                    }
                    json.put("cmtCount", dynamic.cmtCount);
                    json.put("picCount", dynamic.picCount);
                    json.put("source", dynamic.source);
                    json.put("userID", dynamic.userId);
                    if (!TextUtils.isEmpty(dynamic.nickName)) {
                        json.put("nickName", dynamic.nickName);
                    }
                    if (!TextUtils.isEmpty(dynamic.icon35)) {
                        json.put("icon35", dynamic.icon35);
                    }
                    json.put("distance", dynamic.distance);
                    json.put("photoID", dynamic.photoId);
                    if (!TextUtils.isEmpty(dynamic.smallImgUrl)) {
                        json.put("smallImgUrl", dynamic.smallImgUrl);
                    }
                    if (!TextUtils.isEmpty(dynamic.midImgUrl)) {
                        json.put("midImgUrl", dynamic.midImgUrl);
                    }
                    if (!TextUtils.isEmpty(dynamic.bigImgUrl)) {
                        json.put("bigImgUrl", dynamic.bigImgUrl);
                    }
                    json.put("sameCity", dynamic.sameCity);
                    // lat and lng are written even when 0, so fromJSON reads them back as 0.
                    json.put("lat", dynamic.latitude);
                    json.put("lng", dynamic.longitude);
                    json.put("isContactFriend", dynamic.isContactFriend);
                    json.put("isOwner", dynamic.isOwner);
                    if (dynamic.hasEvent != 0) {
                        JSONObject eventJson = new JSONObject();
                        if (!TextUtils.isEmpty(dynamic.eventTitle)) {
                            eventJson.putOpt("eventTitle", dynamic.eventTitle);
                        }
                        json.putOpt("eventInfo", eventJson);
                    }
                    if (!TextUtils.isEmpty(dynamic.province)) {
                        json.putOpt("province", dynamic.province);
                    }
                    if (!TextUtils.isEmpty(dynamic.city)) {
                        json.putOpt("city", dynamic.city);
                    }
                    // Check-in info is nested under the checkInfo key, and only when
                    // CheckInInfoForDynamic.toJson yields a non-empty object.
                    if (dynamic.checkInInfo != null) {
                        JSONObject checkInInfoJson = CheckInInfoForDynamic.toJson(dynamic.checkInInfo);
                        if (checkInInfoJson != null && checkInInfoJson.length() > 0) {
                            json.putOpt("checkInfo", checkInInfoJson);
                        }
                    }
                    if(!TextUtils.isEmpty(dynamic.unlockSpecial)){
                    	json.putOpt("unlockSpecial", dynamic.unlockSpecial);
                    }

                    if (dynamic.isMall) {
                        json.putOpt("isMall", 1);
                    } else {
                        json.putOpt("isMall", 0);
                    }

                    // The special is written through Special.toBriefJson and left out when that
                    // call returns null.
                    if (dynamic.specialInfo != null) {
                        JSONObject specialInfoJson = Special.toBriefJson(dynamic.specialInfo);
                        if (specialInfoJson != null) {
                            json.putOpt("specialInfo", specialInfoJson);
                        }
                    }

                    // atList, formattedMsg and pushFlag are never written, so a list saved here
                    // and parsed again has no formattedMsg and has pushFlag 0.
                    if (!TextUtils.isEmpty(dynamic.actName)) {
                        json.putOpt("actName", dynamic.actName);
                    }
                    if (!TextUtils.isEmpty(dynamic.actDesc)) {
                        json.putOpt("actDesc", dynamic.actDesc);
                    }
                    if (!TextUtils.isEmpty(dynamic.actImgUrl)) {
                        json.putOpt("actImgUrl", dynamic.actImgUrl);
                    }

                    if (!TextUtils.isEmpty(dynamic.url)) {
                        json.putOpt("url", dynamic.url);
                    }
                }

                arr.put(json);
            }

            return arr != null && arr.length() > 0 ? arr : null;
        }

        return null;
    }

    /**
     * 将内容中的@标记替换为被@用户的昵称，forCmt 为真时生成链接
     */
    public static String formatAtMessage(String content, ArrayList atList, boolean forCmt) {
        // Null or empty content, or a null list, returns content unchanged. Every entry must be a
        // non-null AtInfo. replaceToken is matched as plain text and atMsg is copied literally,
        // so metacharacters in the token, or "$" and "\" in a name, are not interpreted.
        if (TextUtils.isEmpty(content) || atList == null) {
            return content;
        }

        // Tokens are replaced in list order over text that is already rewritten, and each replace
        // covers every occurrence. A later token that appears inside an inserted name is therefore
        // replaced as well.
        int size = atList.size();
        for (int i = 0; i < size; i++) {
            AtInfo info = (AtInfo) atList.get(i);
            String atMsg = "";
            // An id of 0 or below, or forCmt false, gives plain text. Otherwise the result is a
            // link whose href joins id and name with "#"; for example, id 7 and name Ann give <a
            // href="7#Ann">@Ann </a>.
            if (info.id <= 0 || !forCmt) {
                atMsg = "@" + info.name + " ";
            } else {
                // href
                atMsg = "<a href=\"" + info.id + "#" + info.name + "\">@" + info.name + " " + "</a>";
            }
            content = content.replace(info.replaceToken, atMsg);
        }

        return content;
    }
}
