/*
 * Wraps a place-search response. ObjectFromJson_2 checks the response code, converts each
 * "poiData" element with POI.POIFromJson into a list, and records an optional map position from
 * mapBarLat and mapBarLng. ObjectFromJson simply delegates to it with a wider return type. getPOI,
 * getPOIList and getLocation then give read access to the parsed result.
 */
package com.quararex.uvanmobile.basetype;

import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 地点列表包装类，该类包含服务器返回的地点列表信息
 *
 */

public class POIListWrapper extends UVANObject implements Constants
{
	
	/**
	 * After parsing, this always equals m_list.size(), and it is the bound that getPOI checks
	 * against.
	 */
	int				m_size;
	ArrayList<UVANObject> 	m_list;
	String			m_street;
	
	/**
	 * 服务器返回的经纬度生成的地理位置
	 */
    MapBarLocation m_location;

	/**
	 * 委托给ObjectFromJson_2解析
	 * @param jsonData  返回值的原始数据
	 * @return 地点列表包装对象
	 * @throws Exception
	 */
	
	static public Object ObjectFromJson(String jsonData) throws Exception
	{
		return POIListWrapper.ObjectFromJson_2(jsonData);
	}
	
	/**
	 * 
	 * @param index  查找结果列表中的第几个
	 * @return  通过该类型获取的POI
	 */
	public final POI getPOI( int index )
	{
		// Out-of-range indexes return null instead of throwing. With 3 POIs, getPOI(3) and
		// getPOI(-1) both give null, while getPOI(2) returns the last one.
		if ( index < 0 || index >= m_size )
		{
			return  null ;
		}
		else
		{
			return (POI) m_list.get(index) ;
		}
	}
	
	public final ArrayList<UVANObject> getPOIList()
	{
		return m_list ;
	}

	public final MapBarLocation getLocation()
	{
		return m_location;
	}

	/**
	 * @param jsonString
	 * @return
	 * @throws JSONException 
	 */
	static public POIListWrapper ObjectFromJson_2(String jsonString) throws Exception{
		JSONTokener jsonParser = new JSONTokener(jsonString);
		
		JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
		
		// The response key is required here; getString throws when it is absent.
		String ret = (String)jsonObj.getString("response");
		if ( ret != null )
		{
			int code	= Integer.valueOf(ret);
			if(code != 100)
			{
				String errorMessage=null;				
				errorMessage =(String)jsonObj.getString("message");
				throw new HTTPException(code, errorMessage);
				
			}
			POIListWrapper listwrapper = new POIListWrapper() ;
			
			// An empty "poiData" array gives m_size 0 and an empty list, so every getPOI call then
			// returns null.
			JSONArray poilist = jsonObj.getJSONArray("poiData");
			
			listwrapper.m_size = poilist.length() ;
			listwrapper.m_list = new ArrayList<UVANObject>(listwrapper.m_size) ;
			for(int i=0;i<listwrapper.m_size;i++){
				JSONObject poijsonObj = poilist.getJSONObject(i);
				UVANObject poi = POI.POIFromJson( poijsonObj );
				listwrapper.m_list.add(poi);
			}
			
			// Both coordinates must be present for a location to be set; otherwise m_location
			// stays null, and getLocation returns null.
			if(jsonObj.has("mapBarLat")&&jsonObj.has("mapBarLng"))
			{
	            // The doubles are narrowed to float, which keeps roughly seven significant digits,
	            // so 39.9087654 is stored as about 39.90877.
	            float lat = (float)jsonObj.getDouble("mapBarLat");
	            float lng = (float)jsonObj.getDouble("mapBarLng");
	            listwrapper.m_location = new MapBarLocation(lat,lng);
			}
			return listwrapper ;
		}
		else
		{
			return null ;
		}

	}


 }
