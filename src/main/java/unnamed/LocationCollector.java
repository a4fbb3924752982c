/*
 * Takes one network-based location fix and adds Wi-Fi scan results and cell data to it before
 * passing it to a callback. startListening checks that Wi-Fi and the network provider are on, then
 * requests updates and arms a 30-second timer; the first fix or the timer both end listening
 * through stopListening. onLocationChanged wraps the fix in a LocationInfo2, records the seconds
 * elapsed since the request, adds Wi-Fi and cell records and hands the result to the listener.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class LocationCollector
    implements LocationListener
{

	private Context context;
	private LocationCallback2 listener;
	private LocationManager locationManager;
	/**
	 * Set when updates are requested; onLocationChanged subtracts it from the current time to get
	 * the fix delay.
	 */
	private long lastFixTime;
	private Timer timer;
	private LocationConfig networkHelper;
	private WifiManager wifiManager;
	
	public LocationCollector(Context context, LocationCallback2 callback)
	{
		// A failure here leaves the later fields null; startListening returns early when either
		// manager is null.
		try
		{
			this.context = context;
            listener = callback;
            networkHelper = LocationConfig.getInstance(context);
            locationManager = (LocationManager)context.getSystemService("location");
            wifiManager = (WifiManager)context.getSystemService("wifi");
		}
		catch (Exception e)
		{ }
	}

	public static void collectWifiInfo(Context context, LocationInfo2 locationinfo)
	{
		List list;
		int i;
		int j;
		try
		{
			WifiManager wifimanager = (WifiManager)context.getSystemService("wifi");
			if (wifimanager != null && wifimanager.isWifiEnabled())
			{
				list = wifimanager.getScanResults();
				if (list != null && list.size() > 0)
				{
					// Each access point becomes one RankedEntry, with signal level as rank, BSSID
					// as label, frequency in imageUrl and SSID as summary; the list is then sorted
					// by RankedEntry's own ordering.
					ArrayList arraylist = new ArrayList();
					i = list.size();
					j = 0;
					for (; j < i; j++)
					{
						ScanResult scanresult = (ScanResult)list.get(j);
						RankedEntry rankedentry = new RankedEntry();
						rankedentry.rank = String.valueOf(scanresult.level);
						rankedentry.label = scanresult.BSSID;
						rankedentry.imageUrl = String.valueOf(scanresult.frequency);
						rankedentry.summary = scanresult.SSID;
						arraylist.add(rankedentry);
					}
					
					locationinfo.records = arraylist;
					Collections.sort(locationinfo.records);
				}
			}
		}
		catch (Exception exception)
		{ }
	}

	public void onProviderDisabled(String s)
	{ }

	public void onProviderEnabled(String s)
	{ }

	public void onStatusChanged(String s, int i, Bundle bundle)
	{ }

	/**
	 * Cancels the timeout timer and unregisters from location updates; it is reached on the first
	 * fix, on timeout from the timer thread, and through stop.
	 */
	final void stopListening()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
	}
	
	public void startListening()
	{
		if (wifiManager == null)
		{
			return;
		}
		
		if (!wifiManager.isWifiEnabled())
		{
			return;
		}
		
		if (locationManager == null)
		{
			return;
		}
		
		if (!locationManager.isProviderEnabled("network"))
		{
			return;
		}
		
		// The phone service is consulted only when isNotifyEnabled is false, and a missing
		// TelephonyManager counts as not CDMA.
		if (!networkHelper.isNotifyEnabled())
		{
			// CDMA phones are skipped unless enabled in the config
			boolean isCdmaPhone = false;
			
			TelephonyManager telManager = null;
			telManager = (TelephonyManager)context.getSystemService("phone");
			
			if (telManager != null)
			{
				int nNetType = telManager.getPhoneType();
				
				if (nNetType == TelephonyManager.PHONE_TYPE_CDMA)
				{
					isCdmaPhone = true;
				}
			}
			
			if (isCdmaPhone)
			{
				return;
			}
		}
		
		lastFixTime = System.currentTimeMillis();
		// The network provider is asked for updates at most every 2000 ms or after 200 m of
		// movement.
		locationManager.requestLocationUpdates("network", 2000L, 200F, this);
		// Any earlier timer is cancelled first, so only one timeout is ever pending.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// If no fix arrives within 30000 ms, the task stops listening and the callback is never
		// called.
		timer.schedule(new HideLocationTask(this), 30000L);
	}

	public void stop()
	{
		stopListening();
		return;
	}

	public void onLocationChanged(Location location)
	{
		// Listening stops before the fix is processed, so only the first fix is reported.
		stopListening();
		try
		{
			LocationInfo2 locationinfo = new LocationInfo2(location);
			// Whole seconds from the request to the fix; for example, a fix 4500 ms after
			// startListening gives 4.
			locationinfo.status = (int)((System.currentTimeMillis() - lastFixTime) / 1000L);
			locationinfo.type = 2;
			collectWifiInfo(context, locationinfo);
			CellInfoCollector.collectCellInfo(context, locationinfo);
			if (listener != null)
			{
				listener.onLocationCollected(locationinfo);
			}
		}
		 catch (Exception exception)
		{}
	}
	
    static final String TAG = LocationCollector.class.getSimpleName();

}
