package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Venue$MallSpecial extends BaseResult implements Serializable {

	public int poiId;
	public String poiName;
	public int specialId;
	public String title;
	public boolean haveChild;
	public int template;
	
	public Venue$MallSpecial() {
		poiId = 0;
		poiName = null;
		specialId = 0;
		title = null;
		haveChild = false;
		template = 0;
	}
	
	/**
	 * Returns null, never an empty list, for a null or empty array or when no entry is a JSON
	 * object. Non-object entries are skipped.
	 */
	public static ArrayList listFromJson(JSONArray jsonArray) {
		ArrayList mallSpecialList = null;
		if (jsonArray==null) {
			Logger.getInstance().log("JSON", "getMallSpecialListFromJson json is null");
		} else {
			int len = jsonArray.length();
			if (len>0) {
				mallSpecialList = new ArrayList(len);
				for (int i=0; i<len; i++) {
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					Venue$MallSpecial mallSpecial = null;
					if (jsonObj==null) {
						Logger.getInstance().log("JSON", "getMallSpecialFromJson json is null");
					} else {
						mallSpecial = new Venue$MallSpecial();
						mallSpecial.poiId = jsonObj.optInt("poiID");
						mallSpecial.poiName = jsonObj.optString("poiName");
						mallSpecial.specialId = jsonObj.optInt("specialID");
						mallSpecial.title = jsonObj.optString("title");
						// haveChild is true only for exactly 1. A value of 2 or a missing key
						// gives false.
						mallSpecial.haveChild = (jsonObj.optInt("haveChild")==1);
						mallSpecial.template = jsonObj.optInt("template");
					}
					if (mallSpecial!=null) {
						mallSpecialList.add(mallSpecial);
					}
				}
				if (mallSpecialList==null || mallSpecialList.size()<=0) {
					mallSpecialList = null;
				}
			}
		}
		return mallSpecialList;
	}
}
