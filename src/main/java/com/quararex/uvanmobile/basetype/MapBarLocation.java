/*
 * Holds a street description, speed, accuracy and a latitude and longitude pair, and builds one
 * from a server JSON reply. After a "response" code of 100 the parser fills only the street and
 * coordinates, leaving speed and accuracy at 0. Any other code throws HTTPException with the
 * server message. A missing or null "response" returns null. Coordinates are read as doubles and
 * stored as floats.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MapBarLocation implements Constants {
	public String m_street;
	public float  m_speed;
	public float  m_acc;
	public float  m_MapBarLng;
	public float  m_MapBarLat;
	
	public MapBarLocation(){
		m_street = null;
		m_speed = 0.0f;
		m_acc = 0.0f;
		m_MapBarLng = 0.0f;
		m_MapBarLat = 0.0f;
	}
	
	/**
	 * Leaves m_street at its default null, unlike the public constructor, which sets it
	 * explicitly.
	 */
	MapBarLocation( float aLat, float aLng ){
		m_MapBarLat = aLat;
		m_MapBarLng = aLng;
		m_speed = 0.0f;
		m_acc = 0.0f;
	}


    public static MapBarLocation LocationFromJson(String jsonString) throws Exception {
    	MapBarLocation re;
    	JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();

        // A top-level value that is not a JSON object fails the cast before this check.
        if (!jsonObj.isNull("response")) {
                // Mapping Mobile Interface Error Code.
                String httpResponse = jsonObj.getString("response");
                final int code = Integer.valueOf(httpResponse);
                if (code != 100) {
                        String errMsg = jsonObj.getString("message");
                        throw new HTTPException(code, errMsg);
                }

                re = new MapBarLocation();
                re.m_street = jsonObj.getString("description");                
                // Narrowing to float keeps about seven significant digits; e.g. 116.4073963 is
                // stored as roughly 116.40739.
                re.m_MapBarLat = (float)jsonObj.getDouble("mapBarLat");
                re.m_MapBarLng = (float)jsonObj.getDouble("mapBarLng");                
        }else{
                if ( UVANConfig.DEBUG ) {
                        Log.e("Json", "LocationFromJson: no mapping for response.");
                }
                re = null;
        }

        return re;
    }
}
