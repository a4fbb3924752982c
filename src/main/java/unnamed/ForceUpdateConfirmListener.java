/*
 * Handles the button of the forced-update dialog: the app preferences receive the force-update
 * flag, the current version code and, if known, the download URL in a single commit. PageWelcome
 * is then started and the tab group finished with quit-on-exit false. ForceUpdateCancelListener2
 * runs the same sequence when the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageWelcome;
import com.quararex.qieke.QKApplication;

class ForceUpdateConfirmListener implements DialogInterface.OnClickListener {
    final CheckVersionTask task;
    final String downloadUrl;
    ForceUpdateConfirmListener(CheckVersionTask task, String url) {
        this.task = task;
        this.downloadUrl = url;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exit app if click ok
        dialog.dismiss();
        
        QKApplication qka = (QKApplication) task.tabGroup.getApplication();
        SharedPreferences.Editor editor = qka.getAppPrefs().edit();
        editor.putBoolean("isForceUpdate", true);
        
        int newCode = ScreenUtil.getVersionCode(task.tabGroup);
        // Integer.MAX_VALUE becomes 100; every other version code is kept.
        newCode = newCode == Integer.MAX_VALUE ? 100 : newCode;
		editor.putInt("forceUpdateVersionCode", newCode);
		
        if(downloadUrl != null) {
        	editor.putString("forceUpdateDownloadURL", downloadUrl);
        }
        editor.commit();
        
        Intent i = new Intent(task.tabGroup, PageWelcome.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        task.tabGroup.startActivity(i);

        // The flag is set before finish(), so the tab group finishes with quit-on-exit false,
        // whereas QuitPromptConfirmListener sets it true.
        PageMainTabGroup.setQuitOnExit(task.tabGroup, false);
        task.tabGroup.finish();
    }
}
