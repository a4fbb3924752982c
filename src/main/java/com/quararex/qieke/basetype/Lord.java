/*
 * Copies a user's id, nickname and small icon out of a JSON object into a Lord, or logs and
 * returns null when the object is null. Missing keys give 0 or an empty string.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Lord extends BaseResult implements Serializable
{
	public int userId = 0;
	public String nickName = null;
	public String icon35 = null;
	
	public static Lord fromJson(JSONObject jsonObj) {
		Lord lord = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getLordFromJSon jsonObj is null");
		} else {
			lord = new Lord();
			lord.userId = jsonObj.optInt("userID");
			lord.nickName = jsonObj.optString("nickName");
			lord.icon35 = jsonObj.optString("icon35");	
		}
		return lord;
	}	
}
