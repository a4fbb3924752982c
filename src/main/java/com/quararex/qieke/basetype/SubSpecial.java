/*
 * Parses a place together with its list of specials from a response whose fields sit under "data".
 * The place's scalar fields are copied directly, and each element of the subSpecial array goes
 * through Special.parseDetail. The result is null when the object or its data part is missing.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class SubSpecial extends BaseResult implements Serializable {

	public int specialId = 0;
	// 以下为地点相关信息
	public int poiId = 0;
	public String poiName = null;
	public String address = null;
	public String tel = null;
	public int brandId = -1; // 品牌ID
	public String brandName = null; // 品牌名称
	public String imgUrl = null; // 图标地址
	public int attentionFlag = 0;
	public double latitude = 0.0;
	public double longitude = 0.0;
	
	public ArrayList specials = null;

	public SubSpecial() {}
	
	/**
	 * Missing ints read 0 except brandID, which falls back to -1 like the field's default; a
	 * missing lat or lng reads as NaN from optDouble, not 0.0.
	 */
	public static SubSpecial fromJson(JSONObject jsonObj) throws JSONException {
		SubSpecial subSpecial = null;
		if (jsonObj==null) {
			Logger.getInstance().debug("Json", "getSubSpecialFromJSONObj jsonObj is null");
		} else {
			JSONObject jsonData = jsonObj.optJSONObject("data");
			if (jsonData!=null) {
				subSpecial = new SubSpecial();
				
				// 基本信息
				subSpecial.poiId = jsonData.optInt("poiID");
				subSpecial.poiName = jsonData.optString("poiName");
				subSpecial.address = jsonData.optString("address");
				subSpecial.tel = jsonData.optString("tel");
				subSpecial.brandId = jsonData.optInt("brandID", -1);
				subSpecial.brandName = jsonData.optString("brandName");
				subSpecial.imgUrl = jsonData.optString("imgUrl");
				subSpecial.latitude = jsonData.optDouble("lat");
				subSpecial.longitude = jsonData.optDouble("lng");
				subSpecial.attentionFlag = jsonData.optInt("isAttention");
				
				// 分特色列表
				JSONArray subSpecialArray = jsonData.optJSONArray("subSpecial");
				// specials stays null when the array is absent or empty, and is reset to null when
				// no element parses, so a non-null list always holds at least one entry.
				if (subSpecialArray!=null && subSpecialArray.length()>0) {
					if (subSpecialArray==null) {
						Logger.getInstance().debug("Json", "getSubSpecialListFromJSONObj jsonObj is null");
					}
					int length = subSpecialArray.length();
					ArrayList specials;
					if (length>0) {
						specials = new ArrayList(length);
						for (int i=0; i<length; i++) {
							Special special = Special.parseDetail(subSpecialArray.optJSONObject(i));
							if (special!=null) {
								specials.add(special);
							}
						}
						if (specials.size()<=0) {
							specials = null;
						}
					} else {
						specials = null;
					}
					subSpecial.specials = specials;
				}
			}
		}
		return subSpecial;
	}
}
