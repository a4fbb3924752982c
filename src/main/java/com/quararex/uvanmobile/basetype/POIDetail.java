/*
 * Holds the details of one place: name, address, phone, category, coordinates, distance, rating
 * and description. These come from a server reply or are rebuilt from a parcel.
 */
package com.quararex.uvanmobile.basetype;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.error.HTTPException;

import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.POIDetailCreator;
import unnamed.BaseResponse;
import unnamed.ParcelUtil;

/**
 * The Parcel constructor reads in the same order writeToParcel writes; POIDetailFromJson builds
 * one from a reply.
 */
public class POIDetail extends BaseResponse implements Parcelable {
	public int poiId;
	public String name;
	public String address;//地址
	public String phone;//电话
	public String poiCategory;//类别
	/**
	 * Stored as float. POIDetailFromJson narrows the JSON double, keeping roughly seven
	 * significant digits, so 116.397128 comes back as about 116.39713.
	 */
	public float latitude;
	public float longitude;
	public int distance;//距离
	public int rating;
	public String m_description;//描述

	/**
	 * Private, so outside code gets instances only from POIDetailFromJson or a parcel.
	 */
	private POIDetail() {
		super();
	}

	public POIDetail(Parcel in) {
		super();
		this.poiId = in.readInt();
	    this.name = ParcelUtil.readString(in);
	    this.address = ParcelUtil.readString(in);
	    this.phone = ParcelUtil.readString(in);
	    this.poiCategory = ParcelUtil.readString(in);
	    this.latitude = in.readFloat();
	    this.longitude = in.readFloat();
	    this.distance = in.readInt();
	    this.rating = in.readInt();
	    this.m_description = ParcelUtil.readString(in);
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
		ParcelUtil.writeString(dest,this.m_description);
	}
	public static final Parcelable.Creator CREATOR = new POIDetailCreator();

	/**
	 * poiID is the id that was asked for. Returns null when the reply has no "response"; a code
	 * other than 100 throws HTTPException with the reply's "message".
	 */
	public static POIDetail POIDetailFromJson(int poiID, String jsonString) throws Exception {
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		if (jsonObj.isNull("response")) {
			if (UVANConfig.DEBUG) Log.e("Json", "POIDetailFromJson: no mapping for response.");
			return null;
		}
		int code = Integer.valueOf(jsonObj.getString("response"));
		if (code != 100) {
			throw new HTTPException(code, jsonObj.getString("message"));
		}
		POIDetail detail = new POIDetail();
		// The id comes from the caller, not from the reply.
		detail.poiId = poiID;
		detail.name = jsonObj.optString("poiName", null);
		detail.address = jsonObj.optString("address", null);
		// Reply keys differ from field names: tel fills phone, while lat and lng fill the
		// coordinates, which default to 0 when absent.
		detail.phone = jsonObj.optString("tel", null);
		detail.poiCategory = jsonObj.optString("category", null);
		detail.latitude = (float)jsonObj.optDouble("lat", 0);
		detail.longitude = (float)jsonObj.optDouble("lng", 0);
		detail.distance = jsonObj.optInt("distance");
		detail.rating = jsonObj.optInt("rating");
		detail.m_description = jsonObj.optString("description", null);
		return detail;
	}

}
