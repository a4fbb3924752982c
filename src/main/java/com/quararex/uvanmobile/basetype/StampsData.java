/*
 * Parses a server reply into a list of stamp groups, each holding a type, a name and two lists of
 * Stamp objects. StampsDataListFromJson reads the top-level response code and throws HTTPException
 * for any code other than 100. Otherwise it walks the typeStamps array and hands each element to
 * stampsDataFromJSon, which in turn hands every base and senior element to Stamp.stampFromJSon.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StampsData extends UVANObject implements Constants
{
	public int type;
	public String typeName;
	/**
	 * After parsing, base and senior are null, not empty lists, when their JSON arrays are empty
	 * or absent.
	 */
	public ArrayList<Stamp> base;
	public ArrayList<Stamp> senior;
	
	public StampsData()
	{
		type = 0;
		typeName = null;
		base = null;
		senior = null;
	}
	 
	
	public StampsData(int Type ,String TypeName,ArrayList<Stamp> Base,ArrayList<Stamp> Senior)
	{
		type = Type;
		typeName = TypeName;
		base = Base;
		senior = Senior;
	}
	
	public static StampsData stampsDataFromJSon(JSONObject jsonObj) throws Exception
	{
		StampsData aStampsData = null;
		if (jsonObj == null)
		{
			Log.e("JSON","placeDataFromJSon jsonObj is null");
			return aStampsData;
		}
		
		aStampsData = new StampsData();
		
		if (!jsonObj.isNull("type"))
		{
			aStampsData.type = jsonObj.getInt("type");
		}
		if (!jsonObj.isNull("typeName"))
		{
			aStampsData.typeName = jsonObj.getString("typeName");
		}
		if (!jsonObj.isNull("base"))
		{
			JSONArray basestampsList = jsonObj.getJSONArray("base");
			int count = basestampsList.length();
			if (count == 0)
				aStampsData.base = null;
			else
			{   
				aStampsData.base = new ArrayList<Stamp>(count);
				for (int i = 0; i < count; ++i)
					aStampsData.base.add(Stamp.stampFromJSon(basestampsList.getJSONObject(i)));
			}
		}
		if (!jsonObj.isNull("senior"))
		{
			JSONArray seniorstampsList = jsonObj.getJSONArray("senior");
			int count = seniorstampsList.length();
			if (count == 0)
				aStampsData.senior = null;
			else
			{   
				aStampsData.senior = new ArrayList<Stamp>(count);
				for (int i = 0; i < count; ++i)
					aStampsData.senior.add(Stamp.stampFromJSon(seniorstampsList.getJSONObject(i)));
			}
		}
		return aStampsData;
	}
	
	/**
	 * The response value is read as a string and converted with Integer.valueOf, so a non-numeric
	 * code throws NumberFormatException. A missing response or typeStamps key, or a missing
	 * message on the error path, throws JSONException, and a top-level value that is not an object
	 * fails the cast.
	 */
	public static ArrayList<StampsData> StampsDataListFromJson(String jsonString) throws Exception
	{
		JSONTokener token = new JSONTokener(jsonString); 
		JSONObject jsonObj = (JSONObject)token.nextValue();
		String response = jsonObj.getString("response");
		if (response != null)
		{
			int iRespCode = Integer.valueOf(response);
			
			if (iRespCode != 100)
			{
				String errMsg = jsonObj.getString("message");
				throw new HTTPException(iRespCode, errMsg);
			}
			else
			{	
				JSONArray poilist = jsonObj.getJSONArray("typeStamps");
				int count = poilist.length();
				// An empty typeStamps array returns an empty list, unlike the inner base and
				// senior arrays, which become null.
				ArrayList<StampsData> res = new ArrayList<StampsData>(count);
				for (int i = 0; i < count; ++i)
				{
					res.add(StampsData.stampsDataFromJSon(poilist.getJSONObject(i)));
				}
				return res;
			}
		}
		else
			return null;
		
	}
}
