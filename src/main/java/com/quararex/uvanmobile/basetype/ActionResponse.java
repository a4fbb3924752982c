/*
 * Holds the parsed result of a server action: a status code, paging counters, error details,
 * optional landlord data, and experience and new-place values. ObjectFromJson builds it from a
 * JSON reply. It moves between components as a Parcelable through the Parcel constructor,
 * writeToParcel and CREATOR.
 */
package com.quararex.uvanmobile.basetype;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.error.HTTPException;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ActionResponseCreator;
import unnamed.BaseResponse;
import unnamed.ParcelUtil;

public class ActionResponse extends BaseResponse implements Parcelable
{		
	//返回结果状态码
	public int resultCode;
	public int flags;
	public int totalCount;
	public int pageIndex;
	public LandLord landlord;
	public int status;
	
	
	public int errorCode;
	public String message;
	public String detail;
	public int requestId;
	public String token;
	public String title;
	public String url;
	public int level;
	public String extra;
	public int priority;
	
	//本次获得的经验值，距离成为地主还差的经验值
	public int m_exp;
	public int m_diffExp;
	//新添加的地点
	public int m_poiID;
	public String m_poiName;
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
	 * both. landlord, status, m_exp, m_diffExp, m_poiID and m_poiName are not in the parcel and keep their
	 * Java defaults.
	 */
	public ActionResponse(Parcel in)
	{
		this.resultCode = in.readInt();
		this.pageIndex = in.readInt();
		this.totalCount = in.readInt();
		this.flags = in.readInt();
		this.errorCode = in.readInt();
		this.message = ParcelUtil.readString(in);
		this.detail = ParcelUtil.readString(in);
		this.requestId = in.readInt();
		this.token = ParcelUtil.readString(in);
		this.title = ParcelUtil.readString(in);
		this.url = ParcelUtil.readString(in);
		this.level = in.readInt();
		this.extra = ParcelUtil.readString(in);
		this.priority = in.readInt();
	}
	public ActionResponse()
	{
		resultCode = 0;
		flags = 0;
		totalCount = 0;
		pageIndex = 0;
		landlord = null;
		status = 0;
		
		resultCode = 0;
		pageIndex = 0;
		totalCount = 0;
		flags = 0;
		
		// -1 marks errorCode and requestId as not supplied. ObjectFromJson passes these values as
		// fallbacks, so a reply without those keys leaves them at -1, while other absent ints
		// become 0.
		errorCode = -1;
		message = null;
		detail = null;
		requestId = -1;
		token  = null;
		title = null;
		url = null;
		level = 0;
		extra = null;
		priority = 0;
	}
	/**
	 * No file descriptors are written, so the flags are 0.
	 */
	public int describeContents()
	{	
		return 0;
	}
	
	/**
	 * paramInt is ignored. The field order here is the contract the Parcel constructor reads back,
	 * with ints and strings interleaved exactly as listed.
	 */
	public void writeToParcel(Parcel dest, int paramInt)
	{
		dest.writeInt(this.resultCode);
		dest.writeInt(this.pageIndex);
		dest.writeInt(this.totalCount);
		dest.writeInt(this.flags);
		dest.writeInt(this.errorCode);
		ParcelUtil.writeString(dest,this.message);
		ParcelUtil.writeString(dest,this.detail);
		dest.writeInt(this.requestId);
		ParcelUtil.writeString(dest,this.token);
		ParcelUtil.writeString(dest,this.title);
		ParcelUtil.writeString(dest,this.url);
		dest.writeInt(this.level);
		ParcelUtil.writeString(dest,this.extra);	
		dest.writeInt(this.priority);
	}
	/**
	 * Android looks up this public static CREATOR field when it rebuilds an ActionResponse from a
	 * parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ActionResponseCreator();

	/**
	 * Returns null when the reply has no "response"; a code other than 100 throws HTTPException
	 * with the reply's "message". Absent keys keep the defaults of the constructor.
	 */
	static public ActionResponse ObjectFromJson(String jsonString) throws Exception
	{
		// The cast assumes the reply is a JSON object; a top-level array fails with
		// ClassCastException.
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		if (jsonObj.isNull("response"))
		{
			if (UVANConfig.DEBUG) Log.e("Json", "ActionResponse: no mapping for response.");
			return null;
		}
		// The code is read as a string and then parsed, so both "100" and 100 pass, while a
		// non-numeric value throws NumberFormatException.
		int code = Integer.valueOf(jsonObj.getString("response"));
		if (code != 100)
		{
			throw new HTTPException(code, jsonObj.getString("message"));
		}
		ActionResponse re = new ActionResponse();
		re.resultCode = jsonObj.optInt("resultCode");
		re.flags = jsonObj.optInt("flag");
		re.totalCount = jsonObj.optInt("totalCount");
		re.pageIndex = jsonObj.optInt("pageIndex");
		re.status = jsonObj.optInt("status");
		// Example: {"response":"100","flag":3} gives flags 3, errorCode -1, requestId -1 and
		// message null.
		re.errorCode = jsonObj.optInt("errorCode", re.errorCode);
		re.message = jsonObj.optString("message", null);
		re.detail = jsonObj.optString("detail", null);
		re.requestId = jsonObj.optInt("requestId", re.requestId);
		re.token = jsonObj.optString("token", null);
		re.title = jsonObj.optString("title", null);
		re.url = jsonObj.optString("url", null);
		re.level = jsonObj.optInt("level");
		re.extra = jsonObj.optString("extra", null);
		re.priority = jsonObj.optInt("priority");
		re.m_exp = jsonObj.optInt("exp");
		re.m_diffExp = jsonObj.optInt("diffExp");
		re.m_poiID = jsonObj.optInt("poiID");
		re.m_poiName = jsonObj.optString("poiName", null);
		// Feeds.feedFromJSon fills the inherited feed fields first, then the landlord-only keys
		// are read. Starting from a LandLord keeps its own type and shareCount defaults when the
		// object lacks those keys.
		JSONObject lordObj = jsonObj.optJSONObject("landlord");
		if (lordObj != null)
		{
			LandLord lord = new LandLord();
			Feeds.feedFromJSon(lordObj, lord);
			lord.landlordLevel = lordObj.optInt("landlordLevel");
			lord.landlordName = lordObj.optString("landlordName", null);
			lord.m_exp = lordObj.optInt("exp");
			re.landlord = lord;
		}
		return re;
	}

}
