/*
 * Dialog button handler that dismisses the dialog, sets the group's static location switch to
 * true, clears the group's dialogShown flag and saves the switch under "location_switch".
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quararex.qieke.location.LocationActivityGroup;

public class LocationDisableListener implements
		DialogInterface.OnClickListener {

	final LocationActivityGroup group;

	public LocationDisableListener(LocationActivityGroup group) {
		this.group = group;
	}

	// ============ 提示对话框点击事件 =========================== 

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LocationActivityGroup.setLocationSwitch(true);
		// 关闭位置服务
		group.dialogShown = false;
		// 持久化存储开关设置
		SharedPreferences.Editor editor = LocationActivityGroup.preferences.edit();
		// The saved value is read back from isLocationSwitchOn; commit writes synchronously.
		editor.putBoolean("location_switch", LocationActivityGroup.isLocationSwitchOn());
		editor.commit();
	}
}
