/*
 * Drives an abstract activity screen that turns raw GPS and network fixes into a believable
 * current location, a street description and a nearby POI list. Location listeners filter each fix
 * through accuracy bands, then post messages to a handler whose callback starts AsyncTasks, so all
 * task launches happen from the handler's thread. A street lookup that succeeds posts a follow-up
 * message that loads the POI list, and small moves only recompute POI distances. Shared state
 * lives in static fields and UVANLocation, and a task counter keeps the title progress bar visible
 * while any counted task runs. Subclasses supply the views and set m_mode.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.ar.AREngine;
import com.quararex.uvanmobile.ar.POIManager;
import com.quararex.uvanmobile.basetype.MapBarLocation;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.POIUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PagePOI extends Activity implements Constants {	
	public static final int MODE_AR = 0;
	public static final int MODE_LIST = 1;	
	public static final String TAG = "PagePOI";	
	public static final int MESSAGE_GET_LOCATION = 1;
	public static final int MESSAGE_GET_POILIST = 2;
	public static final int MESSAGE_RESET_LOCATION_BAR = 3;
	public static final int MESSAGE_UPDATE_DISTANCE = 4;
	public static final int MESSAGE_UPDATE_MANUALLY = 5;
	public static final int MESSAGE_LOGIN_SDT = 6;
	public static final float POI_MIN_REFRESH_DISTANCE = 0.01f;
	private static String m_BufferLocationInfo = null;
	private static String m_BufferCoordinateInfo = null;
	
	/**
	 * Either MODE_AR or MODE_LIST; list-only hint views are touched only when this equals
	 * MODE_LIST.
	 */
	protected int m_mode;
	
	static final int GPS_ON_ONLY = 1;
    static final int NETWORK_ON_ONLY = 2;
    static final int GPS_NETWORK_ON = 3;
    static final int GPS_NETWORK_OFF = 4;
    /**
     * Holds one of the four provider states set by checkLocationAvailable; it is static, so it
     * persists across instances, and the street fallback text reads it.
     */
    protected static int LOCATION_SWITCH = 4;
    /**
     * Static, set true once the user dismisses the provider dialog with Cancel so it is not shown
     * again until both providers are found off.
     */
    protected static boolean cancel_flag = false;
    protected static AlertDialog m_dialog;
    
    protected LocationManager m_locationManager;
	protected TaskCount m_taskCount;
	protected LocalHandler m_handler;	
	protected AREngine m_AREngine;
	protected POIManager m_POIManager;
	protected ResourceManager m_ResourceManager;
	
	protected TextView m_tvLocation;
	static MapBarLocation s_mapbarLocation;	
	static String s_locationInfo;
	SharedPreferences m_preference;
	ProgressBar m_titleProgressBar;
	
	View m_loadingListHint;
	TextView m_emptyHint;
	
	GetPOIListTask m_getPOIListTask;
	GetStreetTask m_getStreetTask;
	UpdatePOIDistTask m_updatePOIDistTask;
	ForceUpdatePageTask m_updateManuTask;
	AutoLoginTask m_autoLoginTask;
	
	//GPS定位
	private final int MAX_SPEED = 4;
	private final int MAX_TIME = 300;
	/**
	 * All distances and accuracies below are in metres, matching Location.getAccuracy and
	 * Location.distanceBetween.
	 */
	private final int AGPS_DISTANCE = 200;
	private final int TO_STREET = 10;
	/**
	 * Accuracy band edges used by the Range helpers; a fix within MAX_DISTANCE_GPS is treated as
	 * GPS-grade.
	 */
	private final int MAX_DISTANCE_GPS = 50;
	private final int MAX_DISTANCE_CELL = 500;
	private final int MAX_DISTANCE_WCELL = 1500;
	private final int MAX_DISTANCE_WIDE = 3000;
	private final int WORST_ACCURACY = 5000;
	private final int MIN_DISTANCE = 500;
	/**
	 * Seconds after the last GPS callback before network fixes are considered again.
	 */
	private final int SWITCH_TIME = 30;	
	/**
	 * Seconds setLastLocation waits before falling back to the providers' last known fixes.
	 */
	private final int WAITING_TIME = 5;
	
	boolean isSupportSpeed = false;
	private long timestamp = 0;
	private boolean isGPS = false;
	
	static {
		// Runs once per class load; it reads the format strings from the application context, so
		// it does not depend on any activity instance.
		if (m_BufferLocationInfo == null) {
			Resources resource = UVANApplication.getContext().getResources();
			m_BufferLocationInfo = resource.getString(R.string.format_location_info);
			m_BufferCoordinateInfo = resource.getString(R.string.formate_currentCoordinate);
			s_locationInfo = resource.getString(R.string.getLocation);
		}
	}
	
	/*定义基站属性*/
	private boolean Range6(float acc) {	return acc > MAX_DISTANCE_WIDE; }
	/**
	 * Bands with integer arithmetic: Range1 is 0..20 (50*2/5 = 20), Range2 is (20,50], Range3 is
	 * (50,500], Range4 is (500,1000), Range5 is [1000,3000], Range6 is over 3000. An accuracy of
	 * exactly 1000 falls in Range5, not Range4.
	 */
	private boolean Range5(float acc) {	return (acc >= MIN_DISTANCE*2 && acc <= MAX_DISTANCE_WIDE); }
	private boolean Range4(float acc) {	return (acc > MIN_DISTANCE && acc < MIN_DISTANCE*2); }
	private boolean Range3(float acc) { return (acc > MAX_DISTANCE_GPS && acc <= MIN_DISTANCE); }
	private boolean Range2(float acc)  { return (acc > MAX_DISTANCE_GPS*2/5 && acc <= MAX_DISTANCE_GPS); }
	private boolean Range1(float acc) { return (acc >=0 && acc <= MAX_DISTANCE_GPS*2/5);}
	private boolean Range12(float acc) { return (acc <= MAX_DISTANCE_GPS); }
	private boolean Range123(float acc) { return (acc <= MIN_DISTANCE); }
	private boolean Range1234(float acc) { return (acc < MIN_DISTANCE*2); }
	
	/*GPS用户震荡判定*/
	private boolean needUpdateDistance(final UVANLocation newLocation) {
		// Reports a move worth only a distance refresh: accuracy under 200 m and more than 10 m
		// from the last update point. Example: acc 30, moved 15 m gives true; acc 250 gives false
		// at any distance.
		float[] results = new float[1];
		Location.distanceBetween(UVANLocation.getUpdateLat(),
				UVANLocation.getUpdateLng(),
				newLocation.m_lat, newLocation.m_lng, results);
		// Defensive read of the single output slot filled by distanceBetween.
		float distance = (results != null && results.length > 0) ? results[0] : 0.0f;		
		return newLocation.m_acc < AGPS_DISTANCE && distance > TO_STREET;	
	}
	
	/*定位状态更新*/
	private boolean needRefresh(final UVANLocation newLocation) {		
		// Decides whether a new fix replaces the last known location, weighing accuracy bands of
		// old and new fixes, distance between them, and speed against MAX_SPEED (m/s).
		UVANLocation believable = UVANLocation.getLastKnownLocation();
		boolean flag = false;
    	float[] results = new float[1];
    	// Fixes with accuracy over 5000 m are never accepted; a null fix also returns false.
    	if (newLocation != null && !(newLocation.m_acc > WORST_ACCURACY)) {
			Location.distanceBetween(believable.m_lat, believable.m_lng, newLocation.m_lat, newLocation.m_lng, results);
			float distance = (results != null && results.length > 0) ? results[0] : 0.0f;
			// First group accepts a fix that moves to a better band. Example: old acc 800
			// (Range4), new acc 40 (Range123) is accepted at any distance; from Range3 to Range12
			// it also needs over 50 m moved when slow or over 500 m when fast.
			if ((Range6(believable.m_acc) && !Range6(newLocation.m_acc))
				|| (Range5(believable.m_acc) && Range1234(newLocation.m_acc))
				|| (Range4(believable.m_acc) && Range123(newLocation.m_acc))
		    	|| (Range3(believable.m_acc) && Range12(newLocation.m_acc) && (distance > MAX_DISTANCE_GPS) && (newLocation.speed < MAX_SPEED))
				|| (Range3(believable.m_acc) && Range12(newLocation.m_acc) && (distance > MIN_DISTANCE) && (newLocation.speed >= MAX_SPEED))
				|| (Range2(believable.m_acc) && Range1(newLocation.m_acc) && (newLocation.speed < MAX_SPEED))
		    	|| (Range2(believable.m_acc) && Range1(newLocation.m_acc) && (distance > MIN_DISTANCE) && (newLocation.speed >= MAX_SPEED)))
			    flag = true;
			 else if ((Range1(believable.m_acc) && Range2(newLocation.m_acc) && (distance > MAX_DISTANCE_GPS) && (newLocation.speed < MAX_SPEED))
			     	|| (Range1(believable.m_acc) && Range2(newLocation.m_acc) && (distance > MIN_DISTANCE) && (newLocation.speed >= MAX_SPEED))
			     	|| (Range12(believable.m_acc) && Range3(newLocation.m_acc) && (distance > MIN_DISTANCE))
			     	|| (Range123(believable.m_acc) && Range4(newLocation.m_acc) && (distance > MAX_DISTANCE_WCELL))
			     	|| (Range1234(believable.m_acc) && !Range1234(newLocation.m_acc) && (distance > MAX_DISTANCE_WIDE)))
			 	flag = true;
			 else
			  {	//如果距离大于当前精度无法判断，仍然用距离来做判断
				// When no band rule matched but the move exceeds the old accuracy radius, distance
				// decides. Example: old acc 100, moved 150 m, new acc 40, speed 1 gives true; any
				// new acc of 500 or more (not Range123) also gives true.
				if (distance > believable.m_acc) {
					if (Range12(newLocation.m_acc) && (distance > MAX_DISTANCE_GPS) && (newLocation.speed < MAX_SPEED))
				    	 return true;
					else if (Range12(newLocation.m_acc) && (distance > MIN_DISTANCE) && (newLocation.speed >= MAX_SPEED))
				    	 return true;
			    	else if (Range3(newLocation.m_acc) && (distance > MIN_DISTANCE))
				    	 return true;
			    	else if (!Range123(newLocation.m_acc))
				    	 return true;
				}
			     else if (Range6(believable.m_acc) && Range6(newLocation.m_acc) && (distance > MAX_DISTANCE_WIDE))
			     	 return true;
			 }
    	}
		// Reached with flag set by the two band groups, or false when only the fallback branch was
		// tried and nothing returned.
		return flag;
	}
	
	/**
	 * Measures metres from the update point shifted by the stored offset to the given coordinates;
	 * POI coordinates are compared in that shifted frame.
	 */
	private float caculateDistance(final float Latitude, final float Longitude) {
		float[] results = new float[1];
		float mapbar_lat = UVANLocation.getOffsetLat() + UVANLocation.getUpdateLat();
		float mapbar_lng = UVANLocation.getOffsetLng() + UVANLocation.getUpdateLng();
		Location.distanceBetween(mapbar_lat, mapbar_lng, 
    			Latitude, Longitude, results);
		float distance = (results != null && results.length > 0) ? results[0] : 0.0f;
		return distance;
	}
	
	public PagePOI() {
		super();				
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Typing on this screen starts a local search.
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		m_AREngine = AREngine.getInstance();
		m_POIManager = POIManager.getInstance();
		m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	
		// Handler callbacks route every message through LocalCallBack.
		m_handler = new LocalHandler(new LocalCallBack());	
		m_ResourceManager = ResourceManager.getInstance();
		m_taskCount = new TaskCount();
		m_preference = ((UVANApplication) getApplication()).getUvanPreferences();
		//当前没登陆
		if (!User.isUserLogin()) {
			//从reference文件读取信息 尝试 自动登陆
			boolean canAutoLogin = m_preference.getBoolean("canAutoLogin", false);
			// Auto-login needs the stored flag plus both stored IDs; if either ID is missing
			// nothing is attempted.
			if (canAutoLogin) {
				String autologinID = m_preference.getString("autoLoginAutoID", null);
				String sessionID = m_preference.getString("autoLoginSessionID", null);
				if (autologinID != null && sessionID != null) {
					HashMap<String, String> obj = new HashMap<String, String>();
					obj.put("autoLoginAutoID", autologinID);
					obj.put("autoLoginSessionID", sessionID);
					
					Log.d(TAG, "getLoginUser");
					
					// Any earlier login task is cancelled before a new one starts.
					if (m_autoLoginTask != null) {
						m_autoLoginTask.cancel(true);
						m_autoLoginTask = null;
					}						
					
					m_autoLoginTask = new AutoLoginTask();
					m_autoLoginTask.execute(autologinID, sessionID);
				}
			}
		}
	}		
		
	/**
	 * Schedules a one-shot Timer callback after WAITING_TIME seconds, so it runs on the timer's
	 * thread and hands off to the UI side only through the handler message.
	 */
	private void setLastLocation() {	
		Timer timer = new Timer();
		timer.schedule(new TimerTask()	{
			@Override
			public void run() {	
				// Skipped in demo mode or once a believable location already exists, e.g. a
				// listener fix arrived during the wait.
				if (!UVANConfig.USE_DEMO_POI_DATA && UVANLocation.isNotBelievableLocation()) {						
				Location l_GPS = m_locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				Location l_NET = m_locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
				// With both last known fixes present, the newer by getTime wins; ties go to GPS.
				if (l_GPS != null && l_NET != null) {
					long t1 = l_GPS.getTime();
					long t2 = l_NET.getTime();
					if (t1 >= t2) {
						UVANLocation.setLocation(l_GPS);	
					} else {
						UVANLocation.setLocation(l_NET);
					}
				} else if (l_GPS != null) {					
					UVANLocation.setLocation(l_GPS);	
				} else {
					UVANLocation.setLocation(l_NET);
				}	
				// Starts the street lookup for whatever location is now current.
				m_handler.sendEmptyMessage(MESSAGE_GET_LOCATION);					
			}}}, WAITING_TIME * 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		checkLocationAvailable();
		if (!UVANConfig.USE_DEMO_POI_DATA) {
			// GPS updates at most every 1000 ms or 10 m of movement, network every 1000 ms or 50
			// m.
			m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, m_GPSlocationListner);
			m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 50, m_NETlocationListner);
			// Stored but not read by the filtering logic shown here.
			isSupportSpeed = m_locationManager.getProvider(LocationManager.GPS_PROVIDER).supportsSpeed();
		}
		// Without a believable location, wait for fixes and then fall back; otherwise refresh the
		// street at once.
		if (UVANLocation.isNotBelievableLocation()) {
			setLastLocation();
		} else {			
			m_handler.sendEmptyMessage(MESSAGE_GET_LOCATION);
		}	
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		if (!UVANConfig.USE_DEMO_POI_DATA) {
			m_locationManager.removeUpdates(m_GPSlocationListner);	
			m_locationManager.removeUpdates(m_NETlocationListner);
		}
		// Unlike the other tasks, the POI list task reference is also dropped, so getPOIList will
		// not try to cancel it later.
		if (m_getPOIListTask != null) {
			if (m_getPOIListTask.getStatus() != GetPOIListTask.Status.FINISHED) {
				m_getPOIListTask.cancel(true);
			}
			m_getPOIListTask = null;
		}
		
		if (m_getStreetTask != null && m_getStreetTask.getStatus() != GetStreetTask.Status.FINISHED) {
			m_getStreetTask.cancel(true);
		}
		
		if (m_updatePOIDistTask != null && m_updatePOIDistTask.getStatus() != UpdatePOIDistTask.Status.FINISHED) {
			m_updatePOIDistTask.cancel(true);
		}
		
		if (m_updateManuTask != null && m_updateManuTask.getStatus() != ForceUpdatePageTask.Status.FINISHED) {
			m_updateManuTask.cancel(true);
		}
		if (m_autoLoginTask != null && m_autoLoginTask.getStatus() != AutoLoginTask.Status.FINISHED) {
			m_autoLoginTask.cancel(true);
		}
	}	
	
	/**
	 * Both listener methods are synchronized on their own listener, so the two listeners can still
	 * interleave their reads of timestamp and isGPS.
	 */
	LocationListener m_GPSlocationListner = new LocationListener()
	{	   
		public synchronized void onLocationChanged(Location loc) {		
			Log.d("Location", "GPS latitude =" + loc.getLatitude() + "longitude = " + loc.getLongitude());
    		float curLat = (float) loc.getLatitude();
			float curLng = (float) loc.getLongitude();
			float curAcc = loc.getAccuracy();
			float speed = loc.getSpeed();
			UVANLocation newLocation = new UVANLocation(curLat, curLng, curAcc, speed);
			
			// Stamped on every GPS callback, accepted or not, so the network listener stays muted
			// while GPS keeps reporting.
			timestamp = System.currentTimeMillis();
			// A full refresh changes the current location and restarts the street/POI chain;
			// otherwise a small move only refreshes POI distances.
			if (needRefresh(newLocation)){
	    		isGPS = true;
	    		UVANLocation.setCurrentLocation(newLocation);
				m_handler.sendEmptyMessage(MESSAGE_GET_LOCATION);    		
	    	} else if (needUpdateDistance(newLocation)) {
	    		// Moves the distance reference point without changing the current location.
	    		UVANLocation.setUpdateLocation(newLocation.m_lat, newLocation.m_lng);
				m_handler.sendEmptyMessage(MESSAGE_UPDATE_DISTANCE);
	    	} 	
		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	};
	
	LocationListener m_NETlocationListner = new LocationListener() {	    	   
		public synchronized void onLocationChanged(Location loc) {		
			Log.d("Location", "Network latitude =" + loc.getLatitude() + "longitude = " + loc.getLongitude());
    		float curLat = (float) loc.getLatitude();
			float curLng = (float) loc.getLongitude();
			float curAcc = loc.getAccuracy();
			float speed = 0.0f;			
			UVANLocation newLocation = new UVANLocation(curLat, curLng, curAcc, speed);
			// Network fixes are used only when the last accepted fix was not GPS, or GPS has been
			// silent for at least SWITCH_TIME. Example: last GPS callback 20 s ago with isGPS
			// true, so the fix is ignored; at 30 s it is evaluated.
			if (!isGPS || ((System.currentTimeMillis() - timestamp) / 1000) >= SWITCH_TIME ) {
				if (needRefresh(newLocation)){	    			  				
	    			isGPS = false;
	    			UVANLocation.setCurrentLocation(newLocation);
					m_handler.sendEmptyMessage(MESSAGE_GET_LOCATION);    		
	    		} else if (needUpdateDistance(newLocation)) {
	    			UVANLocation.setUpdateLocation(newLocation.m_lat, newLocation.m_lng);
					m_handler.sendEmptyMessage(MESSAGE_UPDATE_DISTANCE);
	    		}	    	
			}
		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	};
	
	/**
	 * Cancels a pending street lookup before starting a new one, so an older result cannot
	 * overwrite a newer one after cancellation.
	 */
	public void getLocation() {
		if (m_getStreetTask != null && !m_getStreetTask.isCancelled()) {
			m_getStreetTask.cancel(true);
		}
		m_getStreetTask = new GetStreetTask();
		m_getStreetTask.execute();		
	}
	
	/**
	 * Same cancel-then-restart pattern as getLocation, for the POI list.
	 */
	public void getPOIList() {
		if (m_getPOIListTask != null && !m_getPOIListTask.isCancelled()) {
			m_getPOIListTask.cancel(true);
		}
		m_getPOIListTask = new GetPOIListTask();
		m_getPOIListTask.execute();						
	}
	
	/**
	 * Starts a fresh distance task each time, without cancelling a previous one.
	 */
	public void updateDistance() {
		m_updatePOIDistTask = new UpdatePOIDistTask();
		m_updatePOIDistTask.execute();
	}
	
	/**
	 * Cancels pending street and POI lookups before forcing a reset of the location state.
	 */
	public void updateManu() {
		if (m_getPOIListTask != null && !m_getPOIListTask.isCancelled()) {
			m_getPOIListTask.cancel(true);
		}
		if (m_getStreetTask != null && !m_getStreetTask.isCancelled()) {
			m_getStreetTask.cancel(true);
		}
		//强制刷新
		m_updateManuTask = new ForceUpdatePageTask();
		m_updateManuTask.execute();
	}
	
	/**
	 * Sends the stored auto-login and session IDs with the device IMEI and market channel; on
	 * success the returned user becomes current and its IDs are written back to preferences.
	 */
	private class AutoLoginTask extends AsyncTask<String, Void, User> {
		Exception mReason;
		
		@Override
		protected void onPreExecute() {
			mReason = null;
		}

		@Override
		protected User doInBackground(String... params) {
			User result = null;
			String requestURL = null;
			String AutoId = params[0];
			String SessId = params[1];
			try {				
				String marketChannel = getString(R.string.market_channel);
				// Parameters arrive as (autoID, sessionID) from onCreate but are passed to the URL
				// builder in the order session, auto.
				requestURL = UVANAPIUtil.UVANAPI_AutoLoginSDT(SessId, AutoId, Util.getIMEI(), marketChannel);
				result = ResourceManager.getInstance().requestAutoLoginSDT(requestURL);
			} catch (Exception e) {
				mReason = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(User newUser) {
			// A null user, from failure or an exception, leaves the stored credentials untouched.
			if (newUser != null) {	
				User.setCurrentUser(newUser);	
				SharedPreferences.Editor editor = m_preference
						.edit()
						.putBoolean("canAutoLogin", true)
						.putString("autoLoginAutoID",
								newUser.m_autoID)
						.putString("autoLoginSessionID",
								newUser.m_sessID);
				editor.commit();
			}
		}
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "AutoLoginTask cancelled");
			}
		}
	}
	
	/**
	 * Clears the current location and GPS state, then relies on setLastLocation's delayed fallback
	 * to pick a fresh fix.
	 */
	private class ForceUpdatePageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "UpdateMenuTask onPreExecute");
			}
			m_titleProgressBar.setVisibility(ProgressBar.VISIBLE);
			if (m_mode == MODE_LIST) {
				m_loadingListHint.setVisibility(View.VISIBLE);
				m_emptyHint.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "UpdateMenuTask doInBackground");
			}
			// Clearing the location makes isNotBelievableLocation true, so the timer callback in
			// setLastLocation will run its fallback.
			UVANLocation.setCurrentLocation(null);
			isGPS = false;
			timestamp  = 0;	
			// Only schedules the timer; the real work happens WAITING_TIME seconds later.
			setLastLocation();
			return null;
		}		
	}
	
	/**
	 * Looks up the street for the last known location and, on success, posts MESSAGE_GET_POILIST
	 * so the POI list follows.
	 */
	private class GetStreetTask extends AsyncTask<Void, Void, MapBarLocation> {
		Exception mReason;
		String mURL;
		UVANLocation mCurLocation;
		
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetStreetTask onPreExecute");
			}
			m_titleProgressBar.setVisibility(ProgressBar.VISIBLE);
			// Counted against the shared task counter; onPostExecute or onCancelled must release
			// it to let the progress bar hide.
			m_taskCount.retain();
			mReason = null;
			try {
				// The URL is built here on the UI thread so doInBackground reuses it.
				mCurLocation = UVANLocation.getLastKnownLocation();
				String marketChannel = getString(R.string.market_channel);
				mURL = UVANAPIUtil.UVANAPI_getStreet(mCurLocation.m_lat,
						mCurLocation.m_lng,
						Util.getIMEI(), marketChannel);
				ResourceManager rm = ResourceManager.getInstance();
				// A first request with flags (true, false) runs before the background step; a
				// result with a street is shown at once, and doInBackground repeats the request
				// with (false, true).
				MapBarLocation mapBarLocation = rm.requestCurrentLocation(mURL, true, false);
				if (mapBarLocation != null &&
						mapBarLocation.m_street != null) {
						notifyChangesToView(mapBarLocation);
				}
			} catch (Exception e) {
				mReason = e;
			}
		}

		@Override
		protected MapBarLocation doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetStreetTask doInBackground");
			}
						
			MapBarLocation newLocation = null;
			try {
				ResourceManager rm = ResourceManager.getInstance();
				// On exception the result stays null and mReason keeps the cause for the debug
				// toast.
				newLocation = rm.requestCurrentLocation(mURL, false, true);
			} catch (Exception e) {
				mReason = e;
			}
			return newLocation;				
		}
		
		/**
		 * On success, shows street, accuracy and filter category, and stores the returned
		 * coordinates and street in UVANLocation; on null, shows coordinates or a provider-state
		 * message and clears the current location.
		 */
		private void notifyChangesToView(MapBarLocation newLocation)
		{
			if (newLocation != null) {
				// The street result carries the accuracy of the fix it was looked up from.
				newLocation.m_acc = mCurLocation.m_acc;
				s_locationInfo = String.format(m_BufferLocationInfo,
						newLocation.m_street,
						newLocation.m_acc,
						POIUtils.getCategoryStringFromValue(m_POIManager.getFilterCategory()));
				m_tvLocation.setText(s_locationInfo);
				s_mapbarLocation = newLocation;
				UVANLocation.setMapbarLocation(s_mapbarLocation.m_MapBarLat, s_mapbarLocation.m_MapBarLng);
				UVANLocation.setStreet(s_mapbarLocation.m_street);
			} else {
				float Lat = UVANLocation.getLastKnownLocation().m_lat;
				float Lng = UVANLocation.getLastKnownLocation().m_lng;
				float Acc = UVANLocation.getLastKnownLocation().m_acc;
				// A coordinate of -9999.0f is treated as no location, so the provider-state
				// message is shown instead.
				if (!Util.fequals(Lat, -9999.0f) && !Util.fequals(Lng, -9999.0f)) {
					s_locationInfo = String.format(m_BufferCoordinateInfo,Lat, Lng, Acc);
					m_tvLocation.setText(s_locationInfo);
				} else {
					// State 4 (both off) asks to turn on location; state 1 (GPS only) reports
					// network failure; states 2 and 3 give a generic failure.
					if(LOCATION_SWITCH == 4) {
						s_locationInfo = getResources().getString(R.string.turnOnLocation);
					}
					else if(LOCATION_SWITCH == 1) {
						s_locationInfo = getResources().getString(R.string.networkLocationFailed);
					}
					else {
						s_locationInfo = getResources().getString(R.string.getLocationFailed);
					}
					m_tvLocation.setText(s_locationInfo);
				}
				// Clearing the location lets a later fix pass needRefresh or the timer fallback.
				UVANLocation.setCurrentLocation(null);
				if (UVANConfig.DEBUG) {
					NotificationUtils.ToastReasonForFailure(PagePOI.this, mReason);
				}
			}
		}
		
		@Override
		protected void onPostExecute(MapBarLocation newLocation) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetStreetTask onPostExecute");
			}

			// Runs again with the background result, so a good early result can be overwritten, or
			// cleared if the background request fails.
			notifyChangesToView(newLocation);
			// The POI list is requested only after a street result is available.
			if (newLocation != null) {
				m_handler.sendEmptyMessage(MESSAGE_GET_POILIST);
			}
			// The bar hides only when every retained task has released.
			m_taskCount.release();
			if (m_taskCount.isAllTaskFinished())
				m_titleProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetStreetTask onCancelled");
			}
			// Cancellation also releases the counter, keeping retain and release balanced.
			m_taskCount.release();
			if (m_taskCount.isAllTaskFinished())
				m_titleProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	
	/**
	 * Recomputes each POI's m_distance in place from the current update point and hands the same
	 * objects back in a new list.
	 */
	private class UpdatePOIDistTask extends AsyncTask<Void, Void, ArrayList<POI>> {
		Exception mReason;		
		
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "UpdatePOIDistTask onPreExecute");
			}
		}

		@Override
		protected ArrayList<POI> doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "UpdatePOIDistTask doInBackground");
			}
			
			ArrayList<POI> newList = new ArrayList<POI>();
			mReason = null;
			try {
				// An exception mid-loop returns the POIs processed so far.
				Iterator<POI> iter = m_POIManager.getPOIList().iterator();
				while (iter.hasNext()) {
					POI p = iter.next();
					// Uses the offset update point, see caculateDistance.
					float distance = caculateDistance(p.m_latitude, p.m_longitude);
					p.m_distance = distance;
					newList.add(p);					
				}
			} catch (Exception e) {
				mReason = e;
			}
			return newList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<POI> newList) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask onPostExecute");
			}
			if (newList != null) {
				// Replaces the manager's list, including a partial list.
				m_POIManager.setPOIList(newList);
			} else {
				if (UVANConfig.DEBUG) {
					NotificationUtils.ToastReasonForFailure(PagePOI.this, mReason);
				}
			}		
		}
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask onCancelled");
			}		
		}
	}
	
	/**
	 * Loads POIs near the stored coordinates using the manager's distance and category filters,
	 * refreshing list-mode hints when done.
	 */
	private class GetPOIListTask extends AsyncTask<Void, Void, ArrayList<POI>> {
		Exception mReason;
		String mURL;

		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask onPreExecute");
			}
			m_taskCount.retain();
			m_titleProgressBar.setVisibility(ProgressBar.VISIBLE);
			if (m_mode == MODE_LIST) {
				m_loadingListHint.setVisibility(View.VISIBLE);
				m_emptyHint.setVisibility(View.INVISIBLE);
			}
			
			mReason = null;
			try {
				// Built on the UI thread from values set by the street lookup, so the street
				// task's success must come first.
				mURL = UVANAPIUtil.UVANAPI_getNearByPOIList(
						UVANLocation.getMapbarLat(),
						UVANLocation.getMapbarLng(),
						m_POIManager.getFilterDistance(),
						m_POIManager.getFilterCategory(),						
						Util.getIMEI());
				// As in GetStreetTask, a (true, false) request fills the list early and the
				// background (false, true) request replaces it.
				ArrayList<POI> newList = m_ResourceManager.requestNearByPOI(mURL, true, false);
				if (newList != null) {
					m_POIManager.setPOIList(newList);					
				}
			} catch (Exception e) {
				mReason = e;
			}
		}

		@Override
		protected ArrayList<POI> doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask doInBackground");
			}
			ArrayList<POI> newList = null;
			try {
				// A null result keeps the early list and only toasts the cause in debug builds.
				newList = m_ResourceManager.requestNearByPOI(mURL, false, true);
			} catch (Exception e) {
				mReason = e;
			}
			return newList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<POI> newList) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask onPostExecute");
			}
			// An empty list still counts as a result and replaces the current POIs.
			if (newList != null) {
				m_POIManager.setPOIList(newList);
				//刷新页面
				if (m_mode == MODE_LIST) {
					m_loadingListHint.setVisibility(View.INVISIBLE);
					// An empty result in list mode shows a hint instead of a blank list.
					if (newList.size() == 0) {
						m_emptyHint.setVisibility(View.VISIBLE);
						// At a filter distance of 3000 the hint suggests adding a POI; at any
						// other distance it suggests changing the filter.
						m_emptyHint
								.setText(m_POIManager.getFilterDistance() == 3000 ? R.string.hint_nopoi_addpoi
										: R.string.hint_nopoi_changefilter);
					} else {
						m_emptyHint.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				if (UVANConfig.DEBUG) {
					NotificationUtils.ToastReasonForFailure(PagePOI.this, mReason);
				}
			}
			// Released on both success and failure, matching the retain in onPreExecute.
			m_taskCount.release();
			if (m_taskCount.isAllTaskFinished())
				m_titleProgressBar.setVisibility(ProgressBar.INVISIBLE);
		}
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPOIListTask onCancelled");
			}
			m_taskCount.release();
			if (m_taskCount.isAllTaskFinished())
				m_titleProgressBar.setVisibility(ProgressBar.INVISIBLE);						
		}
	}
	
	/**
	 * Maps message codes to task launches, so listeners and timer callbacks off the UI thread
	 * start tasks through the handler.
	 */
	class LocalCallBack implements Handler.Callback {
		
		@Override
		public boolean handleMessage(Message msg) {			
			// Four message codes are handled here; any other code is passed over.
			switch (msg.what) {
			case MESSAGE_GET_LOCATION: {
				getLocation();
				break;
			}
			case MESSAGE_GET_POILIST: {
				getPOIList();
				break;
			}
			case MESSAGE_UPDATE_DISTANCE:{
				// Distances are recomputed only once a POI list exists.
				if (m_POIManager.getPOIList() != null) 
					updateDistance();
				break;
			}
			case MESSAGE_UPDATE_MANUALLY: {
				updateManu();
				break;
			}
			}		
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}		
	}
	
	/**
	 * Reads which providers are allowed, records the state in LOCATION_SWITCH, and prompts the
	 * user to open settings unless both are on or the prompt was dismissed before.
	 */
	private void checkLocationAvailable() {
	    int msg_id = 0;
	    // LOCATION_PROVIDERS_ALLOWED is a comma-separated provider list; the checks below only
	    // test whether each provider name occurs in it.
	    String allowedProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if(allowedProviders != null) {
			// Example: "network" alone gives state 2 with the network-only message; "gps,network"
			// gives state 3 and no dialog.
			if((allowedProviders.indexOf(LocationManager.GPS_PROVIDER) == -1) && (allowedProviders.indexOf(LocationManager.NETWORK_PROVIDER) == -1)) {
				LOCATION_SWITCH = 4;
				msg_id = R.string.gps_network_off;
				// Turning both providers off clears the dismissal, so the dialog returns even
				// after an earlier Cancel.
				cancel_flag = false;
			}
			else if((allowedProviders.indexOf(LocationManager.GPS_PROVIDER) == -1) && (allowedProviders.indexOf(LocationManager.NETWORK_PROVIDER) != -1)) {
				LOCATION_SWITCH = 2;
				msg_id = R.string.network_on_only;
			}
			else if((allowedProviders.indexOf(LocationManager.GPS_PROVIDER) != -1) && (allowedProviders.indexOf(LocationManager.NETWORK_PROVIDER) == -1)) {
				LOCATION_SWITCH = 1;
				msg_id = R.string.gps_on_only;
			}
			else {
				LOCATION_SWITCH = 3;
			}
		}
		// With a null provider string the previous LOCATION_SWITCH decides whether the dialog
		// appears.
		if((LOCATION_SWITCH != 3) && (cancel_flag == false)) {
			m_dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.hint)
			.setMessage(msg_id)
			.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Tries three settings screens in turn, moving to the next when startActivity
					// throws a RuntimeException.
					try{
						 ComponentName componentName = new ComponentName( "com.android.settings","com.android.settings.UeVersionLocationSettings");
						 Intent intent = new Intent();
				         intent.setComponent(componentName);
				         intent.setAction("android.intent.action.VIEW");  
				         startActivity(intent);
					}catch(RuntimeException e){
						try{
							 ComponentName componentName = new ComponentName( "com.android.settings","com.android.settings.SecuritySettingsSetupWizard");
							 Intent intent = new Intent();
					         intent.setComponent(componentName);
					         intent.setAction("android.intent.action.VIEW");  
					         startActivity(intent);
						}
						catch(RuntimeException e1){
								ComponentName componentName = new ComponentName( "com.android.settings","com.android.settings.SecuritySettings");
							    Intent intent = new Intent();
							    intent.setComponent(componentName);
							    intent.setAction("android.intent.action.VIEW");                    
							    startActivity(intent);
						}
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Remembered statically, so later resumes skip the dialog while a provider
					// stays off.
					cancel_flag = true;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 // Back-button cancel only dismisses; unlike the Cancel button it does not set
				 // cancel_flag, so the dialog returns on the next resume.
				 public void onCancel(DialogInterface dialog) {
					 dialog.dismiss();
				}
			})
			.show();
		}
      }
	
}
