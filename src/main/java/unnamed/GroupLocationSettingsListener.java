/*
 * Handles a dialog button by opening a location settings screen of the system Settings app from
 * the activity group. It dismisses the dialog and tries five explicit Settings components in a
 * fixed order. Each attempt is nested in the previous attempt's catch, so a RuntimeException from
 * startActivity falls through to the next candidate. If every one fails, a short toast with the
 * location instruction string appears.
 */
package unnamed;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.quararex.qieke.location.LocationActivityGroup;
import com.quararex.uvanmobile.R;

public class GroupLocationSettingsListener implements
		DialogInterface.OnClickListener {

	/**
	 * Group that starts the settings screen and supplies the application context for the fallback
	 * toast.
	 */
	final LocationActivityGroup group;

	public GroupLocationSettingsListener(LocationActivityGroup group) {
		this.group = group;
	}

	// ============ 提示对话框点击事件 =========================== 

	public void onClick(DialogInterface dialog, int which) {
		// Dismissed before any attempt, so the dialog closes whether a settings screen opens or
		// only the toast shows.
		dialog.dismiss();

		// 如果不存在,即抛出异常
		try {

			// 尝试启动UE版位置设置activity
			ComponentName cn = new ComponentName("com.android.settings",
					"com.android.settings.UeVersionLocationSettings");
			// A new explicit intent per attempt. For example, with only SecuritySettings present,
			// four attempts throw and the fifth opens it, so no toast is shown.
			Intent intent = new Intent();
			intent.setComponent(cn);
			intent.setAction(Intent.ACTION_VIEW);
			group.startActivity(intent);
		}

		catch (RuntimeException e) {

			try {
				// 尝试启动安全设置activity
				ComponentName cn = new ComponentName("com.android.settings",
						"com.android.settings.SecuritySettingsSetupWizard");
				Intent intent = new Intent();
				intent.setComponent(cn);
				intent.setAction(Intent.ACTION_VIEW);
				group.startActivity(intent);

			} catch (RuntimeException e2) {

				try {
					// 尝试启动位置设置activity
					ComponentName cn = new ComponentName("com.android.settings",
							"com.android.settings.LocationSettings");
					Intent intent = new Intent();
					intent.setComponent(cn);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					group.startActivity(intent);

				} catch (RuntimeException e3) {

					try {
						// 尝试启动位置设置activity
						ComponentName cn = new ComponentName("com.android.settings",
								"com.android.settings.Settings$LocationSettingsActivity");
						Intent intent = new Intent();
						intent.setComponent(cn);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						group.startActivity(intent);

					} catch (RuntimeException e4) {

						try {
							// 尝试启动安全设置activity
							ComponentName cn = new ComponentName("com.android.settings",
									"com.android.settings.SecuritySettings");
							Intent intent = new Intent();
							intent.setComponent(cn);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							group.startActivity(intent);

						} catch (RuntimeException e5) {
							// 显示简单提示
							Toast.makeText(group.getApplicationContext(),
									R.string.location_instruction,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	}
}
