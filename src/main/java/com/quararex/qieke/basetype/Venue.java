/*
 * Builds a Venue from a raw response string whose "data" object carries nested parts. The poi
 * block is flattened into the venue's own fields, while lord, hereUsers, photos, tips, specials,
 * acts, businessInfo, merchant and mall parts each go through their own parser. The nested Photos,
 * BusinessInfo and MallSpecial types parse their pieces of the same response. Absent parts stay
 * null, or 0 for counts, so callers must check each one; a missing data object yields a null
 * Venue.
 */
package com.quararex.qieke.basetype;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BaseResult;
import unnamed.HereUserList;
import unnamed.PagingState;
import unnamed.Logger;

public class Venue extends BaseResult implements Serializable {

	public ArrayList acts; // 活动列表
	public int poiId; // 地点id
	public int poiTypeId; // 地点大类型id
	public int poiSubTypeId; // 地点子类型id
	public int poiLastTypeId; // 地点最小类型id
	public String poiName; // 地点名称
	public String poiAddress; // 地点地址
	public String poiTel; // 地点电话
	public double latitude; // 纬度
	public double longitude; // 经度
	public int cityId;
	public int districtId;
	public int categoryId;
	public double rating;
	public int poiStatus; // 地点状态
	public int poiVisibility; // 地点可见性
	public int poiRank; // 地点等级
	public POI poi; // 地点其它信息
	public Lord lord; // 地主信息
	public HereUserList hereUsers; // 在该地的用户列表信息
	public Photos photos; // 照片内容
	public PagingState tipsSummary; // tip统计信息
	public ArrayList specials;
	public ArrayList businessInfos;	// 地点基础信息
	public Tip firstTip; // 第一条Tip

	public EventInfo eventInfo; 	// 活动信息

	public String merchantDesc; 	// 简介

	public int brandId;			//品牌编号
	public int isMall;			//表示venue是否商场类型
	public int isAtBrand;       //是否在该场所
	public int isAtMall;		//是否在该商场
	public int mallCount;
	//商场排行数据
	public ArrayList mallSpecials;
	public int mallSpecCount;
	public ArrayList mallEvents;
	//商场关注数
	public int mallFollowerCount;
	public int mallFollowerFriCount;
	
	/**
	 * Leaves every field at 0, 0.0 or null except poiId, which takes venueId until parseFromJson
	 * may overwrite it from the poi block.
	 */
	public Venue(int venueId) {

		poiId = venueId;
		poiTypeId = 0; // 地点大类型id
		poiSubTypeId = 0; // 地点子类型id
		poiLastTypeId = 0; // 地点最小类型id
		poiName = null; // 地点名称
		poiAddress = null; // 地点地址
		poiTel = null; // 地点电话
		latitude = 0.0; // 纬度经度
		longitude = 0.0;
		cityId = 0;
		districtId = 0;
		categoryId = 0;
		rating = 0.0;
		poiStatus = 0; // 地点状态
		poiVisibility = 0; // 地点可见性
		poiRank = 0; // 地点等级
		poi = null; // 地点其它信息
		lord = null; // 地主信息
		hereUsers = null; // 在该地的用户列表信息
		photos = null; // 照片内容
		tipsSummary = null; // tip统计信息
		specials = null; //特价信息
		businessInfos = null;
		firstTip = null;
		eventInfo = null;
		merchantDesc = null;
		brandId = 0; // 品牌id
		isMall = 0; //是否商场
		isAtBrand = 0; //是否在该场所
		isAtMall = 0; //是否在该商场
		mallCount = 0;
		mallSpecials = null; //商场排行信息
		mallSpecCount = 0;
		mallEvents = null; //商场活动信息
		mallFollowerCount = 0; //商场关注数
		mallFollowerFriCount = 0;
	}
	
