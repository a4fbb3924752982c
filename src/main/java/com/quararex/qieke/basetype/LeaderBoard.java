/*
 * Parses leaderboard rows. parseList pulls data.users from a paged response and passes each
 * element to fromJson, which copies the user fields. fromJson catches any exception, logs it and
 * yields null, and parseList drops such null rows.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class LeaderBoard extends BaseResult  implements Serializable
{
	private static final String logTag = LeaderBoard.class.getSimpleName();
	public int userId = 0;
	public String icon35 = null;
	public String nickName = null;
	public int isContactFriend = 0;
	public int highExp = 0;			// 最高权值
	public int exp =0;			
	public int rank = 0;
	/**
	 * Never filled from JSON, so it starts false on every parsed row and is left for callers to
	 * set.
	 */
	public boolean avatarLoaded = false;
	
	public static LeaderBoard fromJson(JSONObject jsonObj) {
		LeaderBoard leaderBoard = null;
		try {
			if (jsonObj != null) {
				leaderBoard = new LeaderBoard();
				leaderBoard.userId = jsonObj.optInt("userID");
				leaderBoard.nickName = jsonObj.optString("nickName");
				leaderBoard.icon35 = jsonObj.optString("icon35");
				leaderBoard.rank = jsonObj.optInt("rank");
				leaderBoard.exp = jsonObj.optInt("exp");
				leaderBoard.highExp = jsonObj.optInt("highExp");
				leaderBoard.isContactFriend = jsonObj
						.optInt("isContactFriend"); // 是否是通讯录里的好友0
													// 1是
			}
		} catch (Exception e) {
			leaderBoard = null;
			Logger.getInstance().error(logTag, e);
		}
		return leaderBoard;
	}	
	
	/**
	 * jsonObject must be non-null and hasNext must have at least one slot. Returns null when data
	 * or users is missing; otherwise it returns a list, possibly empty.
	 */
	public static ArrayList<LeaderBoard> parseList(JSONObject jsonObject, boolean[] hasNext)
	{
		ArrayList<LeaderBoard> leaderBoardList = null;
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			return leaderBoardList;
		}

		JSONArray userArray = dataObject.optJSONArray("users");
		if (userArray == null) {
			return leaderBoardList;
		}

		// Set only after both lookups succeed, so an early return leaves the caller's previous
		// value in hasNext[0]. The flag is true only when hasNext is 1.
		hasNext[0] = jsonObject.optInt("hasNext") == 1 ? true : false;
		int size = userArray.length();
		leaderBoardList = new ArrayList<LeaderBoard>();
		for (int i = 0; i < size; i++) {
			JSONObject userObject = userArray.optJSONObject(i);
			LeaderBoard leaderBoard = LeaderBoard.fromJson(userObject);
			if (leaderBoard != null) {
				leaderBoardList.add(leaderBoard);
			}
		}
		return leaderBoardList;
	}
}
