/*
 * Parses the mayor part of a check-in into a template string, a diffDays count, and a list of
 * CheckInValueInfo replacements built from the values array.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class CheckInMayorInfo extends BaseResult implements Serializable {

	public String template = null;

	public ArrayList values = null;

	public int diffDays = 0;

	public CheckInMayorInfo() {
		super();
	}

	/**
	 * Null input returns null after a warning. values stays null when the array is absent;
	 * otherwise it keeps one entry per object element, because non-object elements reach
	 * CheckInValueInfo.fromJson as null and are dropped.
	 */
	public static CheckInMayorInfo fromJson(JSONObject jsonObj) {
		CheckInMayorInfo info = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json", "CheckInMayorInfo jsonObj is null");
		} else {
			info = new CheckInMayorInfo();
			info.template = jsonObj.optString("template");
			info.diffDays = jsonObj.optInt("diffDays");
			
			JSONArray valuesJsonArray = jsonObj.optJSONArray("values");
			if (valuesJsonArray != null) {
				info.values = new ArrayList();
				for (int i = 0; i < valuesJsonArray.length(); i++) {
					CheckInValueInfo value = CheckInValueInfo.fromJson(valuesJsonArray
							.optJSONObject(i));
					if (value != null) {
						info.values.add(value);
					}
				}
			}
		}

		return info;
	}
}
