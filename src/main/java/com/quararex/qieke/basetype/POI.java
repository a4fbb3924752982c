/*
 * Models a place and parses it from JSON in three ways. fromJson reads the full camel-case record,
 * including a nested special and event. fromJsonSimple reads only the id, name and mall flag from
 * snake_case keys and rejects ids of 0 or less. The two list methods run fromJson over data.pois:
 * parsePoiList has no paging, while parsePoiPage also reports whether another page follows.
 * fromJson declares JSONException and does not catch it, so one raised while parsing passes to the
 * caller of any of these.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseResult;
import unnamed.Logger;

public class POI extends BaseResult implements Serializable
{
	private static final String logTag = POI.class.getSimpleName();
	public int poiId= 0;	//POI ID
	public int  typeId = 0;	//POI类别
	public int  subTypeId = 0;	// POI子分类的id
	public int  lastTypeId = 0;
	public String  poiName = null;	//POI的Name
	public String address = null;	//POI的地址
	public String tel = null;	//POI的电话
	public double lat = 0;	//地址纬度
	public double lng = 0;	//地址经度
	public int checkInCount= 0; //SB签到的人数
	public int	hereUserCount = 0; //POI的在这的人数
	public int checkInTime = 0;	//上次签到时间
	public double  distance = 0;//当前位置距离POI的距离
	public int  isUsual= 0;				//是否抽屉
	public String smallIconUrl= null;
	public String bigIconUrl= null; //图片地址
	public String actUrl= null;			//活动的url
	public int totalCheckInCount = 0; //总签到人数
	public int totalUserCount = 0;	//在这的人数
	public String  province = null;		// POI所属的省份
	public boolean isMall= false;		//是否是商圈
	public String logo= null;				//Logo
	public int  brandId= 0;		// POI所依附的商圈的id
	public boolean  atBrand= false; // POI是否属于商圈
	public Special  special= null;
	public String defContent = null;
	public String description = null;	// 地址描述
	public String areaName = null;
	public String districtName = null;
	public String cityName = null;
	public String category = null;	//poi所属的类别
	public  EventInfo eventInfo= null;
	public int  isAttention= 0;		//是否关注
	/**
	 * -1 stands for no rating; fromJson keeps -1 when star is missing by passing -1 as the
	 * optDouble fallback.
	 */
	public float  star= -1;					// 星数
	public int  score= 0;						// 分数
	public int  avgPrice= 0;			// 平均价格
	
	public static POI fromJson(JSONObject jsonObj) throws JSONException {
		POI poi = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "getPOIFromJSon jsonObj is null");
		} else {
			poi = new POI();
			poi.poiId = jsonObj.optInt("poiID");
			poi.typeId = jsonObj.optInt("typeID");
			poi.subTypeId = jsonObj.optInt("subTypeID");
			poi.lastTypeId = jsonObj.optInt("lastTypeID");
			poi.poiName = jsonObj.optString("poiName");
			poi.address = jsonObj.optString("address");
			poi.tel = jsonObj.optString("tel");
			// optDouble without a fallback gives NaN for a missing or non-numeric lat or lng. This
			// differs from distance below, which falls back to 0.
			poi.lat = jsonObj.optDouble("lat");
			poi.lng = jsonObj.optDouble("lng");
			poi.checkInCount = jsonObj.optInt("checkInCount");
			poi.hereUserCount = jsonObj.optInt("hereUserCount");
			poi.checkInTime = jsonObj.optInt("checkInTime");
			poi.distance = jsonObj.optDouble("distance", 0);
			poi.isUsual = jsonObj.optInt("isUsual");
			poi.smallIconUrl = jsonObj.optString("smallIconUrl");
			poi.bigIconUrl = jsonObj.optString("bigIconUrl");
			poi.actUrl = jsonObj.optString("actUrl");
			poi.totalCheckInCount = jsonObj.optInt("totalCheckInCount");
			poi.totalUserCount = jsonObj.optInt("totalUserCount");
			poi.province = jsonObj.optString("province");
			poi.isMall = (jsonObj.optInt("isMall") == 1);
			poi.logo = jsonObj.optString("logo");
			poi.brandId = jsonObj.optInt("brandID");
			poi.atBrand = (jsonObj.optInt("atBrand") == 1);
			poi.defContent = jsonObj.optString("defContent");
			poi.isAttention = jsonObj.optInt("isAttention");
			poi.avgPrice = jsonObj.optInt("avgPrice");
			poi.star = (float)jsonObj.optDouble("star",-1);
			poi.score = jsonObj.optInt("score");
			// special and eventInfo stay null unless the JSON holds an object under that key; the
			// nested parsing is done by Special.parseDetail and EventInfo.fromJSON.
			JSONObject specialObj = jsonObj.optJSONObject("special");
			if (specialObj != null) {
				poi.special = Special.parseDetail(specialObj);
			}
			JSONObject eventObj = jsonObj.optJSONObject("eventInfo");
			if (eventObj != null) {
				poi.eventInfo = EventInfo.fromJSON(eventObj);
			}
		}		
		return poi;
	}
	
	public static POI fromJsonSimple(JSONObject jsonObj) {
		POI poi = null;
		if(jsonObj == null) {
			return poi;
		}
		// These keys use snake_case, unlike fromJson, so the two methods read differently shaped
		// JSON.
		int poiId = jsonObj.optInt("poi_id");
		// A missing or non-numeric poi_id gives 0 from optInt and is rejected here, so for example
		// poi_id 0 or -5 returns null.
		if(poiId <= 0) {
			Logger.getInstance().debug(logTag, "poi id is invalid");
			return poi;
		}
		poi = new POI();
		poi.poiId = poiId;
		poi.poiName = jsonObj.optString("poi_name");
		poi.isMall = (jsonObj.optInt("is_mall") == 1); 
		return poi;
	}
	
	/**
	 * Returns null when jsonObj, data or pois is missing, and otherwise a list that may be empty
	 * once non-object elements are skipped.
	 */
	public static ArrayList<POI> parsePoiList(JSONObject jsonObj)
			throws JSONException {
		ArrayList<POI> poiList = null;
		if (jsonObj == null) {
			Logger.getInstance().debug("Json", "POIListFromJsonObject jsonObj is null");
		} else {
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				JSONArray poisArray = dataObj.optJSONArray("pois");
				if (poisArray != null) {
					int count = poisArray.length();
					poiList = new ArrayList<POI>(count);
					POI tmpPOI;
					for (int i = 0; i < count; i++) {
						JSONObject object = poisArray.optJSONObject(i);
						tmpPOI = POI.fromJson(object);
						if (tmpPOI != null) {
							poiList.add(tmpPOI);
						}
					}
				}
			}
		}
		return poiList;
	}
	
	/**
	 * jsonObject must be non-null and hasNext must have at least one slot. Returns null without
	 * touching hasNext when data or pois is missing.
	 */
	public static ArrayList<POI> parsePoiPage(JSONObject jsonObject, boolean[] hasNext) throws JSONException {
		POI poi = null;
		ArrayList<POI> poiList = null;
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			return poiList;
		}

		JSONArray poisArray = dataObject.optJSONArray("pois");
		if (poisArray == null) {
			return poiList;
		}

		// Only hasNext equal to 1 gives true; 0, other values or a missing key give false.
		hasNext[0] = jsonObject.optInt("hasNext") == 1 ? true : false;
		int size = poisArray.length();
		poiList = new ArrayList<POI>();
		for (int i = 0; i < size; i++) {
			JSONObject poiObject = poisArray.optJSONObject(i);
			poi = POI.fromJson(poiObject);
			if (poi != null) {
				poiList.add(poi);
			}
		}

		return poiList;
	}
}
