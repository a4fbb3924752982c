/*
 * Parses photo entries. parseList walks data.photoList and turns each object into a Photo through
 * fromJson, which logs and returns null for a null input. The selected and caption fields are not
 * read from JSON, so they keep their defaults on every parsed photo.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class Photo extends BaseResult implements Serializable
{
	public int photoId = 0;
	public int time = 0;
	public int comeFrom = 0; // 来自哪里的图片
	public String smallImgUrl = null;
	public String bigImgUrl = null;
	public int targetId = 0;
	public int poiId = 0;
	public int userId = 0;
	public String nickName = null;
	public boolean selected = false;
	public String caption = ""; // 标题
	
	public static Photo fromJson(JSONObject jsonObj) {
		Photo photo = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getPhotoFromJSon jsonObj is null");
		} else {
			photo = new Photo();
			photo.photoId = jsonObj.optInt("photoID");
			photo.time = jsonObj.optInt("time");
			photo.comeFrom = jsonObj.optInt("comeFrom");
			photo.smallImgUrl = jsonObj.optString("smallImgUrl");
			photo.bigImgUrl = jsonObj.optString("bigImgUrl");
			photo.targetId = jsonObj.optInt("targetID");
			photo.poiId = jsonObj.optInt("poiID");
			photo.userId = jsonObj.optInt("userID");
			photo.nickName = jsonObj.optString("nickName");
		}
		return photo;
	}
	
	public static ArrayList<Photo> parseList(JSONObject jsonObj)
	{
		ArrayList<Photo> photoList = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getPhotoListFromJSon jsonObj is null");
		} else {
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				JSONArray array = dataObj.optJSONArray("photoList");
				// A missing or empty array yields null rather than an empty list, so callers get
				// null both when there is no data and when there are no photos.
				if (array != null && array.length() > 0) {
					int count = array.length();
					photoList = new ArrayList<Photo>();
					for(int i = 0; i < count; i++) {
						JSONObject obj = array.optJSONObject(i);
						Photo photo = fromJson(obj);
						// Non-object elements map to null and are dropped, so the list can be
						// shorter than the array.
						if(photo != null) {
							photoList.add(photo);
						}
					}
				}
			}
		}
		return photoList;
	}
}
