/*
 * Models one feed entry and the paging values that come with a feed list. feedFromJson and
 * feedListFromJson turn JSON replies into entries: both check the response code through
 * responseFromJSon, then fill each entry with feedFromJSon. Subclasses such as LandLord reuse
 * feedFromJSon on a fresh object of their own type. Entries move between components as
 * Parcelables, and the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, a nested parentFeed included.
 */
package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.FeedsCreator;
import unnamed.BaseResponse;
import unnamed.ParcelUtil;

public class Feeds extends  BaseResponse implements Parcelable {
	/**
	 * isRead and the two bitmaps are not written to the parcel, so a copy read back from one has
	 * isRead false and no bitmaps.
	 */
	public boolean isRead = false ;

	public int m_feedType;
	public String m_nickName;
	public boolean isTop;
	public int likeCount;
	public String m_message;
	public int m_userID;
	public int replyCount;
	public int shareCount;
	/**
	 * Raw lists: feedFromJSon fills them with Strings, and the parcel carries them through Java
	 * serialization.
	 */
	public ArrayList imageList;
	public ArrayList videoList;
	public ArrayList tagList;
	public String summary;
	public int viewCount;
	public int m_commentNum;
	public int favoriteCount;
	public ArrayList atList;
	public int locationCode;
	public int minId;
	public int startTime;
	public int endTime;
	public int pageNo;
	public int pageSize;
	/**
	 * A feed can nest another. Both the parcel code and feedFromJSon handle it recursively, one
	 * level per nesting.
	 */
	public Feeds parentFeed;
	public String sourceName;
	public int sourceId;
	public String sourceUrl;
	public int category;
	public int visibility;
	public int sortOrder;
	public int state;
	public int m_feedID;
	public int m_POIID;
	public String m_POIName;
	public int m_reportTime;
	public String m_headIcon35URL;
	public Bitmap m_headIcon35;
	public Bitmap m_thumb;
	// 有地点页可链接
	public boolean m_flag;
	public ArrayList<String> m_desriptions;
	public ArrayList<String> m_thumbnailPaths;
	public ArrayList<String> m_photoPaths;
	
	
	/**
	 * Any change to the order or set of fields here must be mirrored in writeToParcel; a mismatch
	 * shifts every later read.
	 */
	public Feeds(Parcel in)
	{
		this.m_userID = in.readInt();
		this.replyCount = in.readInt();
		this.shareCount = in.readInt();
		this.m_nickName = ParcelUtil.readString(in);
		this.likeCount = in.readInt();
		this.visibility = in.readInt();
		// Booleans travel as ints: 1 reads as true and any other value as false.
		this.isTop = (in.readInt() == 1);
		this.m_message = ParcelUtil.readString(in);
		this.summary = ParcelUtil.readString(in);
		this.m_commentNum = in.readInt();
		this.favoriteCount = in.readInt();
		this.tagList = (ArrayList) in.readSerializable();
		this.imageList = (ArrayList) in.readSerializable();
		this.atList = (ArrayList) in.readSerializable();
		this.videoList = (ArrayList) in.readSerializable();
		this.m_feedType = in.readInt();
		
		this.locationCode = in.readInt();
		this.minId = in.readInt();
		this.startTime = in.readInt();
		this.endTime = in.readInt();
		this.viewCount = in.readInt();
		this.pageNo = in.readInt();
		this.pageSize = in.readInt();
		// Feeds' own class loader lets the nested parcelable be resolved; a null parentFeed
		// written by writeParcelable reads back as null.
		this.parentFeed = (Feeds) in.readParcelable(Feeds.class
				.getClassLoader());
		this.sourceName = ParcelUtil.readString(in);
		this.sourceId = in.readInt();
		this.sourceUrl = ParcelUtil.readString(in);
		this.category = in.readInt();
		this.sortOrder = in.readInt();
		this.state = in.readInt();
		this.m_feedID = in.readInt();
		this.m_POIID = in.readInt();
		this.m_POIName = ParcelUtil.readString(in);
		this.m_reportTime = in.readInt();
		this.m_headIcon35URL = ParcelUtil.readString(in);
		this.m_flag = (in.readInt() == 1);
		// createStringArrayList returns null for a list written as null, so lists absent from the
		// JSON stay null through a round trip.
		this.m_desriptions = in.createStringArrayList();
		this.m_thumbnailPaths = in.createStringArrayList();
		this.m_photoPaths = in.createStringArrayList();
	}
	
