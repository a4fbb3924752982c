package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 地点：地点ID，名称，子类型，签到人数，经纬度，距离
 *
 */
public class POI extends UVANObject implements Constants
{
	public int		m_POIID;
	public String	m_POIName;
	public int		m_POISubType;	//地点子类型，决定图标
	public int		m_checkinCount;
	public float	m_latitude;
	public float	m_longitude;
	public float	m_distance;		//距当前位置的距离（米）
	/**
	 * 类型图标，不从JSON读取
	 */
	public Bitmap	m_typeIcon;

	/**
	 * 根据JSON对象生成POI对象
	 * @param jsonObj
	 * @return 地点
	 * @throws Exception
	 */
	static public POI POIFromJson(JSONObject jsonObj) throws Exception
	{
		if (jsonObj == null)
		{
			if (UVANConfig.DEBUG) Log.e("Json", "POIFromJson: jsonObj is null");
			return null;
		}
		POI poi = new POI();
		poi.m_POIID = jsonObj.getInt("poiID");
		poi.m_POIName = jsonObj.getString("poiName");
		poi.m_POISubType = jsonObj.optInt("subTypeID");
		poi.m_checkinCount = jsonObj.optInt("checkInCount");
		poi.m_latitude = (float)jsonObj.optDouble("lat", 0);
		poi.m_longitude = (float)jsonObj.optDouble("lng", 0);
		poi.m_distance = (float)jsonObj.optDouble("distance", 0);
		return poi;
	}

	/**
	 * 附近地点列表，读取"poiData"数组
	 * @param jsonString
	 * @return 地点列表，无response时为null
	 * @throws Exception
	 */
	static public ArrayList<POI> POIListFromJson(String jsonString) throws Exception
	{
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		if (jsonObj.isNull("response"))
		{
			if (UVANConfig.DEBUG) Log.e("Json", "POIListFromJson: no mapping for response.");
			return null;
		}
		int code = Integer.valueOf(jsonObj.getString("response"));
		if (code != 100)
		{
			throw new HTTPException(code, jsonObj.getString("message"));
		}
		JSONArray poiArray = jsonObj.getJSONArray("poiData");
		int size = poiArray.length();
		ArrayList<POI> poiList = new ArrayList<POI>(size);
		for (int i = 0; i < size; i++)
		{
			poiList.add(POI.POIFromJson(poiArray.getJSONObject(i)));
		}
		return poiList;
	}
}
