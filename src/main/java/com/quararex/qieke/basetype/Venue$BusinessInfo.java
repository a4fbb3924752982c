package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Venue$BusinessInfo extends BaseResult implements Serializable {

	public String icon;
	public String description;
	public byte displayType;

	/**
	 * Both strings start as "", and optString in fromJson also yields "" for missing keys, so
	 * neither is null after parsing.
	 */
	public Venue$BusinessInfo() {
		description = "";
		icon = "";
	}

	public static Venue$BusinessInfo fromJson(JSONObject json) {

		Venue$BusinessInfo info = null;

		if (json == null) {
			Logger.getInstance().log("JSON", "getBusinessInfoFromJson json is null");
		} else {
			info = new Venue$BusinessInfo();
			info.icon = json.optString("icon");
			info.description = json.optString("desc");
		}

		return info;
	}
}
