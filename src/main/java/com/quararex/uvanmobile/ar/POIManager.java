/*
 * Holds the process-wide POI list and the distance and category filter in a lazily created
 * singleton. Replacing the list notifies Observable observers with the new list. The filter
 * defaults to 1000 and -1, and is read from and written to the application's preferences only when
 * k_DBG_STORE_FILTER is true.
 */
package com.quararex.uvanmobile.ar;

import android.content.SharedPreferences;

import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.core.Constants;

import java.util.ArrayList;
import java.util.Observable;

public class POIManager  extends Observable implements Constants {
	public static boolean k_DBG_STORE_FILTER = false;
	
	private ArrayList<POI>        m_poiList;
	
	ArrayList<ARObject>           m_ARObj;
	
	private int                   m_distance;
	
	private int m_category;//category id

	private static POIManager m_instance = null;
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static POIManager getInstance(){
		if( m_instance == null ){
			m_instance = new POIManager();
		}
		return m_instance;
	}
	
	POIManager(){
		if ( k_DBG_STORE_FILTER ) {
			UVANApplication app = (UVANApplication) UVANApplication.getContext();
			SharedPreferences config = app.getUvanPreferences();
			m_distance = config.getInt( "FILTER_DIS", 1000 ); 
			m_category = config.getInt( "FILTER_DISCATE", -1 ); 
		} else {
			m_distance = 1000; 
			m_category = -1;
		}
	}
	
	public synchronized void setPOIList( ArrayList<POI> poiList ){
		m_poiList = poiList;
		// notifyObservers does nothing unless setChanged was called first, so this pair must stay
		// together and in this order.
		setChanged();
		notifyObservers( m_poiList );
				
	}
	
	public synchronized ArrayList<POI> getPOIList(){
		return m_poiList;
	}
	
	public int getFilterCategory(){
		return m_category;
	}
	
	public int getFilterDistance(){
		return m_distance;
	}
	
	/**
	 * Values take effect immediately; persisting them needs k_DBG_STORE_FILTER, otherwise they are
	 * lost when the instance is recreated.
	 */
	public void setFilter( int aDis, int aCat ){
		m_distance = aDis;
		m_category = aCat;

		if ( k_DBG_STORE_FILTER ) {
			UVANApplication app = (UVANApplication) UVANApplication.getContext();
			SharedPreferences config = app.getUvanPreferences();
			SharedPreferences.Editor sEditor = config.edit();
			sEditor.putInt( "FILTER_DIS", m_distance);
			sEditor.putInt( "FILTER_DISCATE", m_category);	    	
	    	sEditor.commit();
		}

	}
}
