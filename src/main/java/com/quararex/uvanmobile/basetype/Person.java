/*
 * Models a user in a follow list, with ID, nickname, small avatar URL and a relationship code from
 * 1 to 4. PersonListFromJSon parses a paged "users" response: it checks the response code, sets
 * the caller's hasMore flag, and builds each entry with PersonFromJSon. addFollowing updates the
 * relationship in place once the current user follows this person, combining it with any existing
 * fan relation.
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
 *	用户信息,包含用户名称,用户头像以及关注关系
 */
public class Person extends UVANObject implements Constants
{
	
	/** 关注关系，无关注关系*/
	public static final int RELATIONSHIP_NONE = 4;		// 无
	
	/** 关注关系，相互关注*/
	public static final int RELATIONSHIP_FOLLOWING_EACH_OTHER = 3;	
	
	/** 关注关系，只有他关注我*/
	public static final int RELATIONSHIP_ONLY_MY_FANS = 2;		// 我的粉丝
	
	/** 关注关系，只有我关注他*/
	public static final int RELATIONSHIP_ONLY_MY_FOLLOWING = 1;	// 我关注的
	
	public int m_userID = 0;	// 用户ID
	
	/** 头像*/
	public Bitmap m_headIcon = null ;	// 头像
	
	public String m_nickName = null ;	// 用户花名

	public String m_headIconURL = null ;	// 头像小图URL
	
	/**
	 * Starts as RELATIONSHIP_NONE, but PersonFromJSon always overwrites it with the server's
	 * relationFlag.
	 */
	public int m_relationShip = RELATIONSHIP_NONE ;		// 关系(1 我方关注, 2 对方关注, 3 相互关注,4 无关系)
	
	public Person()
    {
    }

	
	/**
	 * 设置互相关注关系：点击加粉丝 --> 互相关注，点击加关注-->单向关注
	 */
	public void addFollowing()
	{
		// Only two transitions happen: none becomes one-way following, and fan-only becomes
		// mutual. A person already followed (1 or 3) is left unchanged, so calling this twice has
		// no further effect.
		if ( m_relationShip == RELATIONSHIP_NONE ) 
		{
			m_relationShip = RELATIONSHIP_ONLY_MY_FOLLOWING ;
		}
		else if ( m_relationShip == RELATIONSHIP_ONLY_MY_FANS )
		{
			m_relationShip = RELATIONSHIP_FOLLOWING_EACH_OTHER ;
		}
	}
	
	/**
	 * 根据JSON对象生成Person对象列表
	 * 

	 * @return Person对象列表
	 * @throws JSONException
	 * @throws HTTPException 
	 */
	public static ArrayList<Person> PersonListFromJSon(String jsonString, boolean[] hasMore)
			throws Exception
	{
		JSONTokener jsonParser = new JSONTokener(jsonString);
		JSONObject jsonObj = (JSONObject)jsonParser.nextValue() ;
		if (jsonObj == null)
		{
			if(UVANConfig.DEBUG) Log.e("Json", "PersonListFromJSon: jsonObj is null");
			return null;
		}
		
		// Same contract as the other list parsers: code 100 is required, any other code raises
		// HTTPException with the server message, and a missing response key returns null.
		if (!jsonObj.isNull("response"))	// 有响应值，HTTP请求成功
		{
			int retcode = Integer.valueOf(jsonObj.getString("response"));
			if(retcode!=100)
			{
				String errorMessage=null;				
				errorMessage =(String)jsonObj.getString("message");
				
				throw new HTTPException(retcode, errorMessage);
				
			}
			// The paging flag goes into hasMore[0], so the caller must supply an array of length
			// at least one; hasNext itself is required.
			hasMore[0] = (jsonObj.getInt("hasNext") == 1);
			JSONArray attentionList = jsonObj.getJSONArray("users");
			int size = attentionList.length();
			ArrayList<Person> personList = new ArrayList<Person>(size);
			for(int i=0; i<size; i++)
			{
				JSONObject personObj = attentionList.getJSONObject(i);
				Person person = Person.PersonFromJSon(personObj);
				personList.add(person);
			}
			return personList ;
		}
		
		if(UVANConfig.DEBUG) Log.e("Json", "PersonListFromJSon: no mapping for response.");
		return null;	// 服务器无响应值
	}
	
	/*分别对应以下服务器的返回:
	userID	Integer	
	nickName	String	昵称
	headIcon35	String	Url地址
	relationFlag  Integer. 关系 1我的关注 2我的粉丝 3相互关注   4无关系
	*/
	

	/**
	 * 专门处理用户对象生成的的函数
	 * @param jsonObj  用户对应的Json返回数据
	 * @return 返回生成好的Person对象
	 * @throws Exception
	 */
	public static Person PersonFromJSon( JSONObject jsonObj ) throws Exception
	{
		if ( jsonObj == null )
			{
				Log.e("JSON", "personFromJSon jsonObj is null") ;
				return  null ;
	        
			}
		Person person = new Person() ;
		// userID, nickName and headIcon35 are optional and keep their defaults when they are
		// missing or null.
		if (!jsonObj.isNull("userID"))
        {
			person.m_userID     = jsonObj.getInt("userID");
        }

		if (!jsonObj.isNull("nickName"))
        {
	        person.m_nickName   = jsonObj.getString("nickName");  
        }
		if (!jsonObj.isNull("headIcon35"))
        {
	        person.m_headIconURL = jsonObj.getString("headIcon35");
        }
		// Unlike the keys above, relationFlag is required: getInt throws if it is absent, which
		// fails the whole list parse.
		person.m_relationShip = jsonObj.getInt("relationFlag");
		return person;
	}
}
