/*
 * Converts a point award between JSON and a Point that holds an icon code, a message and an exp
 * amount.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Point extends BaseResult implements Serializable
{
	public int icon = 0;
	public String msg = null;
	public int exp = 0;	// 加的权值
		
	public static Point fromJson(JSONObject jsonObj) {
		Point userPoint = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getPointFromJSon jsonObj is null");
		} else {
			userPoint = new Point();
			userPoint.icon = jsonObj.optInt("icon");
			userPoint.msg = jsonObj.optString("msg");
			userPoint.exp = jsonObj.optInt("exp");
		}
		return userPoint;
	}
	
	/**
	 * icon and exp are always put, so the result is null only when point is null. msg is left out
	 * when it is null or empty; for example, a Point with msg null gives an object with just icon
	 * and exp.
	 */
	public static JSONObject toJson(Point point) throws JSONException {
		if (point != null) {
			JSONObject json = new JSONObject();
			json.putOpt("icon", point.icon);
			if (!TextUtils.isEmpty(point.msg)) {
				json.putOpt("msg", point.msg);
			}
			json.putOpt("exp", point.exp);
			if (json.length() > 0) {
				return json;
			}
		}
		return null;
	}
}
