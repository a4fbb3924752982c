/*
 * Runs when the forced-update dialog is cancelled and repeats the steps of
 * ForceUpdateConfirmListener: the force-update flag, version code and download URL go into the app
 * preferences in one commit. Then PageWelcome is started and the tab group is finished with
 * quit-on-exit set to false.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageWelcome;
import com.quararex.qieke.QKApplication;

class ForceUpdateCancelListener2 implements DialogInterface.OnCancelListener {
    final CheckVersionTask task;
    final String downloadUrl;	
    ForceUpdateCancelListener2(CheckVersionTask task, String url) { 
    	this.task = task;
    	downloadUrl = url;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        
        QKApplication qka = (QKApplication) task.tabGroup.getApplication();
        SharedPreferences.Editor editor = qka.getAppPrefs().edit();
        editor.putBoolean("isForceUpdate", true);
        
        int newCode = ScreenUtil.getVersionCode(task.tabGroup);
        // An Integer.MAX_VALUE version code is stored as 100; any other value is stored as is.
        newCode = newCode == Integer.MAX_VALUE ? 100 : newCode;
		editor.putInt("forceUpdateVersionCode", newCode);
		
        // A null URL leaves any earlier forceUpdateDownloadURL in place.
        if(downloadUrl != null) {
        	editor.putString("forceUpdateDownloadURL", downloadUrl);
        }
        editor.commit();
        
        Intent i = new Intent(task.tabGroup, PageWelcome.class);
        // NO_HISTORY, CLEAR_TOP and EXCLUDE_FROM_RECENTS keep the welcome screen out of the back
        // stack and the recents list.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        task.tabGroup.startActivity(i);

        PageMainTabGroup.setQuitOnExit(task.tabGroup, false);
        task.tabGroup.finish();
    }
}
