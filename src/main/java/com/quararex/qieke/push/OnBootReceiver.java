/*
 * On any received broadcast, whatever its action, sends the push service its start action when the
 * cached pushstate is 1 (its default) and APP_IS_LOGIN is true. Otherwise it sends the stop
 * action. The prefs field is refreshed on every call.
 */
package com.quararex.qieke.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.qieke.QKApplication;

import unnamed.ImageRequestManager;

public class OnBootReceiver extends BroadcastReceiver {

	private SharedPreferences prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = ((QKApplication) QKApplication.getAppContext())
				.getDefaultPrefs();

		if (ImageRequestManager.getInstance().getIntCache("pushstate", 1) == 1
				&& prefs.getBoolean("APP_IS_LOGIN", false)) {
			PushService.startService(context);
		} else {
			PushService.stopService(context);
		}
	}
}
