package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger;

public class Venue$Photos implements Serializable {
	public int friendPhotoCount; // 好友的图片总数
	public int totalPhotos; // 图片总数
	public int photoCount; // 图片总数
	public ArrayList photos; // 照片列表
	
	public Venue$Photos() {
		totalPhotos = 0;
		photoCount = 0;
		photos = null;
	}
	
	/**
	 * 根据json整理数据
	 */
	public static Venue$Photos fromJson(JSONObject jsonObj) {
		// Null input gives null. totalPhotos is never read from JSON and stays 0, and the count
		// comes from "photoCount". photos stays null without the "photolist" key.
		Venue$Photos photos = null;
		if (jsonObj==null) {
			Logger.getInstance().log("Json", "getPhotosFromJSon jsonObj is null");
		} else {
			photos = new Venue$Photos();
			photos.photoCount = jsonObj.optInt("photoCount");
			photos.friendPhotoCount = jsonObj.optInt("friendPhotoCount");
			JSONArray photoArray = jsonObj.optJSONArray("photolist");
			if (photoArray!=null) {
				int length = photoArray.length();
				ArrayList photoList = new ArrayList();
				for (int i=0; i<length; i++) {
					Photo p = Photo.fromJson(photoArray.optJSONObject(i));
					if (p!=null) {
						photoList.add(p);
					}
				}
				photos.photos = photoList;
			}
		}
		return photos;
	}
}
