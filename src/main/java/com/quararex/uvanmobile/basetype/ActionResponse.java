package com.quararex.uvanmobile.basetype;

import android.os.Parcel;
import android.os.Parcelable;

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
	
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
	 * both. landlord and status are not in the parcel and keep their Java defaults.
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
		
		// errorCode and requestId start at -1, while the other ints start at 0.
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
	public int describeContents()
	{	
		return 0;
	}
	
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
	public static final Parcelable.Creator CREATOR = new ActionResponseCreator();

}
