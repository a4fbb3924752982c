/*
 * Converts a stamp between its public fields and JSON: fromJson reads each key with defaults, and
 * toJson writes the id plus only the non-empty strings.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Stamp extends BaseResult implements Serializable {
	public int stampId = 0; // 勋章编号
	public String stampName = null; // 勋章名称
	public String imgUrl = null; // 勋章图片
	public String stampDesc = null; // 描述
	public String stampUrl = null; // 相关链接
	
	public Stamp() { }
	
	/**
	 * Returns null only for a null object; missing keys give 0 for the id and empty strings for
	 * the text fields.
	 */
	public static Stamp fromJson(JSONObject jsonObj) {
		Stamp stamp = null;
		if (jsonObj==null) {
			Logger.getInstance().debug("Json", "getStampFromJSon jsonObj is null");
		} else {
			stamp = new Stamp();
			stamp.stampId = jsonObj.optInt("stampID");
			stamp.stampName = jsonObj.optString("stampName");
			stamp.imgUrl = jsonObj.optString("imgUrl");
			stamp.stampDesc = jsonObj.optString("stampDesc");
			stamp.stampUrl = jsonObj.optString("stampUrl");
		}
		return stamp;
	}
	
	/**
	 * stampID is always put, so a non-null stamp always yields an object and null comes back only
	 * for a null stamp; null or empty strings are left out and read back by fromJson as empty
	 * strings.
	 */
	public static JSONObject toJson(Stamp stamp) throws JSONException {
		if (stamp!=null) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.putOpt("stampID", stamp.stampId);
			if (!TextUtils.isEmpty(stamp.stampName)) {
				jsonObj.putOpt("stampName", stamp.stampName);
			}
			if (!TextUtils.isEmpty(stamp.imgUrl)) {
				jsonObj.putOpt("imgUrl", stamp.imgUrl);
			}
			if (!TextUtils.isEmpty(stamp.stampDesc)) {
				jsonObj.putOpt("stampDesc", stamp.stampDesc);
			}
			if (!TextUtils.isEmpty(stamp.stampUrl)) {
				jsonObj.putOpt("stampUrl", stamp.stampUrl);
			}
			if (jsonObj.length()>0) {
				return jsonObj;
			}
		}
		return null;
	}
}
