package com.quararex.uvanmobile.basetype;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.FeedsCreator;
import unnamed.BaseResponse;
import unnamed.ParcelUtil;

public class Feeds extends  BaseResponse implements Parcelable {
	/**
	 * isRead is not written to the parcel, so a copy read back from one has it false.
	 */
	public boolean isRead = false ;

	public int feedType;
	public String author;
	public boolean isTop;
	public int likeCount;
	public String content;
	public String userId;
	public int replyCount;
	public int shareCount;
	public ArrayList imageList;
	public ArrayList videoList;
	public ArrayList tagList;
	public String summary;
	public int viewCount;
	public int commentCount;
	public int favoriteCount;
	public ArrayList atList;
	public int locationCode;
	public int minId;
	public int startTime;
	public int endTime;
	public int pageNo;
	public int pageSize;
	public Feeds parentFeed;
	public String sourceName;
	public int sourceId;
	public String sourceUrl;
	public int category;
	public int visibility;
	public int sortOrder;
	public int state;
	
	
	/**
	 * Read order must mirror writeToParcel field for field. The four lists go through Java
	 * serialization, so their elements must be Serializable.
	 */
	public Feeds(Parcel in)
	{
		this.userId = ParcelUtil.readString(in);
		this.replyCount = in.readInt();
		this.shareCount = in.readInt();
		this.author = ParcelUtil.readString(in);
		this.likeCount = in.readInt();
		this.visibility = in.readInt();
		// Only 1 reads back as true, matching the 1/0 written for isTop.
		this.isTop = (in.readInt() == 1);
		this.content = ParcelUtil.readString(in);
		this.summary = ParcelUtil.readString(in);
		this.commentCount = in.readInt();
		this.favoriteCount = in.readInt();
		this.tagList = (ArrayList) in.readSerializable();
		this.imageList = (ArrayList) in.readSerializable();
		this.atList = (ArrayList) in.readSerializable();
		this.videoList = (ArrayList) in.readSerializable();
		this.feedType = in.readInt();
		
		this.locationCode = in.readInt();
		this.minId = in.readInt();
		this.startTime = in.readInt();
		this.endTime = in.readInt();
		this.viewCount = in.readInt();
		this.pageNo = in.readInt();
		this.pageSize = in.readInt();
		// parentFeed may be null. A chain of parent feeds is parceled recursively through this
		// same format.
		this.parentFeed = (Feeds) in.readParcelable(Feeds.class
				.getClassLoader());
		this.sourceName = ParcelUtil.readString(in);
		this.sourceId = in.readInt();
		this.sourceUrl = ParcelUtil.readString(in);
		this.category = in.readInt();
		this.sortOrder = in.readInt();
		this.state = in.readInt();
	}
	
	public Feeds()
	{
		feedType = 0;
		author = null;
		isTop = false;
		likeCount = 0;
		content = null;
		userId = null;
		replyCount = 0;
		shareCount = 0;
		imageList = null;
		videoList = null;
		tagList = null;
		// summary starts empty rather than null, unlike the other strings.
		summary ="";
		viewCount = 0;
		commentCount = 0;
		favoriteCount = 0;
		atList = null;
		
		locationCode = 0;
		// minId starts at -9999 and category at 1, not 0.
		minId = -9999;
		startTime = 0;
		endTime = 0;
		pageNo = 0;
		pageSize = 0;
		parentFeed = null;
		sourceName = null;
		sourceId = 0;
		sourceUrl = null;
		category = 1;
		visibility = 0;
		sortOrder = 0;
		state = 0;
		isRead = false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtil.writeString(dest,this.userId);
		dest.writeInt(this.replyCount);
		dest.writeInt(this.shareCount);
		ParcelUtil.writeString(dest,this.author);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.visibility);
		dest.writeInt(this.isTop ? 1 : 0);
		ParcelUtil.writeString(dest,this.content);
		ParcelUtil.writeString(dest,this.summary);
		dest.writeInt(this.commentCount);
		dest.writeInt(this.favoriteCount);
		dest.writeSerializable(this.tagList);
		dest.writeSerializable(this.imageList);
		dest.writeSerializable(this.atList);
		dest.writeSerializable(this.videoList);
		dest.writeInt(this.feedType);
	
		dest.writeInt(this.locationCode);
		dest.writeInt(this.minId);
		dest.writeInt(this.startTime);
		dest.writeInt(this.endTime);
		dest.writeInt(this.viewCount);
		dest.writeInt(this.pageNo);
		dest.writeInt(this.pageSize);
		// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
		dest.writeParcelable(this.parentFeed, 1);
		ParcelUtil.writeString(dest,this.sourceName);
		dest.writeInt(this.sourceId);
		ParcelUtil.writeString(dest,this.sourceUrl);
		dest.writeInt(this.category);
		dest.writeInt(this.sortOrder);
		dest.writeInt(this.state);
	}
	public static final Parcelable.Creator CREATOR = new FeedsCreator();

	
}
