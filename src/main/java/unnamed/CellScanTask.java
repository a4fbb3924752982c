/*
 * Periodic timer job that samples the telephony state, copies operator, SIM, device and cell
 * identifiers into the shared CellWifiLocator, and posts a message to its handler to choose a
 * lookup. Message 1 requests a GSM cell lookup and 2 a CDMA one. Message 3 requests a Wi-Fi
 * lookup, used when no usable cell id exists and Wi-Fi is enabled. It runs on the Timer's thread,
 * and the owner's fields it writes are read later by tasks started from the handler.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.quararex.qieke.QKApplication;

import java.util.TimerTask;

class CellScanTask extends TimerTask {
	final CellWifiLocator owner;

	CellScanTask(CellWifiLocator owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		String s;

		TelephonyManager telMgr = ((TelephonyManager) QKApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE));
		CellLocation ci = telMgr.getCellLocation();

		s = telMgr.getSimOperator();
		Logger.getInstance().debug(CellWifiLocator.TAG, s);
		Logger.getInstance().debug(CellWifiLocator.TAG,
				(ci != null) ? ci.toString() : "null cellLoc");
		// Operator strings of five or more characters split after the third, so a six-character
		// value gives a three-character mcc and a three-character mnc; shorter or null values fall
		// back to fixed defaults.
		if (s != null && s.length() >= 5) {
			owner.mcc = s.substring(0, 3);
			owner.mnc = s.substring(3, s.length());
		} else {
			owner.mcc = "460";
			owner.mnc = "00";
		}

		// Empty or null SIM serial and device id are replaced by fixed values, so later query
		// building has non-empty strings.
		owner.simSerial = telMgr.getSimSerialNumber();
		if (owner.simSerial == null || owner.simSerial.equals("")) {
			owner.simSerial = "12345678";
		}

		owner.deviceId = telMgr.getDeviceId();
		if (TextUtils.isEmpty(owner.deviceId)) {
			owner.deviceId = "123456789";
		}

		if (ci == null) {
			WifiManager wifiMgr = (WifiManager) QKApplication.getAppContext().getSystemService(
					Context.WIFI_SERVICE);
			if (null != wifiMgr && wifiMgr.isWifiEnabled()) {
				owner.locateHandler.sendEmptyMessage(3);
			} else {
				// With no cell and Wi-Fi off, this task stops repeating, and clearing scanTimer
				// lets the next start() schedule a new one.
				cancel();
				owner.scanTimer = null;
			}
		} else if (ci instanceof GsmCellLocation) {
			owner.isGsm = true;
			owner.cid = ((GsmCellLocation) ci).getCid();
			owner.lac = ((GsmCellLocation) ci).getLac();
			Logger.getInstance().debug("Location",
					new StringBuilder("cid=").append(owner.cid).append("  lac=")
							.append(owner.lac).toString());

			// Both ids must be positive; otherwise only Wi-Fi is tried, and the timer keeps
			// running.
			if (owner.cid > 0 && owner.lac > 0) {
				owner.locateHandler.sendEmptyMessage(1);
			} else {
				WifiManager wifiMgr = (WifiManager) QKApplication.getAppContext().getSystemService(
						Context.WIFI_SERVICE);
				if (null != wifiMgr && wifiMgr.isWifiEnabled()) {
					owner.locateHandler.sendEmptyMessage(3);
				}
			}
		} else if (ci instanceof CdmaCellLocation) {
			owner.isGsm = false;
			CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) ci;
			owner.baseStationLongitude = cdmaCellLocation
					.getBaseStationLongitude();
			owner.baseStationLatitude = cdmaCellLocation
					.getBaseStationLatitude();
			owner.systemId = cdmaCellLocation.getSystemId();
			owner.networkId = cdmaCellLocation.getNetworkId();
			owner.baseStationId = cdmaCellLocation.getBaseStationId();
			Logger.getInstance()
					.debug("Location",
							(new StringBuilder("cdma lon:"))
							.append(owner.baseStationLongitude)
							.append(" lat:").append(owner.baseStationLatitude)
							.append(" sid:").append(owner.systemId)
							.append(" nid:").append(owner.networkId)
							.append(" bid:").append(owner.baseStationId)
							.toString());
			if (owner.baseStationId > 0 || owner.networkId > 0
					|| owner.systemId > 0) {
				owner.locateHandler.sendEmptyMessage(2);
			} else {
				WifiManager wifiMgr = (WifiManager) QKApplication.getAppContext().getSystemService(
						Context.WIFI_SERVICE);
				if (null != wifiMgr && wifiMgr.isWifiEnabled()) {
					owner.locateHandler.sendEmptyMessage(3);
				}
			}
		}
	}

}
