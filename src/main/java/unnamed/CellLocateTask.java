/*
 * Resolves a location from the current GSM or CDMA cell ids held in the owning CellWifiLocator.
 * onPreExecute, on the calling thread, builds a query when the cell is valid and either changed or
 * a refresh was requested, then makes a first lookup and applies any result at once.
 * doInBackground compares the cell with the last looked-up ids, records them and may look it up
 * again. The background result is applied in onPostExecute only when the first lookup returned no
 * location. Both stages read and write the owner's fields directly.
 */
package unnamed;

import android.location.Location;
import android.os.AsyncTask;

import com.quararex.qieke.basetype.QKLocation;

class CellLocateTask extends AsyncTask<Void, Void, Location> {
	final CellWifiLocator owner;
	/**
	 * Stays null when onPreExecute decides no lookup is needed.
	 */
	String query;
	// stays true unless the lookup in onPreExecute returned no location
	boolean success = true;

	CellLocateTask(CellWifiLocator owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Location doInBackground(Void... avoid) {
		return locateFromCells();
	}

	protected Location locateFromCells() {
		boolean shouldLocate = true;
		// lastCid and lastLac are updated only here, so the unchanged-cell test in onPreExecute
		// compares against the ids seen by the previous task's background run.
		if (owner.isGsm) {
			if (owner.cid > 0 && owner.lac > 0
					&& (owner.lastCid != owner.cid || owner.lastLac != owner.lac)) {
				shouldLocate = true;
				owner.lastCid = owner.cid;
				owner.lastLac = owner.lac;
			}else {
				shouldLocate = false;
			}
		} else if (owner.systemId > 0 || owner.baseStationId > 0
				|| owner.networkId > 0) {
			if (owner.lastSystemId != owner.systemId
					|| owner.lastBaseStationId != owner.baseStationId
					|| owner.lastNetworkId != owner.networkId) {
				shouldLocate = true;
				owner.lastSystemId = owner.systemId;
				owner.lastBaseStationId = owner.baseStationId;
				owner.lastNetworkId = owner.networkId;
			}else {
				shouldLocate = false;
			}
		}else {
			shouldLocate = false;
		}

		Location locationFromSrv = null;
		if(shouldLocate){
			try {
				locationFromSrv = ImageRequestManager.getInstance().getLocation(query,
						owner.buildRequestParams(), false, true).location;
			} catch (Exception e) {
				locationFromSrv = null;
			}
		}
		
		if (locationFromSrv != null) {
			// A result at exactly 0.0, 0.0 is treated as no location.
			if (locationFromSrv.getLatitude() != 0.0
					|| locationFromSrv.getLongitude() != 0.0) {
				return locationFromSrv;
			}
		}
		// Any run that makes no lookup or gets nothing usable clears hasLocation.
		owner.hasLocation = false;
		return null;
	}

	protected void onPostExecute(Location result) {
		onLocationResult(result);
	};

	protected void onLocationResult(Location result) {
		// Applied only when the onPreExecute lookup ran and returned null; if it succeeded or
		// never ran, success stays true and the background result is ignored.
		if (null != result && !success) {
			QKLocation.updateNetworkLocation(result);
			owner.callback.checkJump(result);
			owner.needsRefresh = false;
			owner.hasLocation = true;
		}
	}

	protected void onPreExecute() {
		if (owner.isGsm) {
			// && binds tighter than ||, so this skips when either id is not positive, or when no
			// refresh is pending and the cell equals the last one.
			if (owner.cid <= 0 || owner.lac <= 0
					|| !owner.needsRefresh
					&& owner.lastCid == owner.cid
					&& owner.lastLac == owner.lac) {
				if (owner.hasLocation && owner.cid > 0
						&& owner.lac > 0
						&& owner.lastCid == owner.cid
						&& owner.lastLac == owner.lac) {
					QKLocation.touchNetworkLocation();
				}
			}else {
				query = QKApiUtil.getLocCellUrl(owner.cid, owner.lac, owner.mcc, owner.mnc, owner.simSerial, TypeCodeMapper.codeForType(2));
			}
		} else {
			if (owner.baseStationId <= 0 && owner.networkId <= 0
					&& owner.systemId <= 0
					|| !owner.needsRefresh
					&& owner.lastBaseStationId == owner.baseStationId
					&& owner.lastNetworkId == owner.networkId
					&& owner.lastSystemId == owner.systemId) {
				if (owner.hasLocation
						&& (owner.baseStationId > 0
								|| owner.networkId > 0 || owner.systemId > 0)
						&& owner.lastBaseStationId == owner.baseStationId
						&& owner.lastNetworkId == owner.networkId
						&& owner.lastSystemId == owner.systemId) {
					QKLocation.touchNetworkLocation();
				}
			} else {
				query = QKApiUtil.getLocCdmaUrl(owner.baseStationId, 
						owner.networkId,
						owner.systemId,
						owner.simSerial,
						TypeCodeMapper.codeForType(2),
						owner.baseStationLatitude,
						owner.baseStationLongitude);
			}
		}
		if (query == null || query.equals("")) {
			return;
		}
		Location location = null;
		
		try {
			location = ImageRequestManager.getInstance().getLocation(query,
					owner.buildRequestParams(), true, false).location;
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

	protected void onCancelled() {
	};
}
