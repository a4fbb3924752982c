/*
 * Parses binding entries from JSON. fromJson maps one object's site, channel name, image URL, two
 * flags and sync value. listFromJson walks the array under "data" and calls fromJson for each
 * element, keeping the results in array order.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class BindInfo extends BaseResult implements Serializable {
	
    public String site = null;
    
    public String channelName = null;
    
    public String imageUrl = null;
    
    public boolean bound = false;
    
    public boolean enabled = false;
    
    public int sync = -1;

	public BindInfo() {
		super();
	}
	
	public static BindInfo fromJson(JSONObject jsonObj) {
		BindInfo info = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"BindInfoFromJson: jsonObj is null.");
		} else {
			info = new BindInfo();
			info.site = jsonObj.optString("site");
			info.channelName = jsonObj.optString("chname");
			info.imageUrl = jsonObj.optString("imgurl");
			// Each flag is true only when its integer equals exactly 1. A missing key reads as 0,
			// so any other value, such as 0 or 2, gives false.
			info.bound = jsonObj.optInt("isBind") == 1;
			info.enabled = jsonObj.optInt("isOn") == 1;
			// A missing sync key yields 0 from optInt, which replaces the field's initial -1.
			info.sync = jsonObj.optInt("sync");
		}

		return info;
	}
	
	/**
	 * Returns null when the input or its "data" array is absent. Returns an empty list when the
	 * array exists but holds no object elements, because non-object entries are skipped.
	 */
	public static ArrayList listFromJson(JSONObject jsonObj) {
		ArrayList list = null;

		if (jsonObj == null) {
			Logger.getInstance().warn("Json",
					"BindInfoListFromJson: jsonObj is null.");
		} else {
			JSONArray jsonArray = jsonObj.optJSONArray("data");

			if (jsonArray != null) {
				list = new ArrayList();

				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					if (object != null) {
						BindInfo info = fromJson(object);
						if (info != null) {
							list.add(info);
						}
					}
				}
			}
		}
		return list;
	}
}
