/*
 * One message between a sender ID and a receiver ID, built from a JSON object by MessageFromJSon.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;

import org.json.JSONObject;

public class UVANMessage extends UVANObject
                        implements Constants
{
    public String  m_msg;
    public int m_date;
    public int m_reciverID;
    public int  m_senderID;
    public Boolean m_newFlag;

    UVANMessage()
    {
        m_date = 0;
        m_reciverID = 0;
        m_senderID = 0;
        m_msg = null;
        m_newFlag = false;
    }

    public UVANMessage(int aSendID, int aReceiverID, String aMsg, int aDate) {
        m_senderID = aSendID;
        m_reciverID = aReceiverID;
        m_msg = aMsg;
        m_date = aDate;
        m_newFlag = false;
    }

    /**
     * Unlike the other parsers here, every key is required: a missing senderID, reciverID,
     * message, sendTime or newFlag makes getInt or getString throw JSONException instead of
     * leaving a default. A null argument returns null and logs only when UVANConfig.DEBUG is set.
     */
    public static UVANMessage MessageFromJSon(JSONObject jsonObj) throws Exception {
        UVANMessage msg = null;
        if (jsonObj == null) {
            if (UVANConfig.DEBUG)
                Log.e("Json", "MessageFromJSon: jsonObj is null");
            return msg;
        }
        msg = new UVANMessage();
        msg.m_senderID = jsonObj.getInt("senderID");
        msg.m_reciverID = jsonObj.getInt("reciverID");
        msg.m_msg = jsonObj.getString("message");
        msg.m_date = jsonObj.getInt("sendTime");
        // A newFlag of 1 maps to true; any other integer, such as 0 or 2, maps to false.
        msg.m_newFlag = jsonObj.getInt("newFlag") == 1 ? true : false;
        return msg;
    }
}
