/*
 * OK-button handler for a forced-update dialog. Like backing out of the dialog, it cancels the
 * dialog, saves the forced-update flag, version code and any download address to the app
 * preferences, then restarts at the welcome page and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.qieke.PageWelcome;
import com.quararex.qieke.QKApplication;

class ForceUpdateOkListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;
	final Activity activity;
	final String downloadUrl;
	
	ForceUpdateOkListener(AlertDialogHelper dialogHelper, Activity activity, String downloadUrl) {
	    this.dialogHelper = dialogHelper;
		this.activity = activity;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
        dialogHelper.getDialog().cancel();
        SharedPreferences.Editor editor = ((QKApplication) activity.getApplication()).getAppPrefs().edit();
        editor.putBoolean("isForceUpdate", true);
        int versionCode = ScreenUtil.getVersionCode(activity);
        // Integer.MAX_VALUE from getVersionCode is saved as 100; other codes are saved unchanged.
        editor.putInt("forceUpdateVersionCode", versionCode == Integer.MAX_VALUE? 100 : versionCode);
        if (downloadUrl != null) {
            editor.putString("forceUpdateDownloadURL", downloadUrl);
        }
        // commit is synchronous, so all values are stored before the restart below.
        editor.commit();
                Intent intent = new Intent(activity, PageWelcome.class);
                intent.setAction(Intent.ACTION_MAIN);
                // The welcome page opens without history, clears activities above it and stays out
                // of recents.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
		activity.finish();
	}
}
