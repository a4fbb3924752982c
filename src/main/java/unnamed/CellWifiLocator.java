/*
 * Holds the shared state for network positioning from cell towers and Wi-Fi access points. start()
 * creates a handler and a timer whose CellScanTask fills the cell, operator and SIM fields and
 * posts messages. LocateMessageHandler turns those messages into one CellLocateTask or
 * WifiLocateTask at a time, and the tasks read and update the current and last-seen ids,
 * hasLocation and needsRefresh here. buildRequestParams gathers neighbouring cells, Wi-Fi scan
 * results and the last known position into the parameters sent with each cell lookup.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class CellWifiLocator {
 
 static final String TAG = CellWifiLocator.class.getSimpleName();
 
 
 public static int cellUpdateCount = 0;
 public static int wifiUpdateCount = 0;
 
 private final int scanIntervalMs = 30000;
 int cid;
 int lac;
 /**
  * Ids of the last cell actually looked up; a lookup is repeated only when the current ids differ
  * from these or needsRefresh is set.
  */
 int lastCid = 0;
 int lastLac = 0;
 int systemId;
 int baseStationId;
 int networkId;
 int baseStationLatitude;
 int baseStationLongitude;
 int lastSystemId;
 int lastBaseStationId;
 int lastNetworkId;
 String bssid;
 int rssi;
 String ssid;
 String lastBssid;
 String mcc;
 String mnc;
 String simSerial;
 String deviceId;
 boolean isGsm;
 BestLocationListener callback;
 CallbackHandler locateHandler;
 boolean hasLocation;
 AsyncTask locateTask;
 Timer scanTimer;
 /**
  * Set by the constructor and requestRefresh, cleared after a successful lookup; while set, a
  * lookup runs even for an unchanged cell or access point.
  */
 boolean needsRefresh;

 /**
  * Looked up once by reflection; stays null when NeighboringCellInfo has no getLac method, and
  * then each neighbour's lac is sent as "-1".
  */
 private static Method getLacMethod;

 static {
  try {
   getLacMethod = NeighboringCellInfo.class.getMethod("getLac");
  } catch (NoSuchMethodException e) {
   Logger.getInstance().debug(TAG, "API < 5,"+e);
  }
 }

 public CellWifiLocator() {
  scanTimer = null;
  cid = 0;
  lac = 0;
  systemId = 0;
  baseStationId = 0;
  networkId = 0;
  baseStationLongitude = 0;
  isGsm = false;
  hasLocation = false;
  this.needsRefresh = true;
 }

 public void requestRefresh() {
  this.needsRefresh = true;
 }

 public void setCallback(BestLocationListener callback) {
  this.callback = callback;
 }

 public void start() {
  // Made once, on the first start (an activity's onResume, on the main thread): a later start may
  // come from a location timer's thread, which has no Looper for a Handler. The timer is scheduled
  // only when none exists; the first scan runs at once, then every 30000 ms.
  if (locateHandler == null)
  locateHandler =
    new CallbackHandler(new LocateMessageHandler(this));
  if (scanTimer == null) {
   scanTimer = new Timer();
   scanTimer.schedule(new CellScanTask(this), 0L,
     scanIntervalMs);
  }
 }

 /**
  * Cancels only the scan timer; a locate task already running finishes, and locateHandler is kept
  * for the next start().
  */
 public void stop() {
  if (scanTimer != null) {
   scanTimer.cancel();
   scanTimer = null;
  }
 }

 final List buildRequestParams() {
  final List locReqParams =
    new ArrayList();
  List neighbors = ((TelephonyManager) QKApplication.getAppContext()
    .getSystemService(Context.TELEPHONY_SERVICE))
      .getNeighboringCellInfo();
  if (neighbors != null && neighbors.size() > 0) {
   // Each neighbour adds three entries in the order lac, cid, signal strength; if the reflective
   // call throws beyond what invokeGetLac catches, lac falls back to the UNKNOWN_CID constant.
   for (int i = 0; i < (neighbors).size(); i++) {
    NeighboringCellInfo neighbor = (NeighboringCellInfo) (neighbors)
      .get(i);
    String lac = "-1";
    if (getLacMethod != null) {
     try {
      lac = String.valueOf(invokeGetLac(neighbor));
     } catch (Exception e) {
      lac = String.valueOf(NeighboringCellInfo.UNKNOWN_CID);
     }
    }
    SortableNameValuePair nb_lac =
      new SortableNameValuePair("nb_lac[]", lac);

    SortableNameValuePair nb_ci =
      new SortableNameValuePair("nb_ci[]",
        String.valueOf(neighbor.getCid()));

    SortableNameValuePair nb_ss =
      new SortableNameValuePair("nb_ss[]",
        String.valueOf(neighbor.getRssi()));

    locReqParams.add(nb_lac);
    locReqParams.add(nb_ci);
    locReqParams.add(nb_ss);
   }
  }

  List<ScanResult> scanResults = ((WifiManager) QKApplication.getAppContext()
    .getSystemService(Context.WIFI_SERVICE)).getScanResults();

  List scanResultSorted = new ArrayList();
  if (scanResults != null && scanResults.size() > 0) {
   for (ScanResult result : scanResults) {
    scanResultSorted.add(new WifiScanEntry(result.level,
      result));
   }
   // Access points are ordered by WifiScanEntry's comparison, and each adds mac, name and signal
   // entries in that order.
   Collections.sort(scanResultSorted);
   for (WifiScanEntry scanEntry : (List<WifiScanEntry>) scanResultSorted) {
    ScanResult result = scanEntry.scanResult;
    String bssid = result.BSSID;
    int rssi = result.level;
    String ssid = result.SSID;
    SortableNameValuePair pair =
      new SortableNameValuePair("wifi_mac[]", bssid);
    SortableNameValuePair pair2 =
      new SortableNameValuePair("wifi_name[]", ssid);
    SortableNameValuePair pair3 =
      new SortableNameValuePair("wifi_ss[]",
        String.valueOf(rssi));
    locReqParams.add(pair);
    locReqParams.add(pair2);
    locReqParams.add(pair3);
   }
  }

  // add last known position.
  if (!QKLocation.isLastKnownStale()) {
   // The last known position is appended only when it is not stale and at least one neighbour or
   // Wi-Fi entry exists; for example, two neighbours and three access points give 6 + 9 entries,
   // then 3 more for 18.
   if (locReqParams.size() > 0) {
    locReqParams.add(new SortableNameValuePair("lng",
      QKLocation.copyLastKnown().getLongitudeText()));
    locReqParams.add(new SortableNameValuePair("lat",
      QKLocation.copyLastKnown().getLatitudeText()));
    locReqParams.add(new SortableNameValuePair("acc",
      QKLocation.copyLastKnown().getAccuracyText()));

   }
  }

  return locReqParams;
 }

 /**
  * Returns -1 when the reflective call fails with an invocation or access error.
  */
 private static int invokeGetLac(NeighboringCellInfo cell) {
  int lac = -1;
  try {
   lac = (Integer) getLacMethod.invoke(cell);
  } catch (InvocationTargetException ignore) {
  } catch (IllegalAccessException ignore) {
  }
  return lac;
 }

}