	public Feeds()
	{
		m_feedType = 0;
		m_nickName = null;
		isTop = false;
		likeCount = 0;
		m_message = null;
		m_userID = 0;
		replyCount = 0;
		shareCount = 0;
		imageList = null;
		videoList = null;
		tagList = null;
		// summary starts as an empty string rather than null, and minId and category below also
		// start non-zero; feedFromJSon keeps all three when their keys are absent.
		summary ="";
		viewCount = 0;
		m_commentNum = 0;
		favoriteCount = 0;
		atList = null;
		
		locationCode = 0;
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
		dest.writeInt(this.m_userID);
		dest.writeInt(this.replyCount);
		dest.writeInt(this.shareCount);
		ParcelUtil.writeString(dest,this.m_nickName);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.visibility);
		dest.writeInt(this.isTop ? 1 : 0);
		ParcelUtil.writeString(dest,this.m_message);
		ParcelUtil.writeString(dest,this.summary);
		dest.writeInt(this.m_commentNum);
		dest.writeInt(this.favoriteCount);
		dest.writeSerializable(this.tagList);
		dest.writeSerializable(this.imageList);
		dest.writeSerializable(this.atList);
		dest.writeSerializable(this.videoList);
		dest.writeInt(this.m_feedType);
	
		dest.writeInt(this.locationCode);
		dest.writeInt(this.minId);
		dest.writeInt(this.startTime);
		dest.writeInt(this.endTime);
		dest.writeInt(this.viewCount);
		dest.writeInt(this.pageNo);
		dest.writeInt(this.pageSize);
		dest.writeParcelable(this.parentFeed, 1);
		ParcelUtil.writeString(dest,this.sourceName);
		dest.writeInt(this.sourceId);
		ParcelUtil.writeString(dest,this.sourceUrl);
		dest.writeInt(this.category);
		dest.writeInt(this.sortOrder);
		dest.writeInt(this.state);
		dest.writeInt(this.m_feedID);
		dest.writeInt(this.m_POIID);
		ParcelUtil.writeString(dest,this.m_POIName);
		dest.writeInt(this.m_reportTime);
		ParcelUtil.writeString(dest,this.m_headIcon35URL);
		dest.writeInt(this.m_flag ? 1 : 0);
		dest.writeStringList(this.m_desriptions);
		dest.writeStringList(this.m_thumbnailPaths);
		dest.writeStringList(this.m_photoPaths);
	}
	public static final Parcelable.Creator CREATOR = new FeedsCreator();

	/**
	 * Fills feed from one feed object of a reply. Absent keys keep the defaults of the
	 * constructor.
	 */
	static public Feeds feedFromJSon(JSONObject jsonObj, Feeds feed) throws Exception {
		// Only type, shareCount, summary, minId and category fall back to the feed's current
		// values; every other absent key resets its field to 0, false or null. For a LandLord, an
		// object without type or shareCount keeps -1 and 110.
		feed.m_feedID = jsonObj.optInt("feedID");
		feed.m_feedType = jsonObj.optInt("type", feed.m_feedType);
		feed.m_userID = jsonObj.optInt("userID");
		feed.m_nickName = jsonObj.optString("nickName", null);
		// icon35 fills only the URL field; the bitmap fields are not touched here.
		feed.m_headIcon35URL = jsonObj.optString("icon35", null);
		feed.m_POIID = jsonObj.optInt("poiID");
		feed.m_POIName = jsonObj.optString("poiName", null);
		// flag and isTop count as true only for the value 1, so 2 gives false.
		feed.m_flag = (jsonObj.optInt("flag") == 1);
		feed.m_message = jsonObj.optString("msg", null);
		feed.m_reportTime = jsonObj.optInt("time");
		feed.m_commentNum = jsonObj.optInt("cmtCount");
		feed.sourceId = jsonObj.optInt("source");
		feed.sourceName = jsonObj.optString("sourceName", null);
		feed.sourceUrl = jsonObj.optString("sourceUrl", null);
		feed.m_desriptions = stringListFromJSon(jsonObj, "descriptions");
		feed.m_thumbnailPaths = stringListFromJSon(jsonObj, "thumbnails");
		feed.m_photoPaths = stringListFromJSon(jsonObj, "photos");
		feed.imageList = stringListFromJSon(jsonObj, "imageList");
		feed.videoList = stringListFromJSon(jsonObj, "videoList");
		feed.tagList = stringListFromJSon(jsonObj, "tagList");
		feed.atList = stringListFromJSon(jsonObj, "atList");
		feed.isTop = (jsonObj.optInt("isTop") == 1);
		feed.likeCount = jsonObj.optInt("likeCount");
		feed.replyCount = jsonObj.optInt("replyCount");
		feed.shareCount = jsonObj.optInt("shareCount", feed.shareCount);
		feed.viewCount = jsonObj.optInt("viewCount");
		feed.favoriteCount = jsonObj.optInt("favoriteCount");
		feed.summary = jsonObj.optString("summary", feed.summary);
		feed.locationCode = jsonObj.optInt("locationCode");
		feed.minId = jsonObj.optInt("minId", feed.minId);
		feed.startTime = jsonObj.optInt("startTime");
		feed.endTime = jsonObj.optInt("endTime");
		feed.pageNo = jsonObj.optInt("pageNo");
		feed.pageSize = jsonObj.optInt("pageSize");
		feed.category = jsonObj.optInt("category", feed.category);
		feed.visibility = jsonObj.optInt("visibility");
		feed.sortOrder = jsonObj.optInt("sortOrder");
		feed.state = jsonObj.optInt("state");
		// Recursion happens only when the key is present; a JSON null there makes getJSONObject
		// throw JSONException.
		if (jsonObj.has("parentFeed")) {
			feed.parentFeed = feedFromJSon(jsonObj.getJSONObject("parentFeed"), new Feeds());
		}
		return feed;
	}

	private static ArrayList<String> stringListFromJSon(JSONObject jsonObj, String key) throws Exception {
		// Null when the key is absent or its value is not an array; an empty array gives an empty
		// list.
		JSONArray array = jsonObj.optJSONArray(key);
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/**
	 * Returns null when the reply has no "response"; a code other than 100 throws HTTPException
	 * with the reply's "message".
	 */
	private static JSONObject responseFromJSon(String jsonString) throws Exception {
		// The cast assumes the top-level value is a JSON object.
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		if (jsonObj.isNull("response")) {
			if (UVANConfig.DEBUG) {
				Log.e("Json", "Feeds: no mapping for response.");
			}
			return null;
		}
		// A response code sent as a number or as a numeric string parses; anything non-numeric
		// throws NumberFormatException.
		int code = Integer.valueOf(jsonObj.getString("response"));
		if (code != 100) {
			throw new HTTPException(code, jsonObj.getString("message"));
		}
		return jsonObj;
	}

	static public Feeds feedFromJson(String jsonString) throws Exception {
		JSONObject jsonObj = responseFromJSon(jsonString);
		if (jsonObj == null) {
			return null;
		}
		// The entry sits under "feed"; a reply without it throws JSONException from getJSONObject.
		return feedFromJSon(jsonObj.getJSONObject("feed"), new Feeds());
	}

	/**
	 * hasMore is an out-parameter and needs at least one element.
	 */
	static public ArrayList<Feeds> feedListFromJson(String jsonString, boolean[] hasMore) throws Exception {
		JSONObject jsonObj = responseFromJSon(jsonString);
		if (jsonObj == null) {
			return null;
		}
		// hasMore is set before the feeds are read, so a JSONException from a missing "feeds"
		// array still leaves it updated. hasNext 1 gives true, and an absent or 0 value gives
		// false. When the reply has no response, hasMore is not touched.
		hasMore[0] = (jsonObj.optInt("hasNext") == 1);
		JSONArray feedArray = jsonObj.getJSONArray("feeds");
		ArrayList<Feeds> feedList = new ArrayList<Feeds>(feedArray.length());
		// Entries keep the reply's order: three objects in "feeds" give a list of size three, with
		// the first object at index 0.
		for (int i = 0; i < feedArray.length(); i++) {
			feedList.add(feedFromJSon(feedArray.getJSONObject(i), new Feeds()));
		}
		return feedList;
	}

	
}