	/**
	 * Throws JSONException when jsonRsp is not valid JSON. Otherwise it reads each sub-part with
	 * optJSONObject or optJSONArray, so a missing key gives null instead of throwing.
	 */
	public static Venue parseFromJson(int venueId, String jsonRsp) throws JSONException {
		Venue venue = null;
		JSONObject jsonObj = (JSONObject)(new JSONTokener(jsonRsp).nextValue());
		if (jsonObj==null) {
			Logger.getInstance().debug("Json", "getHereUsersFromJSon jsonObj is null");
		} else {
			JSONObject jsonData = jsonObj.optJSONObject("data");
			if (jsonData!=null) {
				venue = new Venue(venueId);
				
				POI poi = POI.fromJson(jsonData.optJSONObject("poi"));
				// When poi parses, its id replaces venueId even if that id is 0, and its fields
				// are copied onto the venue; when it does not, those fields keep the constructor
				// defaults.
				if (poi!=null) {
					venue.poiId = poi.poiId;
					venue.poiTypeId = poi.typeId;
					venue.poiSubTypeId = poi.subTypeId;
					venue.poiLastTypeId = poi.lastTypeId;
					venue.poiName = poi.poiName;
					venue.poiAddress = poi.address;
					venue.poiTel = poi.tel;
                                        venue.latitude = poi.lat;
                        	    	venue.longitude = poi.lng;
                                        venue.cityId = poi.checkInCount;
                                	venue.districtId = poi.hereUserCount;
                                	venue.categoryId = poi.checkInTime;
                                	venue.rating = poi.distance;

					venue.eventInfo = poi.eventInfo; // 活动信息
				}
				// Stored as returned, so venue.poi is null exactly when POI.fromJson returned
				// null.
				venue.poi = poi;
				
				// Photos.fromJson returns null for a missing photos key; the Lord and HereUserList
				// results are stored as returned.
				venue.lord = Lord.fromJson(jsonData.optJSONObject("lord"));
				venue.hereUsers = HereUserList.fromJson(jsonData.optJSONObject("hereUsers"));
				venue.photos = Photos.fromJson(jsonData.optJSONObject("photos"));
				
				JSONObject jsonTips = jsonData.optJSONObject("tips");
				PagingState tipsSummary;
				// PagingState serves as a holder for tip counts here; a missing tips object leaves
				// tipsSummary null, and missing counts inside it read as 0.
				if (jsonTips==null) {
					Logger.getInstance().debug("Json", "getTipsFromJSon jsonObj is null");
					tipsSummary = null;
				} else {
					tipsSummary = new PagingState();
					// 我的tip数
					tipsSummary.page = jsonTips.optInt("myTipsCount");
					// 好友的tip数
					tipsSummary.pageSize = jsonTips.optInt("friendTipsCount");
					// 其他人的tip数
					tipsSummary.total = jsonTips.optInt("otherTipsCount");
					// 星级
					tipsSummary.scale = (float)jsonTips.optDouble("star", -1.0);
					// 得分
					tipsSummary.mode = jsonTips.optInt("score");
				}
				venue.tipsSummary = tipsSummary;
				// Only element 0 is parsed and the remaining tips are not kept; firstTip stays
				// null when the array is absent or empty or when element 0 is not an object, since
				// Tip.fromJson returns null for null.
				if (jsonTips!=null) {
					// 取第一条tip
					JSONArray jTipsArray = jsonTips.optJSONArray("tipsArray");
					if (jTipsArray!=null && jTipsArray.length()>0) {
						venue.firstTip = Tip.fromJson(jTipsArray.optJSONObject(0));
					}
				}

				// Each parsed special takes the venue's poi id and name where its own are missing:
				// a spec with poiId 0 and a poi with poiId 42 ends up with 42, while a spec with
				// its own id keeps it. Nulls from parseDetail are dropped, and an empty array
				// still gives an empty list, not null.
				JSONArray jSpecArray = jsonData.optJSONArray("specials");
				if (jSpecArray!=null) {
					int length = jSpecArray.length();
					ArrayList specials = new ArrayList();
					for (int i=0; i<length; i++) {
						Special spec = Special.parseDetail(jSpecArray.optJSONObject(i));
						if (spec!=null) {
							if (poi!=null) {
								if (spec.poiId==0 && poi.poiId>0) {
									spec.poiId = poi.poiId;
								}
								if (TextUtils.isEmpty(spec.poiName) && !TextUtils.isEmpty(poi.poiName)) {
									spec.poiName = poi.poiName;
								}
							}
							specials.add(spec);
						}
					}
					venue.specials = specials;
				}
				
				// As with specials, an empty array gives an empty list, and entries for which
				// Action.fromJson returns null are skipped.
				JSONArray jsonActArray = jsonData.optJSONArray("acts");
				if (jsonActArray!=null) {
					int length = jsonActArray.length();
					ArrayList acts = new ArrayList();
					for (int i=0; i<length; i++) {
						Action action = Action.fromJson(jsonActArray.optJSONObject(i));
						if (action!=null) {
							acts.add(action);
						}
					}
					venue.acts = acts;
				}

				JSONArray jsonBusinessInfo = jsonData.optJSONArray("businessInfo");
				if (jsonBusinessInfo!=null) {
					int length = jsonBusinessInfo.length();
					ArrayList infos = new ArrayList();
					for (int i=0; i<length; i++) {
						// displayType is set to 0 on every entry parsed from this response.
						BusinessInfo action = BusinessInfo.fromJson(jsonBusinessInfo.optJSONObject(i));
						if (action!=null) {
							action.displayType = 0;
							infos.add(action);
						}
					}
					venue.businessInfos = infos;
				}

				// merchantDesc stays null without merchantInfo, but becomes an empty string when
				// the object exists without the key.
				JSONObject merchantInfo = jsonData.optJSONObject("merchantInfo");
				if (merchantInfo!=null) {
					venue.merchantDesc = merchantInfo.optString("merchantDesc");
				}

				// These integers read 0 when their keys are missing, so every mall flag and count
				// defaults to 0.
				venue.brandId = jsonData.optInt("brandID");

				//商场特有数据
				venue.isMall = jsonData.optInt("isMall");
				venue.isAtBrand = jsonData.optInt("isAtBrand");
				venue.isAtMall = jsonData.optInt("isAtMall");
				venue.mallCount = jsonData.optInt("mallCount");
				//商场关注数
				venue.mallFollowerCount = jsonData.optInt("mallFollowerCount");
				venue.mallFollowerFriCount = jsonData.optInt("mallFollowerFriCount");
				//商场地点列表
				JSONArray jsonMallSpecials = jsonData.optJSONArray("mallSpecials");
				// MallSpecial.listFromJson returns null for an empty array or one with no object
				// elements, so mallSpecials is null both when the key is absent and when it holds
				// no usable entry.
				if(jsonMallSpecials != null){
					venue.mallSpecials = MallSpecial.listFromJson(jsonMallSpecials);
				}
				venue.mallSpecCount = jsonData.optInt("mallSpecCount");

				//商场活动列表
				JSONArray jsonMallEvents = jsonData.optJSONArray("mallEvents");
				if(jsonMallEvents != null){
					venue.mallEvents = EventInfo.listFromJSON(jsonMallEvents);
				}
			}
		}
		return venue;
	}

