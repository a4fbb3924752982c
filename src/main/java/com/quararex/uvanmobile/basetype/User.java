package com.quararex.uvanmobile.basetype;

import android.graphics.Bitmap;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class User extends UVANObject
                  implements Constants
{
    private static String TAG = "USER";
    private static String TAGJSON = "JSON";

	/**
	 * Null means isUserLogin() is false, and every static counter helper checks it before use.
	 * Access to it is not synchronized.
	 */
	private static User s_user = null;
	
	public int m_userID;
	public String m_nickname;
    public int    m_sex;
    public int m_newFansCount;
    public int m_newMsgCount;
    public int m_newCmtCount;
    public String m_headIcon35URL;
    public String m_headIcon100URL;
    public Bitmap m_headImage35;
    public Bitmap m_headImage100;
    public String location;
    public int shareLocation; //priority
    public int allowPushNotification; //priority
    public int addAttention;
    public int userLevel;
    public ArrayList<User> recentActivities;
    public ArrayList<User> myAttentionUsers;
    public ArrayList<Object> myFans;
    public ArrayList<Object> myNearByPOIs;
    public String m_sessID;
    public String m_autoID;
    /**
     * m_iResponseCode records which accepted code (100, 104, 107 or 108) produced this user;
     * m_strMessage holds the reply's message, or null when there is none.
     */
    public int m_iResponseCode;
    public String m_strMessage;
    public int activityType;
	public boolean isAttention;
	public String userName;
	public float reportTime;
	public int m_stampTotal;
    public String m_strSdoSn;
    public int m_sdoRight;

    /**
     * m_nickname, location and m_sessID start as empty strings, while the other strings stay null.
     * m_sdoRight starts at -1, so a reply without sdoRight can be told apart from an explicit 0.
     */
    public User()
	{
		m_userID = 0;
		m_nickname = "";
		m_sex = 0;
		m_newFansCount = 0;
		m_newMsgCount = 0;
		m_newCmtCount = 0;
		m_headIcon35URL = null;
		m_headIcon100URL = null;
		m_headImage35 = null;
		m_headImage100 = null;
		location = "";
		shareLocation = 0;
		allowPushNotification = 0;
		userLevel = 0;
		recentActivities = null;
		myAttentionUsers = null;
		myFans = null;
		myNearByPOIs = null;
		m_sessID = "";
		activityType = 0;
		isAttention = false;
		reportTime = 0;
		m_stampTotal = 0;
		m_sdoRight = -1;
	}
	
    public User(int aUserID,String aNickname, int aSex,  String aHeadIcon100,
            String aHeadIcon35, Bitmap aHeadImage100, Bitmap aHeadImage35, 
            String aLocation,int aShareLocation,int aAllowPushNotification,int aAddAttention,int aUserLevel,
            ArrayList<User> aRecentActivities,ArrayList<User> aMyAttentionUsers,ArrayList<Object> aMyFans,
            ArrayList<Object> aMyNearByPOIs,String aSessID,int anActivityType,boolean isAtt,float reportTime,int m_stampTotal)
    {
    	m_userID = aUserID;
        m_nickname = aNickname;
        m_sex = aSex;
        m_headIcon100URL = aHeadIcon100;
        m_headIcon35URL = aHeadIcon35;
        m_headImage100 = aHeadImage100;
        m_headImage35 = aHeadImage35;
        location = aLocation;
        shareLocation = aShareLocation;
        allowPushNotification = aAllowPushNotification;
        userLevel = aUserLevel;
        recentActivities = aRecentActivities;
        myAttentionUsers  = aMyAttentionUsers;
        myFans = aMyFans;
        myNearByPOIs = aMyNearByPOIs;
        m_sessID = aSessID;
        activityType = anActivityType;
        isAttention = isAtt;
        this.reportTime = reportTime;
        this.m_stampTotal = m_stampTotal;
    }

	/**
	 * Returns null when the reply has no response key or that key is JSON null. A non-numeric code
	 * throws NumberFormatException. The top-level value must be a JSON object, or the cast throws
	 * ClassCastException.
	 */
	public static User userFromJSon(String jsonString) throws Exception
	{
		JSONTokener token = new JSONTokener(jsonString); 
		JSONObject jsonObj = (JSONObject)token.nextValue();
		User aUser = null;
		if (jsonObj == null)
		{
            if(UVANConfig.DEBUG)
			    Log.e("Json","userFromJSon: jsonObj is null");
			return aUser;
		}
		else if(!jsonObj.isNull("response"))
		{
			aUser = new User();
			String response = jsonObj.getString("response");
			// The message is read before the code check so that the HTTPException thrown below
			// carries it; it stays null when absent.
			if(!jsonObj.isNull("message"))
				aUser.m_strMessage = jsonObj.getString("message");
			int iRespCode = Integer.valueOf(response);
			aUser.m_iResponseCode = iRespCode;
			
			// Example: response "107" fills and returns the user just as "100" does, while "101"
			// skips every field below and throws.
			if (iRespCode == 100 ||
				iRespCode == 107 ||
				iRespCode == 108 ||
				iRespCode == 104)
			{
				if (!jsonObj.isNull("userID"))
				{
					aUser.m_userID = jsonObj.getInt("userID");
				}
				if (!jsonObj.isNull("nickName"))
				{
					aUser.m_nickname = jsonObj.getString("nickName");
				}
				if (!jsonObj.isNull("sex"))
				{
					aUser.m_sex = jsonObj.getInt("sex");
				}
				if (!jsonObj.isNull("headIcon100"))
				{
					aUser.m_headIcon100URL = jsonObj.getString("headIcon100");
				}
				if (!jsonObj.isNull("headIcon35"))
				{
					aUser.m_headIcon35URL = jsonObj.getString("headIcon35");
				}
				if (!jsonObj.isNull("location"))
				{
					aUser.location = jsonObj.getString("location");
				}
				if(!jsonObj.isNull("priority")){
					String aStr= jsonObj.getString("priority");
					String [] propeties = aStr.split("|");
				
					aUser.shareLocation = Integer.valueOf(propeties[1]);
					aUser.allowPushNotification = Integer.valueOf(propeties[3]);
				}
				// sessID and autoID are copied only when present, so a reply without sessID leaves
				// m_sessID as an empty string, not null.
				if(!jsonObj.isNull("sessID"))
				{
					aUser.m_sessID = jsonObj.getString("sessID");
				}
				
				if(!jsonObj.isNull("autoID"))
				{
					aUser.m_autoID = jsonObj.getString("autoID");
				}
				
				if(!jsonObj.isNull("newFansCount"))
				{
					aUser.m_newFansCount = jsonObj.getInt("newFansCount");
				}
				if(!jsonObj.isNull("newMessageCount"))
				{
					aUser.m_newMsgCount = jsonObj.getInt("newMessageCount");
				}
				if(!jsonObj.isNull("newCommentCount"))
				{
					aUser.m_newCmtCount = jsonObj.getInt("newCommentCount");
				}
				if(!jsonObj.isNull("userLevel"))
				{
					aUser.userLevel = jsonObj.getInt("userLevel");
				}
				
				if(!jsonObj.isNull("stampTotal"))
				{
					aUser.m_stampTotal = jsonObj.getInt("stampTotal");
				}
				
				if(!jsonObj.isNull("sdoRight")){
				    aUser.m_sdoRight=jsonObj.getInt("sdoRight");
				}
				
                if(!jsonObj.isNull("sdoSn")){
                    aUser.m_strSdoSn=jsonObj.getString("sdoSn");
                }
				return aUser;
			}
			else
			{
			    throw new HTTPException(iRespCode,aUser.m_strMessage);
			}
		}
		else
		{
            if(UVANConfig.DEBUG)
			    Log.e("Json","userFromJSon: no mapping for response.");
			aUser = null;
			return aUser;
		}
	}
	
	/**
	 * Stores the reference as given. Passing null makes isUserLogin false and turns the counter
	 * helpers back to their no-user behaviour.
	 */
	public static void setCurrentUser(User aUser)
	{
		s_user = aUser;
	}
	
	public static User getCurrentUser()
	{
		return s_user;
	}

    public static boolean isUserLogin()
    {
        return (s_user != null);
    }

    public static int  getMyNewFansCount()
    {
        if((s_user == null))
            return 0;
        return s_user.m_newFansCount;
    }
    public static int  getMyNewMsgCount()
    {
        if((s_user == null))
            return 0;
        return s_user.m_newMsgCount;
    }
    public static int  getMyNewCmtCount()
    {
        if((s_user == null))
            return 0;
        return s_user.m_newCmtCount;
    }

    /**
     * Sum of unread comments and messages: 3 comments and 2 messages give 5. Returns 0 when no
     * user is stored.
     */
    public static int getMyNewCmtAndMsgCount()
    {
        if(s_user == null)
            return 0;
        else
            return s_user.m_newCmtCount+s_user.m_newMsgCount;
    }
    /**
     * Ignores the value while no user is stored, so a count set before setCurrentUser is lost.
     */
    public static void setMyNewCmtCount(int aCmtCount)
    {
        if(s_user != null)
            s_user.m_newCmtCount = aCmtCount;
    }
    public static void setMyNewMsgCount(int aMsgCount)
    {
        if(s_user != null)
            s_user.m_newMsgCount = aMsgCount;

    }
    public static void setMyNewFansCount(int aNewFansCount)
    {
        if(s_user !=null)
            s_user.m_newFansCount = aNewFansCount;
    }
    
    /**
     * Returns m_stampTotal, which holds the reply's stampTotal or the value from the last
     * setMyNewStampCount call.
     */
    public static int  getMyNewStampCount()
    {
        if((s_user == null))
            return 0;
        return s_user.m_stampTotal;
    }
    
    public static void setMyNewStampCount(int mStampTotal)
    {
        if(s_user !=null)
            s_user.m_stampTotal = mStampTotal;
    }
	
}
