/*
 * Reads three integer counters from a JSON object into a PushInfo, giving 0 for any missing key. A
 * null input gives null, and any exception while parsing is logged and also yields null.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class PushInfo extends BaseResult implements Serializable
{
	private static final String logTag = PushInfo.class.getSimpleName();
	public int badge = 0;
	public int comment = 0;
	public int checkIn = 0;
	
	public static PushInfo fromJson(JSONObject jsonObj) {
		PushInfo pushInfo = null;
		try {
			if (jsonObj != null) {
				pushInfo = new PushInfo();
				pushInfo.checkIn = jsonObj.optInt("checkIn");
				pushInfo.comment = jsonObj.optInt("comment");
				pushInfo.badge = jsonObj.optInt("badge");
			}
		} catch (Exception e) {
			pushInfo = null;
			Logger.getInstance().error(logTag, e);
		}
		return pushInfo;
	}
}
