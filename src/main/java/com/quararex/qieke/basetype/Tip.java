/*
 * Parses feed tips from JSON: listFromJson walks the "tips" array under "data" and calls fromJson
 * for each element, which copies the scalar fields and builds the @-mention list. When mentions
 * exist, fromJson passes the message and list to formatAtMentions to produce richMsg, a plain-text
 * message with each mention token replaced by "@name ".
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Tip extends BaseResult implements Serializable {
	public int feedId = 0; //feedid
	public int time = 0; // 时间
	public int poiId = 0; // 地点id
	public String poiName = null; // 地点名称
	public String address = null; // 地址
	public int typeId = 0; // feed大类型
	public int subTypeId = 0;
	public int lastTypeId = 0;
	public int flag = 0;
	public String msg = null; // 消息
	public ArrayList atList = null; // @提到的人信息
	public String richMsg = null; // @提到的人格式化的文本
	public int source = 0; // 来源
	// 以下为用户相关信息
	public int userId = 0; // 用户id
	public String nickName = null; // 用户昵称
	public String icon35 = null; // 用户头像
	public int distance = 0; // 距离
	public int toDo = 0;
	public int doneCount = 0;
	public int toDoTime = 0;
	// 以下为照片相关信息
	public String smallImgUrl = null; // 小图地址
	public String midImgUrl = null; // 中图地址
	public String bigImgUrl = null; // 大图地址
	public int photoId = 0; // 照片编号
	
	public int friendFlag = 0; // 是否为好友标志
	public int score = 0; // 该Tip得分
	
	public int contactFriendFlag = 0;
	
	public Tip() { }
	
	/**
	 * 根据json整理数据
	 */
	public static Tip fromJson(JSONObject jsonObj) {
		// Returns null only for a null object; missing ints read 0 and missing keys read as empty
		// strings, so every string copied from a key is non-null after parsing.
		Tip tip = null;
		if (jsonObj==null) {
			Logger.getInstance().debug("Json", "getPhotoFromJSon jsonObj is null");
		} else {
			tip = new Tip();
			tip.feedId = jsonObj.optInt("feedID");
			tip.time = jsonObj.optInt("time");
			tip.poiId = jsonObj.optInt("poiID");
			tip.poiName = jsonObj.optString("poiName");
			tip.address = jsonObj.optString("address");
			tip.typeId = jsonObj.optInt("typeID");
			tip.subTypeId = jsonObj.optInt("subTypeID");
			tip.lastTypeId = jsonObj.optInt("lastTypeID");
			tip.flag = jsonObj.optInt("flag");
			tip.msg = jsonObj.optString("msg");
			
			tip.source = jsonObj.optInt("source");
			// 以下为用户相关信息
			tip.userId = jsonObj.optInt("userID");
			tip.nickName = jsonObj.optString("nickName");
			tip.icon35 = jsonObj.optString("icon35");
			tip.distance = jsonObj.optInt("distance");
			tip.toDo = jsonObj.optInt("toDo");
			tip.doneCount = jsonObj.optInt("doneCount");
			tip.toDoTime = jsonObj.optInt("toDoTime");
			// 以下为照片相关信息
			tip.smallImgUrl = jsonObj.optString("smallImgUrl");
			tip.midImgUrl = jsonObj.optString("midImgUrl");
			tip.bigImgUrl = jsonObj.optString("bigImgUrl");
			tip.photoId = jsonObj.optInt("photoID");
			
			// 得分
			tip.score = jsonObj.optInt("score");

			// 是否好友标志
			tip.friendFlag = jsonObj.optInt("isFriend");
			
			// 是否通讯录联系人标志
			tip.contactFriendFlag = jsonObj.optInt("isContactFriend");
			
			// tip @信息
			JSONArray atListArray = jsonObj.optJSONArray("atList");
			// atList stays null when the key is absent and is a possibly empty list otherwise,
			// skipping entries that AtInfo.fromJson returns as null. richMsg is set only when at
			// least one mention parsed, and needHtml false keeps link markup out of it.
			if (atListArray!=null) {
				int atCount = atListArray.length();
				ArrayList atList = new ArrayList();
				for (int j=0; j<atCount; j++) {
					AtInfo at = AtInfo.fromJson(atListArray.optJSONObject(j));
					if (at!=null) {
						atList.add(at);
					}
				}
				tip.atList = atList;
				if (atList.size()>0) {
					// 根据@相关信息，格式化msg消息中的@部分
					tip.richMsg = formatAtMentions(tip.msg, atList, false);
				}
			}
		}
		return tip;
	}

	/**
	 * Returns null when data or data.tips is missing, leaving hasNext untouched; otherwise it
	 * writes hasNext[0], true only when the top-level hasNext value equals 1, so the caller must
	 * pass an array of at least one element. Elements that are not objects are skipped.
	 */
	public static ArrayList listFromJson(JSONObject jsonObj, /*out*/boolean[] hasNext) {
		JSONObject jsonData = jsonObj.optJSONObject("data");
		if (jsonData!=null) {
			JSONArray tipArray = jsonData.optJSONArray("tips");
			if (tipArray!=null) {
				hasNext[0] = jsonObj.optInt("hasNext")==1 ? true : false;
				int length = tipArray.length();
				ArrayList tipList = new ArrayList();
				for (int i=0; i<length; i++) {
					Tip tip = Tip.fromJson(tipArray.optJSONObject(i));
					if (tip!=null) {
						tipList.add(tip);
					}
				}
				return tipList;
			}
		}
		return null;
	}
	
	/**
	 * 处理@提到的人信息，输出用链接显示的消息文本
	 * @return 替换@部分后的消息文本
	 */
	public static String formatAtMentions(String orgMsg, ArrayList atList, boolean needHtml) {

		// Returns orgMsg unchanged when it is null or empty or when atList is null; atList must
		// hold only AtInfo. A mention becomes a link only when needHtml is true and its id is
		// positive: for a token T with id 5 and name Ann, "hi T" becomes "hi <a href="5#Ann">@Ann
		// </a>", and with id 0 or needHtml false it becomes "hi @Ann ".
		if (!TextUtils.isEmpty(orgMsg) && atList!=null) {
			String formatMsg = orgMsg;
			int len = atList.size();
			for (int i=0; i<len; i++) {
				AtInfo atInfo = (AtInfo)atList.get(i);
				String replaceToken = atInfo.replaceToken;
				String replaceStr = null;

				if (atInfo.id>0 && needHtml) {
					replaceStr = "<a href=\"" + atInfo.id + "#" + atInfo.name + "\">" + "@" + atInfo.name + " </a>";
				} else {
					replaceStr = "@" + atInfo.name + " ";
				}
				// The token is matched as plain text, and the name is inserted literally. Tokens
				// apply in list order, each on the previous output.
				formatMsg = formatMsg.replace(replaceToken, replaceStr);
			}
			return formatMsg;
		}

		return orgMsg;
	}
}
