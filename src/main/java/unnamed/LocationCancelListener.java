/*
 * On cancel, dismisses the dialog, turns the location switch on, clears the activity's dialogShown
 * flag and saves the switch state as location_switch in LocationActivity's preferences.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.location.LocationActivity;

public class LocationCancelListener implements DialogInterface.OnCancelListener {

	final LocationActivity activity;

	public LocationCancelListener(LocationActivity locationActivity) {
		activity = locationActivity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		LocationActivity.setLocationSwitch(true);
		activity.dialogShown = false;
		LocationActivity.preferences.edit()
				.putBoolean("location_switch", LocationActivity.isLocationSwitchOn())
				.commit();
	}
}
