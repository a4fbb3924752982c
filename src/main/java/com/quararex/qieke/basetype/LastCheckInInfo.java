/*
 * Maps a JSON object onto the last check-in record, or logs a debug line and returns null when no
 * object is given.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

/**
 * 上次签到信息
 *
 */
public class LastCheckInInfo extends BaseResult implements Serializable
{
	private static final String logTag = LastCheckInInfo.class.getSimpleName();
	public int feedId = 0; // feed id
	public int time = 0; // 签到时间
	public int poiId = 0; // poi id 
	public String poiName = ""; // poi名字
	
	public static LastCheckInInfo fromJson(JSONObject jsonObj)
	{
		if (jsonObj == null) {
			Logger.getInstance().debug(logTag, "LastCheckInInfoFromJsonObj: jsonObj is null.");
			return null;
		}
		
		LastCheckInInfo lastCheckInInfo = new LastCheckInInfo();
		// Missing keys give 0 for the numbers and an empty string for poiName, replacing the field
		// defaults.
		lastCheckInInfo.poiId = jsonObj.optInt("poiID");
		lastCheckInInfo.poiName = jsonObj.optString("poiName");
		lastCheckInInfo.time = jsonObj.optInt("time");
		lastCheckInInfo.feedId = jsonObj.optInt("feedID");
		return lastCheckInInfo;
	}	
}
