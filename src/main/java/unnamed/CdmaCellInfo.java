/*
 * Reads the current CDMA cell from TelephonyManager and exposes its base station, network and
 * system ids as the three counts. Each count is 0 when no usable cell is held, and a cell whose
 * three ids are all zero or negative is dropped when the object is built.
 */
package unnamed;

import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

public class CdmaCellInfo extends CountProvider {
	CdmaCellLocation cellLocation;

	public CdmaCellInfo(TelephonyManager manager) {
		if (manager != null) {
			cellLocation = (CdmaCellLocation) manager.getCellLocation();
			if (cellLocation != null) {
				int baseStationId = cellLocation.getBaseStationId();
				int nid = cellLocation.getNetworkId();
				int sid = cellLocation.getSystemId();
				if (baseStationId <= 0 && nid <= 0 && sid <= 0)
					cellLocation = null;
			}
		}
	}

	@Override
	public int getPrimaryCount() {
		return cellLocation != null ? cellLocation.getBaseStationId() : 0;
	}

	@Override
	public int getSecondaryCount() {
		return cellLocation != null ? cellLocation.getNetworkId() : 0;
	}

	@Override
	public int getTertiaryCount() {
		return cellLocation != null ? cellLocation.getSystemId() : 00;
	}
}
