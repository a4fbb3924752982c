/*
 * Holds one replacement entry parsed from JSON: a replace token, its replace value and an integer
 * color, as read by CheckInMsgInfo and CheckInMayorInfo.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class CheckInValueInfo extends BaseResult implements Serializable {

	public String replaceToken = null;

	public String replaceValue = null;

	public int color = 0;

	public CheckInValueInfo() {
		super();
	}

	/**
	 * A missing color reads as 0 and missing strings as empty strings. Null input returns null
	 * after a warning.
	 */
	public static CheckInValueInfo fromJson(JSONObject jsonObj) {
		CheckInValueInfo info = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"CheckInValueInfo jsonObj is null");
		} else {
			info = new CheckInValueInfo();
			info.color = jsonObj.optInt("color");
			info.replaceToken = jsonObj.optString("replaceToken");
			info.replaceValue = jsonObj.optString("replaceValue");
		}

		return info;
	}
}
