/*
 * Builds a Friends summary from a JSON object. The two counts are copied directly, and each object
 * in commonList becomes a User holding only its id, nickname and small icon. Any exception during
 * parsing is logged and turns the result into null rather than propagating.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Friends extends BaseResult implements Serializable {
	private static final String logTag = Friends.class.getSimpleName();
	public int commonCount = 0; // 你与该用户的共同好友数
	public int totalCount = 0; // 该用户总共的好友数
	/**
	 * Stays null when commonList is absent or empty, so callers must check it before iterating.
	 */
	public ArrayList<User> commonList = null; // 共同好友列表

	public static Friends fromJson(JSONObject jsonObject) {
		Friends friends = null;
		try {
			if (jsonObject != null) {
				friends = new Friends();
				friends.totalCount = jsonObject.optInt("totalCount");
				friends.commonCount = jsonObject.optInt("commonCount");
				JSONArray commonListArray = jsonObject
						.optJSONArray("commonList");
				if (commonListArray != null) {
					final int size = commonListArray.length();
					if (size > 0) {
						friends.commonList = new ArrayList<User>();
						for (int i = 0; i < size; i++) {
							JSONObject userObj = commonListArray
									.optJSONObject(i);
							// Non-object entries are skipped, so commonList may hold fewer users
							// than the array has elements.
							if (userObj != null)
							{
								User userInfo = new User();
								userInfo.setUserId(userObj.optInt("userID"));
								userInfo.setNickname(userObj
										.optString("nickName"));
								userInfo.setIcon35(userObj.optString("icon35"));
								friends.commonList.add(userInfo);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			friends = null;
			Logger.getInstance().error(logTag, e);
		}
		return friends;
	}
}
