/*
 * Resolves a location from the Wi-Fi access point that sorts first among the current scan results,
 * storing its BSSID, signal level and SSID in the owning CellWifiLocator. onPreExecute builds a
 * query when that BSSID is non-empty and either differs from the last one looked up or a refresh
 * is pending, and applies an immediate lookup. doInBackground looks up again only for a new BSSID.
 * The background result is used only when the first lookup returned nothing.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class WifiLocateTask extends AsyncTask<Void, Void, Location> {
	final CellWifiLocator owner;
	String query;
	// stays true unless the lookup in onPreExecute returned no location
	boolean success = true;

	WifiLocateTask(CellWifiLocator owner) {
		super();
		this.owner = owner;
	}

	protected Location doInBackground(Void avoid[]) {
		return locateFromWifi();
	}

	protected Location locateFromWifi() {
		Location locationFromSrv;

		boolean shouldLocate = true;
		// isEmpty(query) is tested first, so owner.bssid is dereferenced only once onPreExecute
		// has built a query from a non-empty BSSID; lastBssid changes only here.
		if (!TextUtils.isEmpty(query) && !owner.bssid.equalsIgnoreCase(owner.lastBssid)) {
			shouldLocate = true;
			owner.lastBssid = owner.bssid;
		}else {
			shouldLocate = false;
		} 
		locationFromSrv = null;

		if(shouldLocate){
			try {
				locationFromSrv = ImageRequestManager.getInstance().getLocationBySignal(
						query, false, true).location;
			} catch (Exception e) {
				locationFromSrv = null;
			}
		}
		
		if (locationFromSrv != null) {
			// Coordinates of exactly 0.0, 0.0 count as no location, and any run without a usable
			// result clears hasLocation.
			if (locationFromSrv.getLatitude() != 0.0
					|| locationFromSrv.getLongitude() != 0.0) {
				return locationFromSrv;
			}
		}
		owner.hasLocation = false;
		return null;
	}

	protected void onPostExecute(Location result) {
		onLocationResult(result);
	};

	protected void onPreExecute() {
		WifiManager wifiManager = (WifiManager) QKApplication.getAppContext().getSystemService(
				Context.WIFI_SERVICE);
		List scanResults = wifiManager.getScanResults();
		List scanResultSorted = new ArrayList();
		// With no scan results nothing is built, query stays null and the background step makes no
		// lookup.
		if (scanResults != null && scanResults.size() > 0) {
			for (Iterator iterator = scanResults.iterator(); iterator
					.hasNext();) {
				ScanResult result = (ScanResult) iterator.next();
				scanResultSorted.add(new WifiScanEntry(result.level,
						result));
			}

			Collections.sort(scanResultSorted);
			ScanResult strongestScanResult = ((WifiScanEntry) scanResultSorted
					.get(0)).scanResult;
			owner.bssid = strongestScanResult.BSSID;
			owner.rssi = strongestScanResult.level;
			owner.ssid = strongestScanResult.SSID;
			// Skips when the BSSID is empty, or when no refresh is pending and it matches
			// lastBssid ignoring case; a known matching access point only refreshes the stored
			// network location.
			if (TextUtils.isEmpty(owner.bssid)
					|| !owner.needsRefresh
					&& owner.bssid.equalsIgnoreCase(owner.lastBssid)) {
				if (owner.hasLocation
						&& !TextUtils.isEmpty(owner.bssid)
						&& owner.bssid.equalsIgnoreCase(owner.lastBssid)) {
					QKLocation.touchNetworkLocation();
				}
			} else {
				query = QKApiUtil.getWifiLocUrl(owner.bssid, owner.rssi, owner.ssid, owner.simSerial);
			}

			if (TextUtils.isEmpty(query)) {
				return;
			}

			Location location = null;
			try {
				location = ImageRequestManager.getInstance().getLocationBySignal(query, true, false).location;
				if (location != null) {
					this.success = true;
					QKLocation.updateNetworkLocation(location);
					owner.callback.checkJump(location);
					owner.needsRefresh = false;
					owner.hasLocation = true;
				} else {
					this.success = false;
				}
			} catch (Exception e) {
				// a failed lookup leaves success unchanged
			}
		}
	}

	protected void onLocationResult(Location result) {
		// Runs only when the immediate lookup returned null, which set success to false.
		if (null != result && !success) {
			QKLocation.updateNetworkLocation(result);
			owner.callback.checkJump(result);
			owner.needsRefresh = false;
			owner.hasLocation = true;
		}
	}

	protected void onCancelled() {
	};
}
