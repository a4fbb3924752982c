/*
 * Copies a platform Location into string fields for latitude, longitude, altitude, speed and
 * accuracy, each "-" until set; type, cellInfos and wifiInfos are left for callers to fill.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;

/**
 * 定位结果详细信息
 */
public class LocationInfo {

	public String latitude = "-";

	public String longitude = "-";

	public String altitude = "-";

	public String speed = "-";

	public String accuracy = "-";

	/**
	 * 定位方式
	 */
	public byte type;

	public ArrayList cellInfos;

	public ArrayList wifiInfos;

	public LocationInfo(Location location) {
		latitude = String.valueOf(location.getLatitude());
		longitude = String.valueOf(location.getLongitude());
		altitude = String.valueOf(location.getAltitude());
		speed = String.valueOf(location.getSpeed());
		accuracy = String.valueOf(location.getAccuracy());
	}
}
