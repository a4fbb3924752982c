package com.quararex.uvanmobile.basetype;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.POIDetailCreator;
import unnamed.BaseResponse;
import unnamed.ParcelUtil;

/**
 * The only constructor reads from a Parcel, in the same order writeToParcel writes.
 */
public class POIDetail extends BaseResponse implements Parcelable {
	public int poiId;
	public String name;
	public String address;//地址
	public String phone;//电话
	public String poiCategory;//类别
	public float latitude;
	public float longitude;
	public int distance;//距离
	public int rating;

	public POIDetail(Parcel in) {
		super();
		this.poiId = in.readInt();
	    this.name = ParcelUtil.readString(in);
	    this.address = ParcelUtil.readString(in);
	    this.phone = ParcelUtil.readString(in);
	    this.poiCategory = ParcelUtil.readString(in);
	    // Coordinates are floats, not doubles, both in memory and in the parcel.
	    this.latitude = in.readFloat();
	    this.longitude = in.readFloat();
	    this.distance = in.readInt();
	    this.rating = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.poiId);
		ParcelUtil.writeString(dest,this.name);
		ParcelUtil.writeString(dest,this.address);
		ParcelUtil.writeString(dest,this.phone);
		ParcelUtil.writeString(dest,this.poiCategory);
		dest.writeFloat(this.latitude);
		dest.writeFloat(this.longitude);
		dest.writeInt(this.distance);
		dest.writeInt(this.rating);
	}
	public static final Parcelable.Creator CREATOR = new POIDetailCreator();

}
