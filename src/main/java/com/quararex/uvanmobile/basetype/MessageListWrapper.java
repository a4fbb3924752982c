/*
 * Parses a chat-history response into a wrapper holding the peer's nickname, the peer's 35-pixel
 * avatar URL, and a list of messages. Each message is built by UVANMessage.MessageFromJSon from
 * one element of "chats". It follows the same response-code check and hasNext out-parameter
 * convention as the other list parsers, and it returns null when the input or the response key is
 * missing.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageListWrapper extends UVANObject implements Constants {
    public String m_peerNickName;
    public String m_peerHeadIcon35URL;
    public ArrayList<UVANObject> m_msglist;

    public static MessageListWrapper MessageGroupFromJson(String ret, boolean[] hasNext) throws Exception
    {
        // Unlike the sibling parsers, this one catches a null input string before tokenizing.
        if (ret == null)
        {
            if (UVANConfig.DEBUG)
                Log.e("Json", "MessageGroupFromJson: jsonString is null");
            return null;
        }

        JSONTokener token = new JSONTokener(ret);

        JSONObject jsonObj = (JSONObject) token.nextValue();

        if (!jsonObj.isNull("response"))
        {
            int code = Integer.valueOf(jsonObj.getString("response"));
            if (code != 100)
            {
                String errorMessage = jsonObj.getString("message");
                throw new HTTPException(code, errorMessage);
            }
            MessageListWrapper wrapper = new MessageListWrapper();
            // Once the code is 100, peerHeadIcon35, peerNickName and hasNext are all required; if
            // any is missing, JSONException is thrown and no wrapper is returned.
            wrapper.m_peerHeadIcon35URL = jsonObj.getString("peerHeadIcon35");
            wrapper.m_peerNickName = jsonObj.getString("peerNickName");
            hasNext[0] = (jsonObj.getInt("hasNext") == 1);
            JSONArray jsonArray = jsonObj.getJSONArray("chats");
            int size = jsonArray.length();
            // Elements are stored as UVANObject, so readers must cast back to UVANMessage to use
            // message-specific members.
            wrapper.m_msglist = new ArrayList<UVANObject>(size);
            for (int i = 0; i < size; i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                UVANMessage message = UVANMessage.MessageFromJSon(jsonObject);
                wrapper.m_msglist.add(message);
            }
            return wrapper;
        }

        if (UVANConfig.DEBUG)
            Log.e("Json", "MessageGroupFromJson: no mapping for response.");
        return null;
    }

}
