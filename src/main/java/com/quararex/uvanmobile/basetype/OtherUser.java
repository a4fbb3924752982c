/*
 * Builds the profile of another user from a server response. userFromJSon checks the response
 * code, then reads ID, nickname, sex, 100-pixel avatar URL, location, level and follow flag from
 * the top-level object. isMyFollowing and setFollowing read and write that follow flag as a
 * boolean, letting callers toggle it locally.
 */
package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *	另一用户信息
 */
public class OtherUser extends UVANObject implements Constants
{
    private static String TAG = "OtherUser" ;
	
	private static String TAGJSON = "JSON" ;
	
	public int userID = 0;

	public String nickname = "";

	/** 1: 男 0:女*/
	public int sex = 0;

	/** 头像 URL*/
	public String headIcon100 = null ;

	/** 头像*/
	public Bitmap headImage100 = null ;

	/** 地址*/
	public String location = "";

	
	/**
	 * Kept as an int to match the server field; isMyFollowing treats only the value 1 as
	 * following.
	 */
	public int addAttention = 0;			// 关注标志 (addAttention: bool(0:未关注 1:已关注))
	

	/** 普通用户(0)，达人(1)*/
	public int userLevel = 0;
	
	public OtherUser()
    {
    }

	/**
	 * 从JSON数据生成User对象
	 * 
	 * @param jsonString
	 *            查询用户信息服务器端返回的JSON数据
	 * @return 用户信息
	 * @throws JSONException
	 * @throws HTTPException 
	 */
	static public OtherUser userFromJSon( String jsonString )
			throws Exception
	{
		// user stays null unless the response key is present with code 100, so a response without
		// that key yields null after logging rather than an exception.
		OtherUser user = null;
		JSONTokener jsonParser = new JSONTokener(jsonString);
		JSONObject obj = (JSONObject) jsonParser.nextValue();
		if (obj == null)
		{
			if(UVANConfig.DEBUG) Log.e("Json", "userFromJSon: jsonObj is null");
			return null;
		}
		if (!obj.isNull("response"))	// 包含了响应值
		{
			int retcode = Integer.valueOf(obj.getString("response"));
			if(retcode!=100)
			{
				String errorMessage=null;				
				errorMessage = obj.getString("message");
				
				throw new HTTPException(retcode, errorMessage);
				
			}
			user = new OtherUser();
			// Unlike the optional-key parsers elsewhere, every field here is required: a missing
			// key makes getString or getInt throw, and no partial user is returned.
			user.nickname = obj.getString("nickName");
			user.userID = obj.getInt("userID");
			
			user.sex = obj.getInt("sex");	
			user.headIcon100 = obj.getString("headIcon100");
			user.location = obj.getString("location");
			user.userLevel=obj.getInt("userLevel");
			user.addAttention=obj.getInt("addAttention");
			
		}
		else
		{
			if(UVANConfig.DEBUG) Log.e("Json", "userFromJSon: no mapping for response.");
		}
		
		return user;
	}
	
// 分别对应以下服务器返回:
//					userID	Integer	
//					nickName	String	中文或英文的昵称
//					sex	Integer	0:女 1:男
//					headIcon100	String	头像图片URL，大小为100pixel * 100pixel
//					location	String	用户所在地
//					userLevel	Integer	用户等级编号 0为普通，1为达人
//					addAttention	Integer	是否执行了关注用户 0为未执行，1为已执行
	
	
	/**
	 * @return: 当前用户是否已关注该用户
	 */
	public boolean isMyFollowing()
	{
		// Any value other than 1, including unexpected codes, counts as not following.
		return 1 == addAttention ;
	}
	
	/**
	 * @param: 设置当前用户和目的用户的关注关系
	 */
	public void setFollowing(boolean flag)
	{
		// Writes only 1 or 0, the two values the server uses.
		addAttention = ( flag ? 1 : 0 ) ;
	}
	

}
