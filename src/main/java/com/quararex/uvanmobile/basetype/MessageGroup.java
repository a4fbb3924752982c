/*
 * Turns server JSON into MessageGroup records, one per conversation partner, holding the partner's
 * ID, nickname, avatar URL, latest message text and time, and new and total counts.
 * MessageGroupListFromJSon parses the whole response string, checks the response code, writes the
 * paging flag into the caller's array, and hands each element of "users" to
 * messageGroupFromJSon(JSONObject). The per-object parser reads both group-summary keys and
 * single-message keys into the same fields, so one class can hold either shape.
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
 * 收到的消息分组
 */
public class MessageGroup extends UVANObject implements Constants
{
	public String m_userName = null ;  // 用户花名
	
	public String m_headIcon35URL = null ;  // 头像URL
	
	public String m_message = null ;  // 最后一条消息
	
	public Bitmap m_headIcon = null ;  // 头像
	
	public int m_userID = 0 ;  // 用户ID
	
	public int m_messageTime = 0 ;  // 消息发送时间
	
	public int m_messageGroudID = 0 ;  // 分组ID
	
	public int m_totalCount = 0 ;  // 消息总数目
	
	public int m_newCount = 0 ;  // 新消息数目
    /**
     * Filled from "newFlag"; stays 0 when the key is absent or null.
     */
    public int m_newFlag=0;
	    
	 
	 /**
	  * m_senderID and m_receiverID come from "senderID" and "reciverID" and stay 0 when those keys
	  * are absent or null.
	  */
	 public int m_senderID=0;
	 public int m_receiverID=0;
	
	public MessageGroup() {
    }

	/**
	 * 从JSon构造消息数据
	 * @param jsonObj
	 * @return
	 */
	public static MessageGroup messageGroupFromJSon(JSONObject jsonObj) throws Exception
	{
		MessageGroup m_MessageGroup = null;
		
		if(jsonObj==null){
			Log.e("Json", "messageGroupFromJSon jsonObj is null");
			return null;
			}
		
		m_MessageGroup = new MessageGroup();
		
		// Every key is optional: isNull is true both for a missing key and for an explicit JSON
		// null, so the field keeps its default (0 or null) instead of getInt or getString
		// throwing.
		if(!jsonObj.isNull("userID"))
		{
			m_MessageGroup.m_userID = jsonObj.getInt("userID");
		}
		if(!jsonObj.isNull("nickName"))
		{
			m_MessageGroup.m_userName = jsonObj.getString("nickName");
		}
		if(!jsonObj.isNull("headIcon35"))
		{
			m_MessageGroup.m_headIcon35URL = jsonObj.getString("headIcon35");
		}
		if(!jsonObj.isNull("messageGroupID"))
		{
			m_MessageGroup.m_messageGroudID = jsonObj.getInt("messageGroupID");
		}
		if(!jsonObj.isNull("lastMessageTime"))
		{
			m_MessageGroup.m_messageTime = jsonObj.getInt("lastMessageTime");
		}
		if(!jsonObj.isNull("lastMessage"))
		{
			m_MessageGroup.m_message = jsonObj.getString("lastMessage");
		}
		if(!jsonObj.isNull("newMessageCount"))
		{
			m_MessageGroup.m_newCount = jsonObj.getInt("newMessageCount");
		}
		if(!jsonObj.isNull("messageTotal"))
		{
			m_MessageGroup.m_totalCount = jsonObj.getInt("messageTotal");
		}
		if(!jsonObj.isNull("senderID"))
		{
			m_MessageGroup.m_senderID = jsonObj.getInt("senderID");
		}
		if(!jsonObj.isNull("reciverID"))
		{
			m_MessageGroup.m_receiverID = jsonObj.getInt("reciverID");
		}
		
		// These single-message keys are read after the summary keys, so they win when both are
		// present: with lastMessage "a" and message "b", m_message ends as "b". In the same way,
		// sendTime overrides lastMessageTime.
		if(!jsonObj.isNull("message"))
		{
			m_MessageGroup.m_message = jsonObj.getString("message");
		}
		if(!jsonObj.isNull("sendTime"))
		{
			m_MessageGroup.m_messageTime = jsonObj.getInt("sendTime");
		}
		if(!jsonObj.isNull("newFlag"))
		{
			m_MessageGroup.m_newFlag = jsonObj.getInt("newFlag");
		}
		return m_MessageGroup ;
	}
	
	/**
	 * 把json转化为数组
	 * @param jsonString
	 * @param hasMore
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<MessageGroup> MessageGroupListFromJSon(String jsonString, boolean hasMore[]) throws Exception
	{
		JSONTokener token = new JSONTokener(jsonString);

		JSONObject jsonObj = (JSONObject) token.nextValue();
		if (jsonObj == null)
		{
			if (UVANConfig.DEBUG) Log.e("Json", "MessageGroupListFromJSon: jsonObj is null");
			return null;
		}
		if (!jsonObj.isNull("response"))	// 有响应值
		{
			// The code may arrive as a string or a number; getString gives its text form, and
			// Integer.valueOf parses it, throwing NumberFormatException if it is not numeric. Only
			// 100 counts as success. Any other code becomes an HTTPException carrying the server's
			// "message", which must then be present or getString throws instead.
			int ret = Integer.valueOf(jsonObj.getString("response"));
			if (ret != 100)
			{
				String errorMessage =null;				
				errorMessage = jsonObj.getString("message");			
				throw new HTTPException(ret, errorMessage);
			}
			// hasMore is an out-parameter, so the caller must pass an array with at least one
			// element. Index 0 becomes true only when hasNext equals 1, and the key is required
			// here.
			hasMore[0] = (jsonObj.getInt("hasNext")==1);
			JSONArray ja = jsonObj.getJSONArray("users");
			int size = ja.length() ;
			// Capacity is preset to the array length, and elements are added in server order.
			ArrayList<MessageGroup> alist = new ArrayList<MessageGroup>(size);
			for(int i=0; i<size; i++)
			{
				JSONObject jo = ja.getJSONObject(i);
				MessageGroup message = messageGroupFromJSon(jo);
				alist.add(message);
			}
			
			return alist;
		}
		
		// Reached when the top-level object has no response key or it is null. The caller gets
		// null rather than an exception and must tell this apart from an empty list.
		if (UVANConfig.DEBUG) Log.e("Json", "MessageListFromJSon: no mapping for response.");
		return null;	// 服务器无响应值
	}
	
	
	public static MessageGroup messageGroupFromJSon(String jsonObj) throws Exception
	{
		MessageGroup m_MessageGroup = null;
		
		if(jsonObj==null){
			Log.e("Json", "messageGroupFromJSon jsonObj is null");
			return null;
			}
		
		m_MessageGroup = new MessageGroup();
		 
		return m_MessageGroup ;
		
	}

}
