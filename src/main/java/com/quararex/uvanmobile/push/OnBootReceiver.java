/*
 * When the broadcast arrives, starts the push service if the configured "pushstate" is 1 (the
 * default) and the saved login flag is true, and stops it in every other case.
 */
package com.quararex.uvanmobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.uvanmobile.UVANApplication;

import unnamed.ConfigManager;

public class OnBootReceiver extends BroadcastReceiver {
	private SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// get Preferences
		preferences = ((UVANApplication) UVANApplication.getAppContext()).getDefaultPreferences();
		
		//是否开关推送开关
		int pushstate = ConfigManager.getInstance().getInt("pushstate", 1);
		boolean isLogin = preferences.getBoolean("APP_IS_LOGIN", false);
		// A missing login flag counts as logged out, so the service is stopped.
		if (pushstate == 1 && isLogin) {
			PushService.startPushService(context);
		}else {
			PushService.stopPushService(context);
		}
	}
}
