/*
 * Models a comment that can be built three ways. One constructor builds it for the current user,
 * commentFromJSon reads one server JSON object, and a Parcel constructor restores it. The list and
 * ID parsers treat a "response" code of 100 as success and throw HTTPException with the server
 * "message" for any other code. When "response" is missing or null, the list parser returns null.
 * The ID parser skips the check and reads commentID directly. Parcel writing and reading must keep
 * the same field order.
 */
package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;
import unnamed.ParcelUtil;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Comment extends UVANObject implements Parcelable, Constants {
	public static final int COMMENT_TYPE_RECORD = 1;
	public static final int COMMENT_TYPE_IMAGE = 2;
	public static final int COMMENT_ID_UNKNOWN = -1;
	
	public String  m_nickName;
	public String m_headIconURL35;
	public Bitmap m_headImage;
	public String  m_content;
	public String  m_summary;
	
	public int m_userID;
	public int m_commentTime;
	public int m_commentID;
	public int m_targetUserID;
	public String  m_targetUserName;
	public int m_type;
	public int m_targetID;
	
	
	public Comment(){
		
		m_nickName = null;
		m_headIconURL35 = null;
		m_headImage = null;
		m_content = null;
		m_summary = null;
		m_userID = 0;
		m_commentTime = 0;
		m_commentID = 0;
		m_targetUserID = 0;
		m_targetUserName = null;
		m_type = 0;
		m_targetID = 0;
	}
	
	/**
	 * Author fields come from User.getCurrentUser(). A Comment target supplies its author's id and
	 * nickname, a Feeds target gives 0 and an empty name, and any other target type throws
	 * RuntimeException.
	 */
	public Comment( String aContent, int aTargetID, int aCommentID, UVANObject aTarget, int aType) throws Exception{
		User currentUser = User.getCurrentUser();
		
		m_nickName = currentUser.m_nickname;
		m_headIconURL35 = currentUser.m_headIcon35URL;
		m_headImage = currentUser.m_headImage35;
		m_content = aContent;
		m_summary = null;
		m_userID = currentUser.m_userID;
		// Seconds since the epoch, truncated to int.
		m_commentTime = (int)(System.currentTimeMillis()/1000);//according to UTC
		m_commentID = aCommentID;
		if( aTarget instanceof Comment ){
			m_targetUserID = ((Comment)aTarget).m_userID;
			m_targetUserName = ((Comment)aTarget).m_nickName;
		}else if( aTarget instanceof Feeds ){
			m_targetUserID = 0;
			m_targetUserName = "";
		}else{
			throw new RuntimeException("unknown target for comment");
		}
		m_type = aType;
		m_targetID = aTargetID;
	}
	

	/**
	 * userID, nickName, headIcon35, commentID, commentTime and type are required, and getInt or
	 * getString throws if one is absent. The remaining keys are read only when present and
	 * otherwise keep the defaults from the no-argument constructor.
	 */
	public static Comment commentFromJSon( JSONObject jsonObj ) throws Exception {
		Comment re;
		if( jsonObj == null ){
			Log.e("Json", "messageUserFromJSon jsonObj is null");
			re = null;
		}else{
			re = new Comment();
			re.m_userID = jsonObj.getInt("userID");
			re.m_nickName = jsonObj.getString("nickName");
			re.m_headIconURL35 = jsonObj.getString("headIcon35");
			re.m_commentID = jsonObj.getInt("commentID");
			re.m_commentTime = jsonObj.getInt( "commentTime" );
			re.m_type = jsonObj.getInt("type");
			if( jsonObj.has("targetID") ){
				re.m_targetID = jsonObj.getInt("targetID");
			}
			if( jsonObj.has("content") ){
				re.m_content = jsonObj.getString("content");
				// Content is passed through Util.transferHTMLToString before it is stored.
				re.m_content = Util.transferHTMLToString( re.m_content );
			}
			if( jsonObj.has("targetUserID") ){
				re.m_targetUserID = jsonObj.getInt("targetUserID");
			}
			if( jsonObj.has("targetUserName") ){
				re.m_targetUserName = jsonObj.getString("targetUserName");
			}
			if( jsonObj.has("activitySummary") ){
				re.m_summary = jsonObj.getString("activitySummary");
			}
		}
		return re;
	}
	
	/**
	 * hasMore must have at least one slot, and element 0 receives the "hasNext" flag. A top-level
	 * value that is not a JSON object fails the cast.
	 */
	public static ArrayList<Comment> CommentListFromJSon( String jsonString, boolean[] hasMore ) throws Exception {
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		ArrayList<Comment> re;
		if( jsonObj == null ){
			if( UVANConfig.DEBUG ){
				Log.e("Json", "PlaceDataListFromJSon: jsonObj is null");
			}
			re = null;
		}else{
			if( !jsonObj.isNull("response") ){
				String httpResponse = jsonObj.getString("response");
		    	// A non-numeric "response" string makes Integer.valueOf throw
		    	// NumberFormatException.
		    	final int code = Integer.valueOf(httpResponse);
		    	if (code != 100) {
		    		String errMsg = jsonObj.getString("message");
		    		throw new HTTPException(code, errMsg);
		    	}
		    	// Only a hasNext value of exactly 1 counts as more pages.
		    	hasMore[0] = (jsonObj.getInt("hasNext") == 1?true:false);
		    	JSONArray commentArray;
		    	// The array is read from "comment" when present, otherwise from "content", which
		    	// must then exist.
		    	if( jsonObj.has("comment") ){
					commentArray = jsonObj.getJSONArray( "comment" );
				}else{
					commentArray = jsonObj.getJSONArray( "content" );
				}
		    	final int length = commentArray.length();
		    	re = new ArrayList<Comment>(length);
		    	
		    	for( int index = 0; index < length; ++index ){
		    		Comment temp = Comment.commentFromJSon( commentArray.getJSONObject(index) );
		    		re.add(temp);
		    	}
			}else{
				if( UVANConfig.DEBUG ){
					Log.e("Json", "PlaceDataListFromJSon: no mapping for response.");
				}
				re = null;
			}
		}
		return re;
	}
	
	/**
	 * Returns the new comment's id and throws instead of returning a sentinel when parsing fails.
	 */
	public static int CommentIDFromJson( String jsonString ) throws Exception {
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
		if( jsonObj == null ){
			if( UVANConfig.DEBUG ){
				Log.e("Json", "PlaceDataListFromJSon: jsonObj is null");
			}
			throw new Exception("parse json string error");
		}else{
			if( !jsonObj.isNull("response") ){
				String httpResponse = jsonObj.getString("response");
		    	final int code = Integer.valueOf(httpResponse);
		    	if (code != 100) {
		    		String errMsg = jsonObj.getString("message");
		    		throw new HTTPException(code, errMsg);
		    	}
			}
		}
		return jsonObj.getInt("commentID");
	}
	
	/**
	 * Required by Parcelable; Android uses it to rebuild Comment instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Comment> CREATOR
    = new Parcelable.Creator<Comment>() {
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}
		
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	/**
	 * Reads must follow writeToParcel exactly, field for field. m_headImage is not parcelled, so
	 * restored comments have a null head image.
	 */
	protected Comment(Parcel in) {
		m_userID = in.readInt();
		m_nickName = ParcelUtil.readString(in);
		m_headIconURL35 = ParcelUtil.readString(in);
		
		m_commentTime = in.readInt();
		m_commentID   = in.readInt();
		m_content = ParcelUtil.readString(in);
		m_summary = ParcelUtil.readString(in);
		m_targetID = in.readInt();
		m_targetUserID = in.readInt();
		m_targetUserName = ParcelUtil.readString(in);
		m_type = in.readInt();
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_userID);
		ParcelUtil.writeString(dest, m_nickName);		
		ParcelUtil.writeString( dest,m_headIconURL35 );
		dest.writeInt(m_commentTime);
		dest.writeInt(m_commentID);
		ParcelUtil.writeString( dest, m_content );
		ParcelUtil.writeString( dest, m_summary );
		dest.writeInt(m_targetID);
		dest.writeInt(m_targetUserID);
		ParcelUtil.writeString( dest, m_targetUserName );
		dest.writeInt(m_type);
	}

}
