/*
 * Holds one stamp's description and builds it from a JSON object. stampFromJSon starts from the
 * all-default no-arg instance and copies each key only when it is present and non-null, so a
 * missing key leaves 0 or null in place. Each element of the nested stampRelations array is handed
 * to StampRelation.stampRelationFromJSon, and the resulting list is stored on the Stamp. The class
 * is Serializable, so every field, including the relation list, has to stay serializable.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.core.Constants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stamp extends UVANObject implements Constants,Serializable
{
	/**
	 * Fixed serial version; changing it makes previously serialized Stamp objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1833695568366595424L;
	
	private int stampID;
	private String stampName;
	private int pType;
	private int price;
	private int level;
	private String price_unit;
	private String stampDesc;
	private int stampTotal;
	private String imgUrl;
	/**
	 * Null rather than empty after parsing when the JSON array is absent or has no elements, so
	 * callers must null-check before iterating.
	 */
	private ArrayList<StampRelation> stampRelations;
	public Stamp()
	{
		stampID = 0;
		stampName = null;
		pType = 0;
		price = 0;
		level = 0;
		price_unit = null;
		stampDesc = null;
		stampTotal = 0;
		imgUrl = null;
		stampRelations = null;
	}
	 
	
	public Stamp(int StampID ,String StampName,int PType,int Price,int Level,String Price_unit,String StampDesc,int StampTotal,String ImgUrl,ArrayList<StampRelation> StampRelations)
	{
		stampID = StampID;
		stampName = StampName;
		pType = PType;
		price = Price;
		level = Level;
		price_unit = Price_unit;
		stampDesc = StampDesc;
		stampTotal = StampTotal;
		imgUrl = ImgUrl;
		stampRelations = StampRelations;
	}
	
	/**
	 * Returns null, after logging, for a null argument. A present value of the wrong type, such as
	 * non-numeric text under stampID, makes the org.json getter throw a JSONException that reaches
	 * the caller.
	 */
	public static Stamp stampFromJSon(JSONObject jsonObj) throws Exception
	{
		Stamp aStamp = null;
		if (jsonObj == null)
		{
			Log.e("JSON","placeDataFromJSon jsonObj is null");
			return aStamp;
		}
		aStamp = new Stamp();
		
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// keeps the constructor default.
		if (!jsonObj.isNull("stampID"))
		{
			aStamp.stampID = jsonObj.getInt("stampID");
		}
		if (!jsonObj.isNull("stampName"))
		{
			aStamp.stampName = jsonObj.getString("stampName");
		}
		if (!jsonObj.isNull("pType"))
		{
			aStamp.pType = jsonObj.getInt("pType");
		}
		if (!jsonObj.isNull("price"))
		{
			aStamp.price = jsonObj.getInt("price");
		}
		if (!jsonObj.isNull("level"))
		{
			aStamp.level = jsonObj.getInt("level");
		}
		if (!jsonObj.isNull("price_unit"))
		{
			aStamp.price_unit = jsonObj.getString("price_unit");
		}
		if (!jsonObj.isNull("stampDesc"))
		{
			aStamp.stampDesc = jsonObj.getString("stampDesc");
		}
		if (!jsonObj.isNull("stampTotal"))
		{
			aStamp.stampTotal = jsonObj.getInt("stampTotal");
		}
		if (!jsonObj.isNull("imgUrl"))
		{
			aStamp.imgUrl = jsonObj.getString("imgUrl");
		}
		if (!jsonObj.isNull("stampRelations"))
		{
			JSONArray stampRelationsList = jsonObj.getJSONArray("stampRelations");
			int count = stampRelationsList.length();
			// An empty array is stored as null, the same as an absent key: "stampRelations": []
			// gives getStampRelations() == null.
			if (count == 0)
				aStamp.stampRelations = null;
			else
			{   
				// Presized to count, with elements kept in array order; getJSONObject throws if an
				// element is not a JSON object.
				aStamp.stampRelations = new ArrayList<StampRelation>(count);
				for (int i = 0; i < count; ++i)
					aStamp.stampRelations.add(StampRelation.stampRelationFromJSon(stampRelationsList.getJSONObject(i)));
			}
		}
		return aStamp;
	}

	public int getStampID() {
		return stampID;
	}


	public void setStampID(int stampID) {
		this.stampID = stampID;
	}


	public String getStampName() {
		return stampName;
	}


	public void setStampName(String stampName) {
		this.stampName = stampName;
	}


	public int getpType() {
		return pType;
	}


	public void setpType(int pType) {
		this.pType = pType;
	}


	public int getPrice() {
		return price;
	}


	public void setPrice(int price) {
		this.price = price;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public String getPrice_unit() {
		return price_unit;
	}


	public void setPrice_unit(String price_unit) {
		this.price_unit = price_unit;
	}


	public String getStampDesc() {
		return stampDesc;
	}


	public void setStampDesc(String stampDesc) {
		this.stampDesc = stampDesc;
	}


	public int getStampTotal() {
		return stampTotal;
	}


	public void setStampTotal(int stampTotal) {
		this.stampTotal = stampTotal;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public ArrayList<StampRelation> getStampRelations() {
		return stampRelations;
	}


	public void setStampRelations(ArrayList<StampRelation> stampRelations) {
		this.stampRelations = stampRelations;
	}

}
