package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.qieke.location.LocationActivityGroup;

public class LocationCancelListener2 implements DialogInterface.OnCancelListener {

	final LocationActivityGroup group;

	public LocationCancelListener2(LocationActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog has the same effect as the disable button: switch set, dialog
		// flag cleared, switch persisted.
		dialog.dismiss();
		LocationActivityGroup.setLocationSwitch(true);
		group.dialogShown = false;
		SharedPreferences.Editor editor = LocationActivityGroup.preferences.edit();
		editor.putBoolean("location_switch", LocationActivityGroup.isLocationSwitchOn());
		editor.commit();
	}

}
