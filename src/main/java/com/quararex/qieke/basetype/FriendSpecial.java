/*
 * Turns a paged JSON response into a list of FriendSpecial records. parseList reads the paging
 * flag, walks the data.specials array and hands each element to parseFrom, which copies every
 * field with org.json's lenient opt getters. Missing numeric keys become 0 and missing strings
 * become empty text, so any element that is a JSON object yields a record.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;

/**
 * 崩友券
 */
public class FriendSpecial extends BaseResult implements Serializable{
   
	public int specialId;
	public String title;
	public String content;
	public int type;
	public String typeName;
	public boolean haveChild;
	public int poiId;
	public String poiName;
	public int userId;
	public String nickName;
	public String icon35;
	public String icon100;
	public int recomTime;
	public int shareType;
	public int template;
	public String shareInfo;
	/**
	 * Returns null, not an empty list, when jsonObj is null or the specials array is missing or
	 * empty. If hasNext is given it needs at least one slot, and hasNext[0] becomes true only when
	 * hasNext equals 1; for example 1 gives true, while 0 or a missing key gives false.
	 */
	public static ArrayList<FriendSpecial> parseList(JSONObject jsonObj, boolean[] hasNext) {
		ArrayList<FriendSpecial> list = null;
		if(jsonObj != null) {
			if(hasNext != null) {
				hasNext[0] = (jsonObj.optInt("hasNext") == 1);
			}
			
			JSONObject dataObj = jsonObj.optJSONObject("data");
			JSONArray specialArray = dataObj.optJSONArray("specials");
			if(specialArray != null && specialArray.length() > 0) {
				list = new ArrayList<FriendSpecial>();
				JSONObject object = null;
				FriendSpecial friendSpecial = null;
				int count = specialArray.length();
				for(int i = 0; i < count; i++) {
					// Elements that are not JSON objects come back as null and parseFrom returns
					// null for them, so the list can be shorter than the array.
					object = specialArray.optJSONObject(i);
					friendSpecial = parseFrom(object);
					if(friendSpecial != null) {
						list.add(friendSpecial);
					}
				}
			}
		}
		return list;
	}
	
	private static FriendSpecial parseFrom(JSONObject jsonObj) {
		FriendSpecial friendSpecial = null;
		if(jsonObj != null) {
			friendSpecial = new FriendSpecial();
			friendSpecial.specialId = jsonObj.optInt("specialID");
			friendSpecial.title = jsonObj.optString("title");
			friendSpecial.content = jsonObj.optString("content");
			friendSpecial.type = jsonObj.optInt("type");
			friendSpecial.typeName = jsonObj.optString("typeName");
			// Only the integer 1 counts as having child coupons; any other value or a missing key
			// gives false.
			friendSpecial.haveChild = (jsonObj.optInt("haveChild") == 1);
			friendSpecial.poiId = jsonObj.optInt("poiID");
			friendSpecial.poiName = jsonObj.optString("poiName");
			friendSpecial.userId = jsonObj.optInt("userID");
			friendSpecial.nickName = jsonObj.optString("nickName");
			friendSpecial.icon35 = jsonObj.optString("icon35");
			friendSpecial.icon100 = jsonObj.optString("icon100");
			friendSpecial.recomTime = jsonObj.optInt("recomTime");
			friendSpecial.shareType = jsonObj.optInt("shareType");
			friendSpecial.template = jsonObj.optInt("template");
			friendSpecial.shareInfo = jsonObj.optString("shareInfo");
		}
		return friendSpecial;
	}
}