	/**
	 * Photo counts and the parsed photo list for a venue, filled by fromJson; counts read 0 when
	 * their keys are missing.
	 */
	public static class Photos implements Serializable {
		public int friendPhotoCount; // 好友的图片总数
		public int totalPhotos; // 图片总数
		public int photoCount; // 图片总数
		public ArrayList photos; // 照片列表
	
		public Photos() {
			totalPhotos = 0;
			photoCount = 0;
			photos = null;
		}
	
		/**
		 * 根据json整理数据
		 */
		public static Photos fromJson(JSONObject jsonObj) {
			Photos photos = null;
			if (jsonObj==null) {
				Logger.getInstance().debug("Json", "getPhotosFromJSon jsonObj is null");
			} else {
				photos = new Photos();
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

	/**
	 * An icon and description pair for the venue's basic information list; both default to empty
	 * strings and displayType to 0.
	 */
	public static class BusinessInfo extends BaseResult implements Serializable {

		public String icon;
		public String description;
		public byte displayType;

		public BusinessInfo() {
			description = "";
			icon = "";
		}

		/**
		 * Returns null for a null object; missing icon or desc keys read as empty strings, so
		 * neither field is null after parsing.
		 */
		public static BusinessInfo fromJson(JSONObject json) {

			BusinessInfo info = null;

			if (json == null) {
				Logger.getInstance().debug("JSON", "getBusinessInfoFromJson json is null");
			} else {
				info = new BusinessInfo();
				info.icon = json.optString("icon");
				info.description = json.optString("desc");
			}

			return info;
		}
	}

	public static class MallSpecial extends BaseResult implements Serializable {

		public int poiId;
		public String poiName;
		public int specialId;
		public String title;
		public boolean haveChild;
		public int template;
	
		public MallSpecial() {
			poiId = 0;
			poiName = null;
			specialId = 0;
			title = null;
			haveChild = false;
			template = 0;
		}
	
		/**
		 * Returns null for a null or empty array and when no element is an object; otherwise it
		 * returns the parsed elements in array order, skipping non-object ones. haveChild is true
		 * only when the value is exactly 1, so 2 or a missing key gives false.
		 */
		public static ArrayList listFromJson(JSONArray jsonArray) {
			ArrayList mallSpecialList = null;
			if (jsonArray==null) {
				Logger.getInstance().debug("JSON", "getMallSpecialListFromJson json is null");
			} else {
				int len = jsonArray.length();
				if (len>0) {
					mallSpecialList = new ArrayList(len);
					for (int i=0; i<len; i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						MallSpecial mallSpecial = null;
						if (jsonObj==null) {
							Logger.getInstance().debug("JSON", "getMallSpecialFromJson json is null");
						} else {
							mallSpecial = new MallSpecial();
							mallSpecial.poiId = jsonObj.optInt("poiID");
							mallSpecial.poiName = jsonObj.optString("poiName");
							mallSpecial.specialId = jsonObj.optInt("specialID");
							mallSpecial.title = jsonObj.optString("title");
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
}
