/*
 * Opens the customer-service client app if it is installed, or offers to download it. It scans all
 * installed applications for the client's package name. On a match it launches the client's main
 * activity in a new task, with extras naming a start page and the app key from resources.
 * Otherwise it shows a dialog whose download button uses DownloadClickListener and whose cancel
 * button does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.quararex.uvanmobile.R;

import java.util.List;

public class KfServiceLauncher {
    /**
     * Also used as the log tag by the download classes.
     */
    static final String tag = KfServiceLauncher.class.getSimpleName();

    public static void openKfService(Context context) {
    	boolean clientServiceExsit = false;
    	List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
    	if (apps != null && apps.size() > 0) {
            for (int i=0,j=apps.size(); i < j; i++) {
            	ApplicationInfo app = apps.get(i);
                // The package name match ignores case, and the loop stops at the first match.
                if (app != null && !TextUtils.isEmpty(app.packageName) 
                		&& app.packageName.equalsIgnoreCase("com.sdo.crm.kf")) {
                	clientServiceExsit = true;
                	break;
                }
            }
    	}
    	
    	if (clientServiceExsit) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setComponent(new ComponentName("com.sdo.crm.kf", "com.sdo.crm.kf.main"));
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is required because the context passed in need not be an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("goto", "msg.html");
            i.putExtra("appid", context.getResources().getString(R.string.snda_client_service_key));
            context.startActivity(i);
    	} else {
        	DialogInterface.OnClickListener downloadClickListener = new DownloadClickListener(context);
        	DialogInterface.OnClickListener cancelClickListener = new NoOpClickListener();
        	new AlertDialog.Builder(context)
        			.setTitle(R.string.common_hint)
        			.setMessage(R.string.setting_client_service_download_tip)
        			.setPositiveButton(R.string.version_begin_download, downloadClickListener)
        			.setNegativeButton(R.string.common_cancel, cancelClickListener)
        			.show();
    	}
    }
}
