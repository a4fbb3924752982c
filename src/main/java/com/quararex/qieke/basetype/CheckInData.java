/*
 * Parses a check-in response. fromJson takes the wrapper object, reads everything from its "data"
 * member, and fills the message, mayor info, points, leaderboard, stamps, specials, popular tip
 * and event fields by calling the nested types' parsers. Besides building the object, it writes
 * the feed ID into the application's default SharedPreferences, so QKApplication's context must be
 * available whenever it runs.
 */
package com.quararex.qieke.basetype;

import android.content.SharedPreferences;

import com.quararex.qieke.QKApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class CheckInData extends BaseResult implements Serializable {

	public CheckInMsgInfo msg = null;

	public CheckInMayorInfo mayor = null;

	public int mayorDiffDays = 0;

	public String pointsMessage = null;

	public int pointsExp = 0;

	public ArrayList<Point> pointDetails = null;

	public String leaderboardMessage = null;

	public ArrayList<LeaderBoard> leaderboard = null;

	public ArrayList<Stamp> stamps = null;

	public ArrayList<Special> specials = null;

	public Tip popularTip = null;

	public int triggerEvent = 0;

	public String eventContent = null;

	public int feedId = 0;

	public int code = 0; // 同步结果，0为已同步


	public CheckInData() {
		super();
	}

	/**
	 * Returns null for null input or a missing "data" member. Otherwise every section is optional,
	 * and a missing section leaves its field at its default of null or 0.
	 */
	public static CheckInData fromJson(JSONObject jsonObj)
			throws JSONException {
		CheckInData data = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"getPhotoFromJSon jsonObj is null");
		} else {
			JSONObject dataJsonObj = jsonObj.optJSONObject("data");

			if (dataJsonObj != null) {
				data = new CheckInData();

				// 基本msg

				JSONObject msgObj = dataJsonObj.optJSONObject("msg");
				if (msgObj != null) {
					CheckInMsgInfo info = CheckInMsgInfo.fromJson(msgObj);

					if (info != null) {
						data.msg = info;
					}
				}

				// store the feed ID (or -1) in the default preferences
				int feedId = dataJsonObj.optInt("feedID", -1);
				// commit() stores the value synchronously before parsing continues. A missing
				// feedID stores -1 here, while data.feedId below falls back to optInt's 0, so the
				// two can differ: -1 in prefs and 0 on the object.
				QKApplication app = (QKApplication) QKApplication
						.getAppContext();
				SharedPreferences prefs = app.getDefaultPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("feedID", feedId);
				editor.commit();

				// 镇长

				JSONObject mayorObj = dataJsonObj.optJSONObject("mayor");
				if (mayorObj != null) {
					CheckInMayorInfo info = CheckInMayorInfo
							.fromJson(mayorObj);

					if (info != null) {
						data.mayor = info;
						// mayorDiffDays mirrors the mayor's diffDays and stays 0 when the mayor
						// section is missing or does not parse.
						data.mayorDiffDays = info.diffDays;
					}
				}

				// 积分

				JSONObject pointsObj = dataJsonObj.optJSONObject("points");
				if (pointsObj != null) {
					// The total and the detail list are read independently. A missing total leaves
					// pointsMessage null and pointsExp 0, while pointDetails can still be filled.
					JSONObject pointsTotalObj = pointsObj.optJSONObject("total");
					if (pointsTotalObj != null) {
						data.pointsMessage = pointsTotalObj.optString("msg");
						data.pointsExp = pointsTotalObj.optInt("exp");
					}

					JSONArray pointsDetailsJsonArray = pointsObj
							.optJSONArray("detail");
					if (pointsDetailsJsonArray != null) {
						int count = pointsDetailsJsonArray.length();

						ArrayList details = new ArrayList();

						for (int i = 0; i < count; i++) {
							JSONObject pointJsonObj = pointsDetailsJsonArray
									.optJSONObject(i);
							// Non-object elements arrive here as null from optJSONObject, and an
							// element is kept only when Point.fromJson returns non-null for it.
							Point point = Point.fromJson(pointJsonObj);
							if (point != null) {
								details.add(point);
							}
						}

						data.pointDetails = details;
					}
				}

				// 排行榜

				JSONObject leaderboardObj = dataJsonObj
						.optJSONObject("leaderboard");
				if (leaderboardObj != null) {
					data.leaderboardMessage = leaderboardObj.optString("msg");

					JSONArray lbUsersJsonArray = leaderboardObj
							.optJSONArray("lbUsers");
					if (lbUsersJsonArray != null) {
						int count = lbUsersJsonArray.length();

						// The list is pre-sized to the array length but ends up shorter when
						// entries fail to parse.
						ArrayList leaderboard = new ArrayList(count);

						for (int i = 0; i < count; i++) {
							JSONObject jsonObj2 = lbUsersJsonArray
									.optJSONObject(i);
							LeaderBoard board = LeaderBoard
									.fromJson(jsonObj2);

							if (board != null) {
								leaderboard.add(board);
							}
						}

						data.leaderboard = leaderboard;
					}
				}

				// 徽章

				JSONArray stampsJsonArray = dataJsonObj.optJSONArray("stamps");
				if (stampsJsonArray != null) {
					int count = stampsJsonArray.length();

					ArrayList stamps = new ArrayList(count);

					for (int i = 0; i < count; i++) {
						JSONObject jsonObj2 = stampsJsonArray.optJSONObject(i);
						Stamp stamp = Stamp.fromJson(jsonObj2);

						if (stamp != null) {
							stamps.add(stamp);
						}
					}

					data.stamps = stamps;
				}

				// 可用特签

				JSONArray specialsJsonArray = dataJsonObj
						.optJSONArray("specials");
				if (specialsJsonArray != null) {
					int count = specialsJsonArray.length();

					ArrayList specials = new ArrayList(count);

					for (int i = 0; i < count; i++) {
						JSONObject jsonObj2 = specialsJsonArray.optJSONObject(i);
						// Specials here use the detail form, parseDetail, unlike the product form
						// used by CheckInInfoForDynamic.
						Special special = Special.parseDetail(jsonObj2);

						if (special != null) {
							specials.add(special);
						}
					}

					data.specials = specials;
				}

				JSONObject popularTipObj = dataJsonObj.optJSONObject("popularTip");
				if (popularTipObj != null) {
					Tip tip = Tip.fromJson(popularTipObj);
					
					if (tip != null) {
						data.popularTip = tip;
					}
				}

				// These scalars use optInt and optString defaults, so absent keys give 0 or an
				// empty string.
				data.triggerEvent = dataJsonObj.optInt("triggerEvent");

				data.eventContent = dataJsonObj.optString("eventContent");

				data.feedId = dataJsonObj.optInt("feedID");

				data.code = dataJsonObj.optInt("code");
			}
		}

		return data;
	}
}
