/*
 * Turns one JSON object into an Action whose name, icon, url and description are all read as
 * strings, and logs the parsed values at debug level.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Action extends BaseResult implements Serializable {

	public String name = null;
	public String icon = null;
	public String url = null;
	public String desc = null;
	
	
	
	public Action() {
		super();
	}

	/**
	 * Returns null and logs a warning for null input. Otherwise optString turns a missing key into
	 * an empty string, so the fields of a returned Action hold strings rather than null.
	 */
	public static Action fromJson(JSONObject jsonObj) {
		Action action = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"getActionFromJSon jsonObj is null");
		} else {
			action = new Action();
			action.icon = jsonObj.optString("actIcon");
			action.url = jsonObj.optString("actUrl");
			action.name = jsonObj.optString("actName");
			action.desc = jsonObj.optString("actDesc");
			Logger.getInstance().debug("act", action.name+","+action.desc+","+action.icon+","+action.url);
		}

		return action;
	}
}
