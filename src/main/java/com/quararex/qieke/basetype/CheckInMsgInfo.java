/*
 * Parses a check-in message into a template string plus the values array turned into
 * CheckInValueInfo entries, following the same steps as CheckInMayorInfo but without the day
 * count.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class CheckInMsgInfo extends BaseResult implements Serializable {

	public String template = null;

	public ArrayList values = null;

	public CheckInMsgInfo() {
		super();
	}

	/**
	 * Returns null only for null input. values is null when there is no values array; otherwise it
	 * holds one entry per object element in array order, since CheckInValueInfo.fromJson returns
	 * null only for null.
	 */
	public static CheckInMsgInfo fromJson(JSONObject jsonObj) {
		CheckInMsgInfo info = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"CheckInMsgInfo jsonObj is null");
		} else {
			info = new CheckInMsgInfo();
			info.template = jsonObj.optString("template");
			JSONArray valuesJsonArray = jsonObj.optJSONArray("values");
			if (valuesJsonArray != null) {
				info.values = new ArrayList();
				for (int i = 0; i < valuesJsonArray.length(); i++) {
					JSONObject valueJsonObj = valuesJsonArray.optJSONObject(i);
					CheckInValueInfo valueInfo = CheckInValueInfo.fromJson(valueJsonObj);
					if (valueInfo != null) {
						info.values.add(valueInfo);
					}
				}
			}
		}

		return info;
	}
}
