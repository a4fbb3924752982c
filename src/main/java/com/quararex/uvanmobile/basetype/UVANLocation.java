/*
 * Keeps one static location record that static setters overwrite in place and static getters read.
 * setCurrentLocation copies a fix from a UVANLocation and setLocation copies one from an Android
 * Location. On null, both write the -9999 latitude/longitude, 9999 accuracy and zero speed that
 * isNotBelievableLocation tests for. setMapbarLocation stores a second coordinate pair plus its
 * difference from the current fix, so it must run after that fix is set. update_lat and update_lng
 * are set to each new fix and can be overridden separately through setUpdateLocation.
 */
package com.quararex.uvanmobile.basetype;

import android.location.Location;

import com.quararex.uvanmobile.core.Constants;

public class UVANLocation implements Constants
{
    public float m_lat = 0.0f;
    public float m_lng = 0.0f;
    public float m_acc = 0.0f;
    public float speed = 0.0f;
    public String street = "";
    public float mapbar_lat;
    public float mapbar_lng;
    float offset_lat;
    float offset_lng;
    float update_lat;
    float update_lng;

    /**
     * getLastKnownLocation hands out this same instance, so its fields change whenever a setter
     * runs. The initial values equal the null-input values, so isNotBelievableLocation is true
     * until a different fix is stored.
     */
    private static UVANLocation m_LastKnownLocation = new UVANLocation(-9999.0f, -9999.0f, 9999.0f, 0.0f);

    public UVANLocation(float aLat, float aLng, float aAcc, float speed)
    {
        this.m_lat = aLat;
        this.m_lng = aLng;
        this.m_acc = aAcc;
        this.speed = speed;
    }

    public static synchronized void setCurrentLocation(UVANLocation l)
    {
    	if(l!=null){
	        m_LastKnownLocation.m_acc = l.m_acc;
	        m_LastKnownLocation.m_lat = l.m_lat;
	        m_LastKnownLocation.m_lng = l.m_lng;
	        m_LastKnownLocation.speed = l.speed;
	        m_LastKnownLocation.update_lat = l.m_lat;
	        m_LastKnownLocation.update_lng = l.m_lng;
    	}
    	else{
    		m_LastKnownLocation.m_acc = 9999.0f;
	        m_LastKnownLocation.m_lat = -9999.0f;
	        m_LastKnownLocation.m_lng = -9999.0f;
	        m_LastKnownLocation.speed = 0.0f;
	        m_LastKnownLocation.update_lat = -9999.0f;
	        m_LastKnownLocation.update_lng = -9999.0f;
	        
    	}
    }

    /**
     * Doubles from Location are narrowed to float, so coordinates near 31 degrees keep only about
     * five to six decimal places.
     */
    public static synchronized void setLocation(Location l)
    {
    	if(l!=null){
		    m_LastKnownLocation.m_acc = l.getAccuracy();
		    m_LastKnownLocation.m_lat = (float)(l.getLatitude());
		    m_LastKnownLocation.m_lng = (float)(l.getLongitude());
		    m_LastKnownLocation.speed = (l.getSpeed());
		    m_LastKnownLocation.update_lat = (float)(l.getLatitude());
		    m_LastKnownLocation.update_lng = (float)(l.getLongitude());
		}
		else{
			m_LastKnownLocation.m_acc = 9999.0f;
		    m_LastKnownLocation.m_lat = -9999.0f;
		    m_LastKnownLocation.m_lng = -9999.0f;
		    m_LastKnownLocation.speed = 0.0f;
            m_LastKnownLocation.update_lat = -9999.0f;
            m_LastKnownLocation.update_lng = -9999.0f;
		}
    }

    public static UVANLocation getLastKnownLocation()
    {
        return m_LastKnownLocation;
    }


    /**
     * Example: with m_lat 31.20 and a mapbar latitude of 31.25, offset_lat becomes about 0.05. The
     * offsets are not recomputed when the fix changes later.
     */
    public static synchronized void setMapbarLocation(float lat, float lng)
    {
        m_LastKnownLocation.mapbar_lat = lat;
        m_LastKnownLocation.mapbar_lng = lng;
        m_LastKnownLocation.offset_lat = m_LastKnownLocation.mapbar_lat - m_LastKnownLocation.m_lat;
        m_LastKnownLocation.offset_lng = m_LastKnownLocation.mapbar_lng - m_LastKnownLocation.m_lng;
    }

    public static synchronized float getMapbarLat()
    {
        return m_LastKnownLocation.mapbar_lat;

    }

    public static synchronized float getMapbarLng()
    {
        return m_LastKnownLocation.mapbar_lng;

    }

    public static float getOffsetLat()
    {
        return m_LastKnownLocation.offset_lat;

    }

    public static float getOffsetLng()
    {
        return m_LastKnownLocation.offset_lng;

    }
    public static synchronized float getUpdateLat()
    {
        return m_LastKnownLocation.update_lat;
    }
    public static synchronized float getUpdateLng()
    {
        return m_LastKnownLocation.update_lng;

    }
    public static synchronized void setUpdateLocation(float lat,float lng)
    {
        m_LastKnownLocation.update_lat = lat;
        m_LastKnownLocation.update_lng = lng;

    }
    /**
     * All four values must match at once, so any fix that differs in even one field counts as
     * believable.
     */
    public static boolean isNotBelievableLocation(){
    	    return (
    	        m_LastKnownLocation.m_acc == 9999.0f
    	        && m_LastKnownLocation.m_lat == - 9999.0f
    	        && m_LastKnownLocation.m_lng == - 9999.0f
    	        && m_LastKnownLocation.speed == 0.0f
    	    );
    }
    public static void setStreet(String street){
    	m_LastKnownLocation.street=street;
    	
    }
    public static String getStreet(){
    	return m_LastKnownLocation.street;
    }
    
    
    
}
