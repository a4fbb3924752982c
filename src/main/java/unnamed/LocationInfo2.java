/*
 * Snapshot of a Location as display strings, plus result fields that are filled in elsewhere. Each
 * string defaults to "-", and noLocation is set when the Location is null.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;

public class LocationInfo2 {
	public String latitude = "-", longitude = "-", altitude = "-", speed = "-",
			accuracy = "-";
	public byte type;
	public boolean noLocation = false;
	public UploadRecord detail;
	public int status;
	public ArrayList records;
	public ArrayList items;

	public LocationInfo2(Location loc) {
		if (loc != null) {
			// String.format uses the default locale, so the decimal separator may be a comma, e.g.
			// 12.5 becomes "12,500000".
			latitude = String.format("%.6f", loc.getLatitude());
			longitude = String.format("%.6f", loc.getLongitude());
			// An altitude of exactly 0 prints as "0.0" through String.valueOf, not as "0.000000".
			if (loc.getAltitude() == 0) {
				altitude = String.valueOf(loc.getAltitude());
			} else {
				altitude = String.format("%.6f", loc.getAltitude());
			}
			speed = String.valueOf(loc.getSpeed());
			accuracy = String.valueOf(loc.getAccuracy());
		} else {
			noLocation = true;
		}
	}
}
