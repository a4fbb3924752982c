/*
 * Receives fixes from Android location providers, drops implausible or less useful ones, and
 * passes the accepted fixes to its java.util.Observable observers. Each fix goes from
 * onLocationChanged to checkJump, then filterLocation, then onNewLocation, which either notifies
 * at once or queues the fix in pendingLocations; LocationNotifyTask, scheduled 3 s after
 * startUpdates, later publishes the best queued fix. Accepted fixes may also be stored in
 * LocationCache together with the current Wi-Fi scan and the serving and neighbouring cells.
 * lastIsGps, lastGpsLocation and pendingLocations are shared with the task and guarded by this
 * object's monitor. startUpdates stamps lastRequestTime and arms the timer, and stopUpdates
 * removes the updates, stops the locator and cancels the timer.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

public class BestLocationListener extends Observable implements LocationListener{

	private final int levelThreshold = 4;
	
	/**
	 * Thresholds in meters that filterLocation uses for accuracy bands and for the jump distances
	 * a fix must exceed.
	 */
	private final int radiusSmall = 300;	// meters
	private final int radiusTiny = 200;		// meters
	private final int radiusMicro = 10;		// meters
	private final int radiusTwo = 50;		// meters
	private final int radiusMedium = 500;	// meters
	private final int radiusLarge = 1500;	// meters
	private final int radiusXLarge = 3000;  // meters
	/**
	 * filterLocation runs none of its band rules for a new fix whose accuracy is above this many
	 * meters, so that fix is rejected.
	 */
	private final int distanceMax = 5000;	// meters
	private final int filterRadius = 500;
	/**
	 * Milliseconds after a GPS fix during which filterLocation drops every non-GPS fix.
	 */
	private final int timeWindow = 30 * 1000;
	
	/**
	 * Looked up reflectively so the class still loads where NeighboringCellInfo has no getLac. It
	 * stays null there, and every neighbour LAC is then reported as -1.
	 */
	private static Method lacMethod;
    static {
        try {
            lacMethod = NeighboringCellInfo.class.getMethod("getLac");
        } catch (NoSuchMethodException e) {
        	Logger.getInstance().debug("BestLocationListener", "API < 5," + e);
        }
    }
	
	/**
	 * Accuracy bands in meters: isVeryNear covers 0 to 20, isNear covers (20, 200], isNearMid
	 * covers (200, 500], isMidRange covers (500, 1000), and isFar covers values above 3000. The
	 * within tests below are upper bounds that include the smaller bands. Accuracy from 1000 to
	 * 3000 falls in no named band and is tested inline in filterLocation.
	 */
	private boolean isFar(float accuracy) {
		return accuracy > radiusXLarge;
	}
	
	private boolean isMidRange(float accuracy) {
		return accuracy > radiusMedium && accuracy < 1000F;
	}
	
	private boolean isNearMid(float accuracy) {
		return accuracy > radiusTiny && accuracy <= radiusMedium;
	}
	
	private boolean isNear(float accuracy) {
		return accuracy > 20F && accuracy <= radiusTiny;
	}
	
	private boolean isVeryNear(float accuracy) {
		return accuracy >= 0 && accuracy <= 20F;
	}
	
	private boolean isWithin200(float accuracy) {
		return accuracy <= radiusTiny;
	}
	
	private boolean isWithin500(float accuracy) {
		return accuracy <= radiusMedium;
	}
	
	private boolean isWithin1000(float accuracy) {
		return accuracy < 1000F;
	}
	
	
	/**
	 * Set from the provider of each fix that reaches onNewLocation, and also by GPS fixes that
	 * filterLocation rejects. lastGpsLocation is non-null whenever lastIsGps is true, which the
	 * time-window check in filterLocation relies on.
	 */
	private boolean lastIsGps = false;
	private Location lastGpsLocation;

	// Exposed to LocationNotifyTask in this package.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every provider callback goes through the coarse jump check first, so far-off network
		// outliers never reach the accuracy filter.
		checkJump(location);
	}
	
	/**
	 * The source tag is 1 for GPS and 2 for network, as passed by onNewLocation. Wi-Fi data is
	 * attached before cell data. Any exception is logged and the point is not saved.
	 */
	private void addLocationWithSource(Location location, byte source) {
		try {
		Logger.getInstance().debug("BestLocationListener", "onGpsLocationCollected...." + location);

		LocationInfo dataPoint = new LocationInfo(location);
		dataPoint.type = source;
		attachWifiInfo(dataPoint);
		attachCellInfo(dataPoint);
		LocationCache.getInstance().save(dataPoint);
		} catch (Exception e) {
			Logger.getInstance().debug("BestLocationListener", e);
		}
	}
	
	/**
	 * Fills dataPoint.cellInfos with the serving cell first and its neighbours after it. The field
	 * is left untouched when no serving cell is found, so neighbours are never recorded on their
	 * own. GSM cells get type 1 and CDMA cells type 2, and the serving cell's strength is the
	 * fixed value 99.
	 */
	private void attachCellInfo(LocationInfo dataPoint) {
		try {
			CellInfo servingInfo = null;
			TelephonyManager tm = (TelephonyManager) QKApplication.getAppContext().getSystemService(
	                Context.TELEPHONY_SERVICE);;

			if (null != tm) {
				int type = tm.getPhoneType();
				if (type == TelephonyManager.PHONE_TYPE_GSM) {
					GsmCellLocation gsmLocation = (GsmCellLocation) tm.getCellLocation();
					if (null != gsmLocation) {
						int cid = gsmLocation.getCid();
						int lac = gsmLocation.getLac();
						// A GSM serving cell needs both cid and lac positive, while the CDMA
						// branch below accepts a cell if any one of its three ids is positive.
						if (cid > 0 && lac > 0) {
							servingInfo = new CellInfo();
							servingInfo.type = 1;
							String  simOperatorName = tm.getSimOperator();
							// The SIM operator string is split into its first three characters for
							// mcc and the rest for mnc; a six-character string gives a 3-character
							// mcc and a 3-character mnc. A string shorter than five characters
							// leaves both unset.
							if (null != simOperatorName && simOperatorName.length() >= 5) {
								servingInfo.mcc = simOperatorName.substring(0, 3);
								servingInfo.mnc = simOperatorName.substring(3, simOperatorName.length());
							}
							servingInfo.cid = String.valueOf(cid);
							servingInfo.lac = String.valueOf(lac);
							servingInfo.strength = String.valueOf(99);
						}
					}
				} else if (type == TelephonyManager.PHONE_TYPE_CDMA){
					CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm.getCellLocation();
					if (null != cdmaLocation) {
						int baseId = cdmaLocation.getBaseStationId();
						int networkId = cdmaLocation.getNetworkId();
						int systemId = cdmaLocation.getSystemId();
						if (baseId > 0 || networkId > 0 || systemId > 0) {
							servingInfo = new CellInfo();
							servingInfo.type = 2;
							String  simOperatorName = tm.getSimOperator();
							if (null != simOperatorName && simOperatorName.length() >= 5) {
								servingInfo.mcc = simOperatorName.substring(0, 3);
								servingInfo.mnc = simOperatorName.substring(3, simOperatorName.length());
							}
							servingInfo.bid = String.valueOf(baseId);
							servingInfo.nid = String.valueOf(networkId);
							servingInfo.sid = String.valueOf(systemId);
							servingInfo.strength = String.valueOf(99);
						}
					}
				}
				
				if (null != servingInfo) {
					ArrayList<CellInfo> cellInfoList = new ArrayList<CellInfo>();
					cellInfoList.add(servingInfo);
					
					List<NeighboringCellInfo> neighboursCellInfo = tm.getNeighboringCellInfo();
					
					if ( neighboursCellInfo != null && neighboursCellInfo.size() > 0) {
						for ( int i = 0; i < neighboursCellInfo.size(); i++ ) {
							NeighboringCellInfo oneInfo = (NeighboringCellInfo) neighboursCellInfo.get( i );
							int neighborCid = oneInfo.getCid();
							int neighborLac = -1;
							if (lacMethod != null){
								try {
									neighborLac = getLac(oneInfo);
								} catch (Exception e) {
									Logger.getInstance().warn("BestLocationListener", e);
								}
							}
							
							// A neighbour is kept if either id is non-negative, so cid 1234 with
							// lac -1 is kept and cid -1 with lac -1 is discarded. Neighbours are
							// always typed 1 and reuse the serving cell's mcc and mnc.
							if (neighborCid >= 0 || neighborLac >= 0) {
								CellInfo cellInfo = new CellInfo();
								cellInfo.type = 1;
								cellInfo.mcc = servingInfo.mcc;
								cellInfo.mnc = servingInfo.mnc;
								cellInfo.cid = String.valueOf(neighborCid);
								cellInfo.lac = String.valueOf(neighborLac);
								cellInfo.strength = String.valueOf(oneInfo.getRssi());
								cellInfoList.add(cellInfo);
							} else {
								Logger.getInstance().warn("BestLocationListener", "discard, cid : " + neighborCid + ", lac : " + neighborLac);
							}
						}
					}
					dataPoint.cellInfos = cellInfoList;
				}
			}
		} catch (Exception e) {
			Logger.getInstance().warn("BestLocationListener", e);
		}
	}
	
	
	
	public WifiManager wifiManager;

	/**
	 * Copies the latest scan results the WifiManager already holds; it does not start a new scan.
	 * The manager is fetched lazily into the public field that onNewLocation shares. Nothing is
	 * attached when Wi-Fi is off or the list is empty.
	 */
	private void attachWifiInfo(LocationInfo dataPoint) {
		if (wifiManager == null) {
			wifiManager = (WifiManager)QKApplication.getAppContext().getSystemService(
	                Context.WIFI_SERVICE);
		}
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			List<ScanResult> wifiNetworks = wifiManager.getScanResults();

			if (wifiNetworks != null && wifiNetworks.size() > 0) {
				ArrayList<DisplayStrings> dstrsList = new ArrayList<DisplayStrings>();
				int size = wifiNetworks.size();
				for (int i = 0; i < size; i++) {
					ScanResult result = wifiNetworks.get(i);
					DisplayStrings dstrs = new DisplayStrings();
					dstrs.strength = String.valueOf(result.level);
					dstrs.mac = result.BSSID;
					dstrs.frequency = String.valueOf(result.frequency);
					dstrs.ssid = result.SSID;
					dstrsList.add(dstrs);
				}
				dataPoint.wifiInfos = dstrsList;
			}
		}
	}

	/**
	 * 与缓存的网络定位对比，丢弃偏差过大的非GPS粗略定位
	 */
	public void checkJump(Location location) {
		// Only non-GPS fixes coarser than 500 m are tested, and only against a network location
		// from QKLocation that is less than five minutes older. For example, a 1200 m fix 6 km
		// from that location is dropped, while one 4 km away goes on to filterLocation.
		if (!location.getProvider().equals("gps") 
				&& location.getAccuracy() > 500F && QKLocation.getNetworkLocation() != null) {
			Location networkLocation = QKLocation.getNetworkLocation();
			long networkTime = QKLocation.getNetworkLocation().getTime();
			if (location.getTime() - networkTime < 300000) {//网络定位时间在五分钟内
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				
				double nlat = networkLocation.getLatitude();
				double nlng = networkLocation.getLongitude();
				
				float[] distances = new float[1];
				Location.distanceBetween(lat, lng, nlat, nlng, distances);
				
				float dis = 0;
				if (distances != null &&  distances.length > 0) {
					dis = distances[0];
				}
				if (dis > 5000) {
					Log.i("Location", "discard this location");
					return;
				}
			}
		}
		filterLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Notifies observers at once if more than 3 s have passed since lastRequestTime or the fix is
	 * within 500 m; otherwise the fix is queued for LocationNotifyTask. For example, 1.2 s after
	 * startUpdates an 800 m fix is queued and a 300 m fix is sent.
	 */
	public synchronized void onNewLocation(Location location) {

		lastIsGps = location.getProvider().equals("gps");
		if (lastIsGps) {
			lastGpsLocation = location;
		}
		// lastRequestTime starts at 0, so before startUpdates every fix is past the window and is
		// sent immediately.
		if (System.currentTimeMillis() - lastRequestTime > 3000
				|| location.getAccuracy() <= 500F) {
			setChanged(); // 你要是改了的话，下面紧跟着就要来
			notifyObservers(location);
		} else {
			if (pendingLocations == null) {
				pendingLocations = new ArrayList<Location>();
			}
			pendingLocations.add(location);
			Logger.getInstance().debug("Location", "filter location: acc=" + location.getAccuracy());
		}
		
		// Caching happens only when QKLocation does not report its last known location as stale.
		// Network fixes are cached only while Wi-Fi is enabled, since they are stored with their
		// Wi-Fi context.
		if (QKLocation.isLastKnownStale() == false) {
			if (location.getProvider().equals("gps")) {
				addLocationWithSource(location, (byte) 1);
			}
			else if (location.getProvider().equals("network")) {
				if (wifiManager == null) {
					wifiManager = (WifiManager) QKApplication.getAppContext()
							.getSystemService(Context.WIFI_SERVICE);
				}
				if (wifiManager != null && wifiManager.isWifiEnabled()) {
					addLocationWithSource(location, (byte) 2);
				}
			}
		}
		
	}

	/**
	 * When the last known location is stale, every non-null fix is accepted. Otherwise the new fix
	 * is compared with a copy of the last known location by accuracy band, the distance between
	 * them and the new speed. Rules where accuracy improves mostly accept, rules where it worsens
	 * accept only large jumps, and the remaining cases depend on whether the fix lies outside the
	 * old accuracy circle.
	 */
	public synchronized void filterLocation(Location location) {
		if (location != null && QKLocation.isLastKnownStale() == true) {
			Logger.getInstance().debug("Location", "Range Zero:"
					+ location.getProvider() + " lat="
					+ location.getLatitude() + " lng="
					+ location.getLongitude() + " acc="
					+ location.getAccuracy());
			onNewLocation(location);
		} else if (location != null) {
			boolean newNotGps = !location.getProvider().equals("gps");
			if (newNotGps && lastIsGps && location.getTime() - lastGpsLocation.getTime() < timeWindow) {
				/** Non-GPS location within the time window after a GPS fix, discard location.*/
				return;
			}
			// The coordinates for the distance come from the text forms of both QKLocation
			// objects.
			QKLocation newLocation = new QKLocation(location);
			QKLocation believable = QKLocation.copyLastKnown();
			boolean accept = false;
			if (newLocation != null && !(newLocation.getAccuracy() > distanceMax)) {
				float distance = 0;
				float results[] = new float[1];
				Location.distanceBetween(Float.parseFloat(believable.getLatitudeText()), 
						Float.parseFloat(believable.getLongitudeText()), Float.parseFloat(newLocation
								.getLatitudeText()), Float.parseFloat(newLocation
										.getLongitudeText()), results);
				if (results != null &&  results.length > 0) {
					distance = results[0];
				}
				// These rules cover improved accuracy. A believable fix at 4000 m with a new one
				// at 800 m is accepted at any distance. A believable fix at 300 m with a new one
				// at 150 m, 80 m apart, is accepted at speed 2, but at speed 5 it needs more than
				// 500 m.
				if ((isFar(believable.getAccuracy()) && !isFar(newLocation.getAccuracy()))
						|| (believable.getAccuracy() >= 1000 && believable.getAccuracy() <= radiusXLarge
								&& isWithin1000(newLocation.getAccuracy()))
						|| (isMidRange(believable.getAccuracy()) && isWithin500(newLocation.getAccuracy()))
						|| (isNearMid(believable.getAccuracy()) && isWithin200(newLocation.getAccuracy())
								&& distance > radiusTwo && newLocation.speed < 4)
						|| (isNearMid(believable.getAccuracy()) && isWithin200(newLocation.getAccuracy())
								&& distance > radiusMedium && newLocation.speed >= 4)
						|| (isNear(believable.getAccuracy()) && isVeryNear(newLocation.getAccuracy())
								&& newLocation.speed < 4)
						|| (isNear(believable.getAccuracy()) && isVeryNear(newLocation.getAccuracy())
								&& distance > radiusMedium && newLocation.speed >= 4)) {
					Logger.getInstance().debug("Location",
							"Range One:"
									+ location.getProvider() + " believable="
									+ believable.getAccuracyText()
									+ " newLocation="
									+ newLocation.getAccuracyText()
									+ " distance=" + distance);
					accept = true;
				} else if ((isVeryNear(believable.getAccuracy()) && isNear(newLocation.getAccuracy())
						&& distance > radiusMedium && newLocation.speed < 4)
						|| (isVeryNear(believable.getAccuracy()) && isNear(newLocation.getAccuracy())
								&& distance > radiusMedium && newLocation.speed >= 4)
						|| (isWithin200(believable.getAccuracy()) && isNearMid(newLocation.getAccuracy())
								&& distance > radiusLarge)
						|| (isWithin500(believable.getAccuracy()) && isMidRange(newLocation.getAccuracy())
								&& distance > radiusLarge)
						|| (isWithin1000(believable.getAccuracy()) && !isWithin1000(newLocation.getAccuracy())
								&& distance > radiusXLarge)) {
					Logger.getInstance().debug("Location",
							"Range Two:"
									+ location.getProvider() + " believable="
									+ believable.getAccuracyText()
									+ " newLocation="
									+ newLocation.getAccuracyText()
									+ " distance=" + distance);
					accept = true;
				} else if (distance > believable.getAccuracy()) {
					if (isWithin200(newLocation.getAccuracy())
							&& distance > radiusTiny && newLocation.speed < 4) {
						Logger.getInstance().debug("Location",
								"Range Three:"
										+ location.getProvider()
										+ " believable="
										+ believable.getAccuracyText()
										+ " newLocation="
										+ newLocation.getAccuracyText()
										+ " distance=" + distance);
						accept = true;
					} else if (isWithin200(newLocation.getAccuracy())
							&& distance > radiusMedium && newLocation.speed >= 4) {
						Logger.getInstance().debug("Location",
								"Range Four:"
										+ location.getProvider()
										+ " believable="
										+ believable.getAccuracyText()
										+ " newLocation="
										+ newLocation.getAccuracyText()
										+ " distance=" + distance);
						accept = true;
					} else if (isNearMid(newLocation.getAccuracy())
							&& distance > radiusMedium) {
						
						Logger.getInstance().debug("Location",
								"Range Five:"
										+ location.getProvider()
										+ " believable="
										+ believable.getAccuracyText()
										+ " newLocation="
										+ newLocation.getAccuracyText()
										+ " distance=" + distance);
						accept = true;
					} else if (!isWithin500(newLocation.getAccuracy())
							&& distance > radiusXLarge) {
						
						Logger.getInstance().debug("Location",
								"Range Six:"
										+ location.getProvider()
										+ " believable="
										+ believable.getAccuracyText()
										+ " newLocation="
										+ newLocation.getAccuracyText()
										+ " distance=" + distance);
						accept = true;
					}
				} else {// distance <= believable accuracy
					// Inside the old accuracy circle, only a jump over 3000 m between two fixes
					// both coarser than 3000 m is accepted.
					if (isFar(believable.getAccuracy()) && isFar(newLocation.getAccuracy()) && distance > 3000) {
						Logger.getInstance().debug("Location",
								"Range Seven:"
										+ location.getProvider()
										+ " believable="
										+ believable.getAccuracyText()
										+ " newLocation="
										+ newLocation.getAccuracyText()
										+ " distance=" + distance);
						accept = true;
					}
				}
			}
			if (accept) {
				onNewLocation(location);
			} else {
				// A rejected GPS fix still becomes lastGpsLocation, so network fixes in the
				// following timeWindow are dropped as well.
				if(!newNotGps){
					lastGpsLocation = location;
					lastIsGps = true;
				}
			}
		}
	}
	
	/** 定位请求时间戳. */
	public long lastRequestTime = 0;
	/** 定位回调超时.*/
	private Timer timer = null;
	/** 临时缓存定位结果. */
	public ArrayList<Location> pendingLocations = null;

	/**
	 * Every enabled provider is registered at 1 s and 50 m, except GPS, which is registered at 1 s
	 * and 10 m and only when fastStart is true. The timer field is not cleared after the task
	 * runs, so a later call schedules no new task until cancelTimer or resetLocation(true) clears
	 * it.
	 */
	public void startUpdates(LocationManager locationManager, boolean fastStart) {
		List<String> providers = locationManager.getProviders(true);
		for(int i=0, size=providers.size(); i<size; i++){
			String provider = providers.get(i);
			if (!fastStart && "gps".equals(provider)) {
				continue;
			}
			else if ("gps".equals(provider)) {
				locationManager.requestLocationUpdates(
						provider, 1000, 10, this);
				}
			else{
				locationManager.requestLocationUpdates(
						provider, 1000, 50, this);
			}
		}
		resetLocation(false);
		BestLocationListener.this.lastRequestTime = System.currentTimeMillis();
		if(timer == null ){		
			timer = new Timer();
			timer.schedule(new LocationNotifyTask(this), 3000L);
		}
	}

	public void stopUpdates(LocationManager locationManager) {
		locationManager.removeUpdates(this);
		cache.stop();
		cancelTimer();
	}
	
	/**
	 * Restarts the cell and Wi-Fi locator with this listener as its callback. The timer is
	 * cancelled only when cancelTimer is true; otherwise a pending notify task still fires.
	 */
	public void resetLocation(boolean cancelTimer){
		cache.stop();
		cache.setCallback(this);
		cache.start();
		if(cancelTimer && timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	public CellWifiLocator cache = new CellWifiLocator();
	
	public void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}		
	
	/**
	 * Returns -1 when the reflective call throws. Callers check that lacMethod is non-null first.
	 */
	private static int getLac(NeighboringCellInfo info){
	        int lac = -1;
	        try {
	            Object o = (Integer) lacMethod.invoke(info);
	            lac = Integer.parseInt(o.toString());
	        } catch (InvocationTargetException e) {
	        } catch (IllegalAccessException e) {
	        }
	        return lac;
	}
	
	/**
	 * 获取最近更新时间晚又精确的上次位置缓存.
	 */
	final Location getBestLastKnownLocation() {
		Location bestResult = null;
		LocationManager locationManager = (LocationManager) QKApplication.getAppContext().getSystemService(
				Context.LOCATION_SERVICE);
		Location gpsLocation = null, netWorkLocation = null;
		try {
			gpsLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (IllegalArgumentException e) {
			gpsLocation = null;
			Logger.getInstance().warn("BestLocationListener", e);
		}

		try {
			netWorkLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		} catch (IllegalArgumentException e) {
			netWorkLocation = null;
			Logger.getInstance().warn("BestLocationListener", e);
		}
		
		Location cacheLocation = QKLocation.getNetworkLocation();
		long gpsTime = gpsLocation == null ? 0 : gpsLocation.getTime() + 1000 * 60 * 2 + 30000;
		long netWorkTime = netWorkLocation == null ? 0: netWorkLocation.getTime();
		long locationTime = cacheLocation==null?0:cacheLocation.getTime()+500*100;
		long curentTime = System.currentTimeMillis();
		
		Logger.getInstance().debug("Location", (netWorkTime / 1000) + "---------" + (locationTime /1000)+ "----------" + (gpsTime /1000)+ "----------" + (curentTime /1000));
		
		if(gpsTime <= locationTime ){
			gpsLocation = cacheLocation;
			gpsTime = netWorkTime;
		}
		
		if (gpsLocation != null && gpsTime >= netWorkTime) {
			bestResult = gpsLocation;
		} else {
			bestResult = netWorkLocation;
		}
		return bestResult;
	}
	
}
