/*
 * Builds an AtInfo with an id, a name and a replace token from JSON, but only when the object
 * carries a non-null atID.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;

public class AtInfo extends BaseResult implements Serializable {
	public int id = 0;

	public String name = "";

	public String replaceToken = "";

	/**
	 * jsonObj must be non-null because isNull is called on it directly. A missing or JSON-null
	 * atID returns null instead of an object.
	 */
	public static AtInfo fromJson(JSONObject jsonObj) {
		AtInfo info = null;
		if (!jsonObj.isNull("atID")) {
			info = new AtInfo();
			info.id = jsonObj.optInt("atID");
			info.name = jsonObj.optString("atName");
			info.replaceToken = jsonObj.optString("replaceToken");
		}
		return info;
	}
}
