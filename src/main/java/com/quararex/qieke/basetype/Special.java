/*
 * Models an offer record received from the server and converts it between JSON and objects.
 * parseBrief and parseProduct fill a handful of fields from compact keys. parseDetail fills the
 * full record from camelCase keys, and parseList uses it for each element of data.specials.
 * toBriefJson writes a subset back using parseDetail's key names, and toProductJson uses the same
 * keys that parseProduct reads. The type constants drive the icon and title resource lookups, and
 * copyFrom copies one record over another field by field.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import com.quararex.uvanmobile.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.TextCleaner;

public class Special extends BaseResult implements Serializable {
    public int specialId = 0;
    public int type = 0;
    public String title = null;
    public boolean haveChild = false;
    public int brandId = 0;
    public String content = null;
    public int unlocked = 0;
    public String redirectUrl = null;
    public int time = 0;
    /**
     * Stays -2.0, as does nowPrice, when the detail JSON lacks the key or holds null, because
     * parseDetail assigns prices only when present; parseBrief and parseProduct never set them.
     */
    public double originalPrice = -2.0d;
    public double nowPrice = -2.0d;
    public String address;
    public String bigImgUrl = null;
    public String imgUrl = null;
    public String source = null;
    public String unlockCondition = null;
    public String remark = null;
    public String useWay;
    public int useType;
    /**
     * Keeps 1 in records built by parseBrief or parseProduct. parseDetail sets 2 when the key is
     * missing or null.
     */
    public int isCanUse = 1;
    public int checkMode = 0;
    public String statInfo = null;
    public int canBuy = 0;
    /**
     * Starts at 1, but parseDetail overwrites it with 0 when the key is missing.
     */
    public int status = 1;
    public int poiId = 0;
    public String poiName = null;
    public int subTypeId = 0;
    public double lat = 0.0d;
    public double lng = 0.0d;
    /**
     * -1 means unknown. parseDetail keeps -1 as the fallback for a missing or non-numeric
     * distance.
     */
    public int distance = -1;
    public int template = 0;
    public int collected = 0;
    public int recommend = 0;
    public int totalCount = 0;
    public int sellCount = 0;
    public int recommendCount = 0;
    public int recommendFriendCount = 0;
    public String typeName = null;
    public boolean haveDetail = false;
    public int campaignId;
    public int startTime = 0;
    public int endTime = 0;
    public int useStartTime = 0;
    public int useEndTime = 0;
    public boolean isMall = false;
    public boolean isLimited = false;
    public boolean needPrint = false;
    public String imgUrl32 = null;
    public String sourceUrl = null;
    public String wapUrl = null;
    public String webUrl = null;
    public String useContent = null;
    public boolean needSendMsg = false;
    public int poiCount = 0;
    public String detail = null;
    public String useLimit = null;
    public String noticeUrl = null;
    public String dimBarcodeUrl = null;
    public int rank = 0;
    public String defContent = null;

    /**
     * Reads the compact snake_case form and sets only nine fields, with the short key r filling
     * rank. All other fields keep their declared defaults, such as distance -1 and isCanUse 1.
     * Null input returns null.
     */
    public static Special parseBrief(JSONObject json) {
        Special specialObj = null;


        do {
            if (json == null)
                break;
            specialObj = new Special();

            specialObj.specialId = json.optInt("special_id");
            specialObj.type = json.optInt("type");
            specialObj.title = TextCleaner.removeNewlines(json.optString("title"));
            specialObj.haveChild = (json.optInt("have_child") == 1);
            specialObj.template = json.optInt("template");
            specialObj.poiId = json.optInt("poi_id");
            specialObj.poiName = json.optString("poi_name");
            specialObj.isMall = (json.optInt("is_mall") == 1);
            specialObj.rank = json.optInt("r");
        } while (false);

        return specialObj;
    }

    /**
     * Reads the full camelCase record; null input returns null. It does not read isLimited or
     * rank, which keep their defaults. It is declared to throw JSONException only because isCanUse
     * is read with getInt, which throws when the value cannot be turned into an int.
     */
    public static Special parseDetail(JSONObject json) throws JSONException {
        Special specialObj = null;

        do {
            if(json == null) break;
            specialObj = new Special();
            specialObj.specialId = json.optInt("specialID");
            specialObj.type = json.optInt("type");
            specialObj.title = TextCleaner.removeNewlines(json.optString("title"));
            // Integer flags count as true only when the value is exactly 1; any other number gives
            // false.
            specialObj.haveChild  = (json.optInt("haveChild") == 1);
            specialObj.brandId = json.optInt("brandID");
            specialObj.content = json.optString("content");
            specialObj.unlocked = json.optInt("unlocked");
            specialObj.redirectUrl = json.optString("redirectUrl");
            specialObj.time = json.optInt("time");
            if (!json.isNull("originalPrice"))
                specialObj.originalPrice = json.optDouble("originalPrice");
            if (!json.isNull("nowPrice"))
                specialObj.nowPrice = json.optDouble("nowPrice");

            specialObj.address = json.optString("address");
            specialObj.imgUrl = json.optString("imgUrl");
            specialObj.bigImgUrl = json.optString("bigImgUrl");
            specialObj.source = json.optString("source");
            specialObj.unlockCondition = json.optString("unlockCondition");
            specialObj.remark = json.optString("remark");
            specialObj.useWay = json.optString("useWay");
            specialObj.useType = json.optInt("useType");
            // A missing or null isCanUse becomes 2, distinct from the field's default of 1.
            if (json.isNull("isCanUse"))
                specialObj.isCanUse = 2;
            else
                specialObj.isCanUse = json.getInt("isCanUse");
            specialObj.checkMode = json.optInt("checkMode");
            specialObj.statInfo = json.optString("statInfo");
            specialObj.canBuy = json.optInt("canBuy");
            specialObj.status = json.optInt("status");
            specialObj.poiId = json.optInt("poiID");
            specialObj.poiName = json.optString("poiName");
            specialObj.subTypeId = json.optInt("subTypeID");
            // optDouble with no fallback gives NaN, not 0, for a missing or non-numeric lat or
            // lng.
            specialObj.lat = json.optDouble("lat");
            specialObj.lng = json.optDouble("lng");
            specialObj.distance = json.optInt("distance", -1);
            specialObj.collected = json.optInt("collected");
            specialObj.recommend = json.optInt("recommend");
            specialObj.template = json.optInt("template");
            specialObj.sellCount = json.optInt("sellCount");
            specialObj.totalCount = json.optInt("totalCount");
            specialObj.recommendCount = json.optInt("recommendCount");
            specialObj.recommendFriendCount = json.optInt("recommendFriendCount");
            specialObj.typeName = json.optString("typeName");
            specialObj.haveDetail = (json.optInt("haveDetail") == 1);
            specialObj.campaignId = json.optInt("campaignID");
            specialObj.startTime = json.optInt("startTime");
            specialObj.endTime = json.optInt("endTime");
            specialObj.useStartTime = json.optInt("useStartTime");
            specialObj.useEndTime = json.optInt("useEndTime");
            specialObj.isMall = (json.optInt("isMall") == 1);
            specialObj.needPrint = (json.optInt("needPrint") == 1);
            specialObj.imgUrl32 = json.optString("imgUrl32");
            specialObj.sourceUrl = json.optString("sourceUrl");
            specialObj.wapUrl = json.optString("wapUrl");
            specialObj.webUrl = json.optString("webUrl");
            specialObj.useContent = json.optString("useContent");
            specialObj.needSendMsg = (json.optInt("needSendMsg") == 1);
            specialObj.poiCount = json.optInt("poiCount");
            specialObj.detail = json.optString("detail");
            specialObj.useLimit = json.optString("useLimit");
            specialObj.noticeUrl = json.optString("noticeUrl");
            specialObj.dimBarcodeUrl = json.optString("dimBarcodeUrl");
            specialObj.defContent = json.optString("defContent");

        } while (false);

        return specialObj;
    }

    /**
     * Always writes specialID, type, template and haveChild, and writes title and imgUrl only when
     * they are non-empty. Returns null for a null record.
     */
    public static JSONObject toBriefJson(Special obj) throws JSONException {
        JSONObject json = null;

        do {
            if(obj == null) break;
            json = new JSONObject();

            json.putOpt("specialID", obj.specialId);
            json.putOpt("type", obj.type);
            json.putOpt("template", obj.template);

            if (!TextUtils.isEmpty(obj.title))
                json.putOpt("title", obj.title);
            if (!TextUtils.isEmpty(obj.imgUrl))
                json.putOpt("imgUrl", obj.imgUrl);

            json.putOpt("haveChild", obj.haveChild);

        } while(false);

        if(json != null && json.length() <= 0) {
            json = null;
        }

        return json;
    }

    /**
     * Sets hasNext[0] before checking data, so the flag is written even when the result is null;
     * json must be non-null and hasNext needs at least one slot. Returns null when data is
     * missing, and an empty list when data.specials is missing or empty. Otherwise it returns the
     * parsed detail records, skipping entries that are not objects. A JSONException from
     * parseDetail propagates out.
     */
    public static ArrayList parseList(JSONObject json, boolean[] hasNext) throws JSONException {
        ArrayList specials = null;

        do {
            JSONObject dataObj = json.optJSONObject("data");
            hasNext[0] = (json.optInt("hasNext") == 1);
            if(dataObj == null)
                break;

            JSONArray specialsArray = dataObj.optJSONArray("specials");
            specials = new ArrayList();
            if(specialsArray != null) {

                int count = specialsArray.length();
                for(int i = 0; i < count; ++i) {
                    JSONObject jsonObj = specialsArray.optJSONObject(i);
                    Special special = parseDetail(jsonObj);
                    if(special != null) {
                        specials.add(special);
                    }
                }
            }

        } while(false);

        return specials;
    }

    /**
     * Reads the product form, which mixes camelCase poiID and poiName with snake_case special_id,
     * special_type and product_desc. product_desc becomes the title after newline removal. Null
     * input returns null.
     */
    public static Special parseProduct(JSONObject json) {
        Special special = null;

        do {
            if (json == null)
                break;
            special = new Special();

            special.poiId = json.optInt("poiID");
            special.poiName = json.optString("poiName");
            special.specialId = json.optInt("special_id");
            special.type = json.optInt("special_type");
            special.title = TextCleaner.removeNewlines(json.optString("product_desc"));
            special.template = json.optInt("template");
        } while (false);

        return special;
    }

    /**
     * Uses exactly the keys parseProduct reads, so its output can be parsed back. poiName and
     * product_desc are omitted when empty, and parseProduct then reads them as empty strings.
     */
    public static JSONObject toProductJson(Special obj) throws JSONException {
        JSONObject json = null;

        do {
            if(obj == null) break;

            json = new JSONObject();

            json.putOpt("poiID", obj.poiId);
            if(!TextUtils.isEmpty(obj.poiName))
                json.putOpt("poiName", obj.poiName);

            json.putOpt("special_id", obj.specialId);
            json.putOpt("special_type", obj.type);
            if (!TextUtils.isEmpty(obj.title))
                json.putOpt("product_desc",  obj.title);

            json.putOpt("template", obj.template);

        } while(false);

        if(json != null && json.length() <= 0) {
            json = null;
        }

        return json;
    }

    /**
     * Maps a type constant to a drawable. Unlisted kinds, including 0 and 3, fall back to
     * ic_special_type_01, the same icon as SPECIAL_TYPE_CHECKIN.
     */
    static public int getTypeIcon(int kind) {
        int icon = R.drawable.ic_special_type_01;

        switch (kind) {
            case Special.SPECIAL_TYPE_CHECKIN:
                icon = R.drawable.ic_special_type_01;
                break;
            case Special.SPECIAL_TYPE_MAYOR:
                icon = R.drawable.ic_special_type_02;
                break;
            case Special.SPECIAL_TYPE_FRIEND:
                icon = R.drawable.ic_special_type_04;
                break;
            case Special.SPECIAL_TYPE_NEW:
                icon = R.drawable.ic_special_type_05;
                break;
            case Special.SPECIAL_TYPE_FREQUENT:
                icon = R.drawable.ic_special_type_06;
                break;
            case Special.SPECIAL_TYPE_BURST:
                icon = R.drawable.ic_special_type_07;
                break;
            case Special.SPECIAL_TYPE_BOLT:
                icon = R.drawable.ic_special_type_08;
                break;
            case Special.SPECIAL_TYPE_GROUP:
                icon = R.drawable.ic_special_type_101;
                break;

            case Special.SPECIAL_TYPE_PRODUCT_BUY:
                icon = R.drawable.ic_special_type_200;
                break;
            case Special.SPECIAL_TYPE_PRODUCT_SAVE:
                icon = R.drawable.ic_special_type_300;
                break;
        }

        return icon;
    }

    /**
     * Maps a type constant to a page title string. The two product types and any unlisted kind get
     * the generic special_tab_special title, so product types have their own icon but no title of
     * their own.
     */
    static public int getTypeTitle(int kind) {
        int title = R.string.special_tab_special;
        switch (kind) {
            case SPECIAL_TYPE_CHECKIN:
                title = R.string.page_special_checkin;
                break;
            case SPECIAL_TYPE_MAYOR:
                title = R.string.page_special_mayor;
                break;
            case SPECIAL_TYPE_FRIEND:
                title = R.string.page_special_friend;
                break;
            case SPECIAL_TYPE_FREQUENT:
                title = R.string.page_special_frequent;
                break;
            case SPECIAL_TYPE_BURST:
                title = R.string.page_special_burst;
                break;
            case SPECIAL_TYPE_BOLT:
                title =  R.string.page_special_bolt;
                break;
            case SPECIAL_TYPE_NEW:
                title = R.string.page_special_new;
                break;
            case SPECIAL_TYPE_GROUP:
                title = R.string.page_special_group;
                break;
        }
        return title;
    }

    /**
     * Shallow copy: strings are shared. address and campaignId are not copied, so a new field must
     * be added here explicitly.
     */
    static public void copyFrom(Special target, Special source) {
        // Every assignment overwrites the target unconditionally. A source that still holds
        // defaults, such as distance -1 or prices -2.0, replaces real values in the target.
        target.specialId = source.specialId;
        target.type = source.type;
        target.title = source.title;
        target.haveChild = source.haveChild;
        target.brandId = source.brandId;
        target.content = source.content;
        target.unlocked = source.unlocked;
        target.redirectUrl = source.redirectUrl;
        target.time = source.time;
        target.originalPrice = source.originalPrice;
        target.nowPrice = source.nowPrice;
        target.imgUrl = source.imgUrl;
        target.bigImgUrl = source.bigImgUrl;
        target.source = source.source;
        target.unlockCondition = source.unlockCondition;
        target.remark = source.remark;
        target.useWay = source.useWay;
        target.useType = source.useType;
        target.isCanUse = source.isCanUse;
        target.checkMode = source.checkMode;
        target.statInfo = source.statInfo;
        target.canBuy = source.canBuy;
        target.status = source.status;
        target.poiId = source.poiId;
        target.poiName = source.poiName;
        target.subTypeId = source.subTypeId;
        target.lat = source.lat;
        target.lng = source.lng;
        target.distance = source.distance;
        target.template = source.template;
        target.collected = source.collected;
        target.recommend = source.recommend;
        target.totalCount = source.totalCount;
        target.sellCount = source.sellCount;
        target.recommendCount = source.recommendCount;
        target.recommendFriendCount = source.recommendFriendCount;
        target.typeName = source.typeName;
        target.haveDetail = source.haveDetail;
        target.isMall = source.isMall;
        target.startTime = source.startTime;
        target.endTime = source.endTime;
        target.useStartTime = source.useStartTime;
        target.useEndTime = source.useEndTime;
        target.isLimited = source.isLimited;
        target.needPrint = source.needPrint;
        target.imgUrl32 = source.imgUrl32;
        target.sourceUrl = source.sourceUrl;
        target.wapUrl = source.wapUrl;
        target.webUrl = source.webUrl;
        target.useContent = source.useContent;
        target.needSendMsg = source.needSendMsg;
        target.poiCount = source.poiCount;
        target.detail = source.detail;
        target.useLimit = source.useLimit;
        target.noticeUrl = source.noticeUrl;
        target.dimBarcodeUrl = source.dimBarcodeUrl;
        target.rank = source.rank;
        target.defContent = source.defContent;
    }

    /* 普通特惠 */
    static public final int SPECIAL_TYPE_CHECKIN = 1;
    /* 市长特惠 */
    static public final int SPECIAL_TYPE_MAYOR = 2;
    /**
     * FREQUENT and BURST each have their own icon and page title in the lookups above. Kind 3 has
     * no constant and gets both defaults.
     */
    static public final int SPECIAL_TYPE_FREQUENT = 6;
    static public final int SPECIAL_TYPE_BURST = 7;
    /* 强制特惠 */
    static public final int SPECIAL_TYPE_BOLT = 8;
    /* 好友特惠 */
    static public final int SPECIAL_TYPE_FRIEND = 4;
    /* 新鲜特惠 */
    static public final int SPECIAL_TYPE_NEW = 5;
    /* 团购特惠 */
    static public final int SPECIAL_TYPE_GROUP = 101;

    /* 商品 - 立刻购买 */
    static public final int SPECIAL_TYPE_PRODUCT_BUY = 200;
    /* 商品 - 收藏 */
    static public final int SPECIAL_TYPE_PRODUCT_SAVE = 300;
}
