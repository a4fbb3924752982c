/*
 * Represents a suggested user, with ID, nickname, small avatar URL and a two-state follow flag.
 * RecommendUserListFromJSon checks the response code and converts every element of "data" through
 * RecommendUserFromJSon. Unlike the paged parsers, it takes no hasMore array and reads no hasNext.
 * addFollowing marks the user as followed in place.
 */
package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *	推荐用户信息,包含用户名称,用户头像以及关注关系
 */
public class RecommendUser extends UVANObject implements Constants
{
	
	/** 关注关系，未关注*/
	public static final int RELATIONSHIP_UNFOLLOWED = 2;
	
	/** 关注关系，已经关注*/
	public static final int RELATIONSHIP_FOLLOWED = 1;
	
	public int m_userID = 0;	// 用户ID
	
	public Bitmap m_headIcon = null ;	// 头像
	
	public String m_nickName = null ;	// 用户花名

	public String m_headIconURL = null ;	// 头像小图URL
	
	/**
	 * RecommendUserFromJSon never sets this field, so every parsed user starts as
	 * RELATIONSHIP_UNFOLLOWED until addFollowing is called.
	 */
	public int m_relationShip = RELATIONSHIP_UNFOLLOWED ;		// 关系(1 已关注, 2 未关注)
	
	public RecommendUser()
    {
    }

	
	/**
	 * Sets followed whatever the current value is; nothing here sets the flag back to unfollowed.
	 */
	public void addFollowing()
	{
		m_relationShip = RELATIONSHIP_FOLLOWED ; 
	}
	
	/**
	 * 根据JSON对象生成RecommendUser对象列表
	 * 
	 * @return RecommendUser对象列表
	 * @throws JSONException
	 * @throws HTTPException 
	 */
	public static ArrayList<RecommendUser> RecommendUserListFromJSon(String jsonString)
			throws Exception
	{
		JSONTokener jsonParser = new JSONTokener(jsonString);
		JSONObject jsonObj = (JSONObject)jsonParser.nextValue() ;
		if (jsonObj == null)
		{
			if(UVANConfig.DEBUG) Log.e("Json", "RecommendUserListFromJSon: jsonObj is null");
			return null;
		}
		
		// Only code 100 goes on to parsing. Any other code becomes an HTTPException with the
		// server's "message", and a missing or null response key returns null.
		if (!jsonObj.isNull("response"))	// 有响应值，HTTP请求成功
		{
			int retcode = Integer.valueOf(jsonObj.getString("response"));
			if(retcode!=100)
			{
				String errorMessage=null;				
				errorMessage =(String)jsonObj.getString("message");
				
				throw new HTTPException(retcode, errorMessage);
				
			}

			// The array key is "data": a missing key throws JSONException, while an empty array
			// gives an empty list.
			JSONArray attentionList = jsonObj.getJSONArray("data");
			int size = attentionList.length();
			ArrayList<RecommendUser> recommendUserList = new ArrayList<RecommendUser>(size);
			for(int i = 0; i < size; i++)
			{
				JSONObject personObj = attentionList.getJSONObject(i);
				RecommendUser recommendUser = RecommendUser.RecommendUserFromJSon(personObj);
				recommendUserList.add(recommendUser);
			}
			return recommendUserList ;
		}
		
		if(UVANConfig.DEBUG) Log.e("Json", "RecommendUserListFromJSon: no mapping for response.");
		return null;	// 服务器无响应值
	}
	
	/*分别对应以下服务器的返回:
	userID	Integer	
	nickName	String	昵称
	icon35       String  头像Icon小图url
	*/
	

	/**
	 * 专门处理用户对象生成的的函数
	 * @param jsonObj  用户对应的Json返回数据
	 * @return 返回生成好的RecommendUser对象
	 * @throws Exception
	 */
	public static RecommendUser RecommendUserFromJSon( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null )
			{
				Log.e("JSON", "RecommendUserFromJSon jsonObj is null") ;
				return  null ;
	        
			}
		RecommendUser recommendUser = new RecommendUser() ;
		// All three keys are optional; absent ones leave m_userID at 0 and the strings at null.
		if (!jsonObj.isNull("userID"))
        {
			recommendUser.m_userID     = jsonObj.getInt("userID");
        }

		if (!jsonObj.isNull("nickName"))
        {
	        recommendUser.m_nickName   = jsonObj.getString("nickName");  
        }
		// The avatar URL is read from "icon35", not from "headIcon35" as in Person.
		if (!jsonObj.isNull("icon35"))
        {
			recommendUser.m_headIconURL  = jsonObj.getString("icon35");  
        }
		return recommendUser;
	}
}
