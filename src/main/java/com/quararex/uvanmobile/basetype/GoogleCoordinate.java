/*
 * Parses a server JSON reply into a latitude and longitude pair. A "response" code other than 100
 * throws HTTPException with the server message. A missing or null "response" returns null rather
 * than a coordinate. The no-argument constructor leaves both fields at -9999.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GoogleCoordinate implements Constants {
	public double googleLat;
	public double googleLng;
	
	public GoogleCoordinate(){
		googleLat = -9999; //a bad value.
		googleLng = -9999;
	}
	
	public static GoogleCoordinate GCoordFromJson(String jsonString) throws Exception {
		GoogleCoordinate re;
		JSONTokener jsonTokener = new JSONTokener(jsonString);
		JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();

		// Both googleLat and googleLng must be present after a success code, or getDouble throws.
		if (!jsonObj.isNull("response")) {
			// Mapping Mobile Interface Error Code.
			String httpResponse = jsonObj.getString("response");
			final int code = Integer.valueOf(httpResponse);
			if (code != 100) {
				String errMsg = jsonObj.getString("message");
				throw new HTTPException(code, errMsg);
			}

			re = new GoogleCoordinate();        
			re.googleLat = jsonObj.getDouble("googleLat");
			re.googleLng = jsonObj.getDouble("googleLng");
			
		}else{
			if ( UVANConfig.DEBUG ) {
				Log.e("Json", "GCoordFromJson: no mapping for response.");
			}
			re = null;
		}
		return re;	
	}
}
