/*
 * Converts the check-in details of a dynamic item between JSON and objects. fromJson reads the
 * "checkInfo" member of the given object into a total experience value and lists of points,
 * specials and stamps. toJson writes the same keys back out: points with exp_total and exp_detail,
 * specials, and stamps. Specials use the product form, going through Special.parseProduct and
 * Special.toProductJson. toJson returns the inner object without a checkInfo wrapper, so its
 * output must be placed under "checkInfo" before fromJson can read it back.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class CheckInInfoForDynamic extends BaseResult implements Serializable {

	public int expTotal = 0;

	public ArrayList<Point> points = null;

	public ArrayList<Special> specials = null;

	public ArrayList<Stamp> stamps = null;

	public CheckInInfoForDynamic() {
		super();
	}

	/**
	 * Returns null for null input or when checkInfo is absent. specials and stamps are assigned
	 * only when at least one entry parsed, so an empty array leaves them null. By contrast, an
	 * exp_detail array with no parsable entries still gives an empty points list.
	 */
	public static CheckInInfoForDynamic fromJson(JSONObject jsonObj) {
		CheckInInfoForDynamic checkInInfo = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"getPhotoFromJSon jsonObj is null");
		} else {
			JSONObject checkInfoJsonObj = jsonObj
					.optJSONObject("checkInfo");

			if (checkInfoJsonObj != null) {
				checkInInfo = new CheckInInfoForDynamic();

				JSONObject pointsJsonObj = checkInfoJsonObj.optJSONObject("points");
				if (pointsJsonObj != null) {
					checkInInfo.expTotal = pointsJsonObj.optInt("exp_total");
					
					JSONArray expDetailJsonArray = pointsJsonObj.optJSONArray("exp_detail");
					if (expDetailJsonArray != null) {
						int count = expDetailJsonArray.length();
						
						ArrayList points = new ArrayList();
						
						for (int i = 0; i < count; i++) {
							JSONObject pointJsonObj = expDetailJsonArray.optJSONObject(i);
							Point point = Point.fromJson(pointJsonObj);
							
							if (point != null) {
								points.add(point);
							}
						}
						
						checkInInfo.points = points;
					}
				}

				JSONArray specialsJsonArray = checkInfoJsonObj
						.optJSONArray("specials");
				if (specialsJsonArray != null) {
					int count = specialsJsonArray.length();

					ArrayList specials = new ArrayList(count);

					for (int i = 0; i < count; i++) {
						JSONObject specialJsonObj = specialsJsonArray
								.optJSONObject(i);
						Special special = Special.parseProduct(specialJsonObj);

						if (special != null) {
							specials.add(special);
						}
					}

					if (specials != null && specials.size() > 0) {
						checkInInfo.specials = specials;
					}
				}

				JSONArray stampsJsonArray = checkInfoJsonObj
						.optJSONArray("stamps");
				if (stampsJsonArray != null) {
					int count = stampsJsonArray.length();

					ArrayList stamps = new ArrayList(count);

					for (int i = 0; i < count; i++) {
						JSONObject stampJsonObj = stampsJsonArray
								.optJSONObject(i);
						Stamp stamp = Stamp.fromJson(stampJsonObj);

						if (stamp != null) {
							stamps.add(stamp);
						}
					}

					if (stamps != null && stamps.size() > 0) {
						checkInInfo.stamps = stamps;
					}
				}
			}
		}

		return checkInInfo;
	}
	


	/**
	 * Returns null for null input. For any other input the result holds at least points.exp_total,
	 * since an int is always put. For example, expTotal 0 with no lists gives
	 * {"points":{"exp_total":0}}.
	 */
	public static JSONObject toJson(CheckInInfoForDynamic checkInInfo) throws JSONException {
		if (checkInInfo != null) {
			JSONObject jsonObj = new JSONObject();
			
			JSONObject pointsJsonObj = new JSONObject();
			pointsJsonObj.putOpt("exp_total", checkInInfo.expTotal);
			
			if (checkInInfo.points != null && checkInInfo.points.size() > 0) {
				int count = checkInInfo.points.size();
				
				JSONArray expDetailJsonArray = new JSONArray();
				
				for (int i = 0; i < count; i++) {
					// Entries for which Point.toJson returns null are left out, and exp_detail is
					// added only if at least one entry remains.
					JSONObject pointJsonObj = Point.toJson((Point)checkInInfo.points.get(i));
					if (pointJsonObj != null) {
						expDetailJsonArray.put(pointJsonObj);
					}
				}
				
				if (expDetailJsonArray.length() > 0) {
					pointsJsonObj.putOpt("exp_detail", expDetailJsonArray);
				}
			}
			
			if (pointsJsonObj.length() > 0) {
				jsonObj.putOpt("points", pointsJsonObj);
			}
			
			if (checkInInfo.specials != null && checkInInfo.specials.size() > 0) {
				int count = checkInInfo.specials.size();
				JSONArray specialsJsonArray = new JSONArray();
				for (int i = 0; i < count; i++) {
					// Each list element is cast to Special, so the list must hold only Special
					// objects. The product form matches parseProduct on the reading side.
					JSONObject specialJsonObj = Special.toProductJson((Special) checkInInfo.specials
							.get(i));
					
					if (specialJsonObj != null) {
						specialsJsonArray.put(specialJsonObj);
					}
				}
				
				if (specialsJsonArray.length() > 0) {
					jsonObj.putOpt("specials", specialsJsonArray);
				}
			}

			if (checkInInfo.stamps != null && checkInInfo.stamps.size() > 0) {
				int count = checkInInfo.stamps.size();
				JSONArray stampsJsonArray = new JSONArray();
				for (int i = 0; i < count; i++) {
					JSONObject stampJsonObj = Stamp.toJson((Stamp)checkInInfo.stamps
							.get(i));
					
					if (stampJsonObj != null) {
						stampsJsonArray.put(stampJsonObj);
					}
				}
				
				if (stampsJsonArray.length() > 0) {
					jsonObj.putOpt("stamps", stampsJsonArray);
				}
			}

			if (jsonObj.length() > 0) {
				return jsonObj;
			}
		}
		
		return null;
	}

}
