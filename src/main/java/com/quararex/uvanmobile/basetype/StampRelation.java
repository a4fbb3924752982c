/*
 * Data record for one entry of a Stamp's stampRelations list, with public fields filled by
 * stampRelationFromJSon. The parser follows the same steps as Stamp.stampFromJSon: a null input
 * logs and returns null, and each key is copied only when it is present and non-null, otherwise
 * the constructor default of 0 or null stays.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.core.Constants;

import java.io.Serializable;

import org.json.JSONObject;

public class StampRelation extends UVANObject implements Constants,Serializable
{
	private static final long serialVersionUID = 8108176622436330315L;
	public int stampID;
	public String stampName;
	public int needCount;
	public int stampCount;
	public String imgUrl;
	
	public StampRelation()
	{
		stampID = 0;
		stampName = null;
		needCount = 0;
		stampCount = 0;
		imgUrl = null;
	}
	
	
	
	public StampRelation(int StampID ,String StampName,int NeedCount,int StampCount,String ImgUrl)
	{
		stampID = StampID;
		stampName = StampName;
		needCount = NeedCount;
		stampCount = StampCount;
		imgUrl = ImgUrl;
	}
	
	/**
	 * No key is required, so an empty object yields a relation with all defaults. A present key of
	 * the wrong type throws JSONException to the caller.
	 */
	public static StampRelation stampRelationFromJSon(JSONObject jsonObj) throws Exception
	{
		StampRelation aStampRelation = null;
		if (jsonObj == null)
		{
			Log.e("JSON","placeDataFromJSon jsonObj is null");
			return aStampRelation;
		}
		aStampRelation = new StampRelation();
		
		if (!jsonObj.isNull("stampID"))
		{
			aStampRelation.stampID = jsonObj.getInt("stampID");
		}
		if (!jsonObj.isNull("stampName"))
		{
			aStampRelation.stampName = jsonObj.getString("stampName");
		}
		if (!jsonObj.isNull("needCount"))
		{
			aStampRelation.needCount = jsonObj.getInt("needCount");
		}
		if (!jsonObj.isNull("stampCount"))
		{
			aStampRelation.stampCount = jsonObj.getInt("stampCount");
		}
		if (!jsonObj.isNull("imgUrl"))
		{
			aStampRelation.imgUrl = jsonObj.getString("imgUrl");
		}
		return aStampRelation;
	}

}
