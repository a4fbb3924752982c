/*
 * For any dialog button, whatever its which value, dismisses the dialog, turns the location switch
 * on, clears dialogShown and saves the switch state as location_switch.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.location.LocationActivity;

public class LocationClickListener implements DialogInterface.OnClickListener {

	final LocationActivity activity;

	public LocationClickListener(LocationActivity locationActivity) {
		activity = locationActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LocationActivity.setLocationSwitch(true);
		activity.dialogShown = false;
		LocationActivity.preferences.edit()
				.putBoolean("location_switch", LocationActivity.isLocationSwitchOn())
				.commit();
	}
}
