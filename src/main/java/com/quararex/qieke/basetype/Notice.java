/*
 * Represents one notice parsed from the notices array of a response, plus predicates that classify
 * it by which ids and fields are set. parseList walks data.notices and calls fromJson for each
 * element. fromJson copies fields with opt getters, turns 0/1 flags into booleans and keeps
 * endTime at -1 when it is absent. The is/has methods only read fields, so they reflect whatever
 * fromJson or a caller stored.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

/**
 * Notice 对象用于表示公告内容
 *
 */
public class Notice extends BaseResult implements Serializable {
	public static final String logTag = Notice.class.getSimpleName();

	public String title = null;
	public String url = null;		// 天窗内容和按钮点击后呼起的url
	public String imgUrl = null;	// 天窗图片
	public int path = 0;			// 天窗和提醒展示方式
	public boolean canHide = false;	// 是否能隐藏
	public String number = null;
	public String content = null;	// 提醒对象内容
	public int poiId = 0;			// 提醒对象的POI id
	public String poiName = null;	// 提醒对象的名字
	public boolean isMall = false;
	public int specialId = 0;		// 提醒对象所带制定Special的Id
	public int template = 0;
	public int brandId = 0;			// POI所依附的商圈的id
	public boolean haveChild = false; // 提醒对象所带的优惠劵是否有子券
	public String schemaUrl = null;	// schema url
	/**
	 * -1 means no end time was sent; fromJson overwrites it only when endTime is present and not
	 * JSON null.
	 */
	public long endTime = -1;
	public int displayTimes = 0;
	
	/**
	 * True when a positive specialId comes with a positive template or with child coupons. For
	 * example, specialId 12, template 0 and haveChild true gives true, while specialId 12,
	 * template 0 and haveChild false gives false.
	 */
	public boolean isSpecialNotice() {
		return ((specialId > 0) && (template > 0 || haveChild));
	}
	
	public boolean isBrandNotice() {
		return (brandId > 0);
	}
	
	public boolean isPoiNotice() {
		return (poiId > 0);
	}
	
	public boolean isPathThree() {
		return (path == 3);
	}
	
	public boolean hasImage() {
		// TextUtils.isEmpty treats both null and an empty string as no image, which covers the
		// empty string optString returns for a missing key.
		return !TextUtils.isEmpty(imgUrl);
	}
	
	public boolean hasTitle() {
		return !TextUtils.isEmpty(title);
	}
	
	public static Notice fromJson(JSONObject jsonObj) {
		Notice notice = null;
		if (jsonObj == null) {
			Logger.getInstance().debug(logTag, "getNoticeFromJson jsonObj is null");
		} else {
			notice = new Notice();
			notice.title = jsonObj.optString("title");
			notice.url = jsonObj.optString("url");
			notice.number = jsonObj.optString("number");
			notice.content = jsonObj.optString("content");
			notice.poiId = jsonObj.optInt("poiID");
			notice.poiName = jsonObj.optString("poiName");
			notice.isMall = (jsonObj.optInt("isMall") == 1);
			notice.specialId = jsonObj.optInt("specialID");
			notice.template = jsonObj.optInt("template");
			notice.brandId = jsonObj.optInt("brandID");
			notice.haveChild = (jsonObj.optInt("haveChild") == 1);
			notice.imgUrl = jsonObj.optString("imgUrl");
			notice.path = jsonObj.optInt("path");
			// Only the value 1 allows hiding; 0, other numbers or a missing key leave it false.
			notice.canHide = (jsonObj.optInt("canHide") == 1) ? true : false;	// 默认不能隐藏
			notice.schemaUrl = jsonObj.optString("schemaUrl");
			if (!jsonObj.isNull("endTime")) {
				notice.endTime = (long) jsonObj.optLong("endTime");
			}
			notice.displayTimes = jsonObj.optInt("displayTimes");
		}
		return notice;
	}
	
	/**
	 * Returns an empty list rather than null when data or notices is missing; non-object elements
	 * are dropped.
	 */
	public static ArrayList<Notice> parseList(JSONObject jsonObj) {
		ArrayList<Notice> list = null;
		JSONObject dataObj = jsonObj.optJSONObject("data");
		list = new ArrayList<Notice>();
		if(dataObj != null) {
			JSONArray noticesArray = dataObj.optJSONArray("notices");
			if(noticesArray != null) {
				int count = noticesArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject object = noticesArray.optJSONObject(i);
					Notice notice = fromJson(object);
					if(notice != null) {
						list.add(notice);
					}
				}
			}
		}
		return list;
	}
}
