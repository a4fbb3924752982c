/*
 * Dialog button handler that checks for mounted external storage. If mounted, it starts an
 * ApkDownloadTask for the support client's download address, with the app key from resources
 * appended as appid. If not, it shows a storage error toast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

import java.net.URL;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final Context context;

	DownloadClickListener(Context context) {
		this.context = context;
	}
	
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (QKApplication.isExternalStorageMounted()) {
	        try {
	        	ApkDownloadTask downloadTask = new ApkDownloadTask(context);
	        	String strClientServiceAppKey = context.getResources().getString(R.string.snda_client_service_key);
	        	// new URL can throw for a malformed address; the exception is logged and no
	        	// download starts.
	        	downloadTask.execute(new URL("http://support.example/kf/mobile/mobilekf.aspx?appid=" + strClientServiceAppKey));
	    	} catch (Exception e) {
	    		Logger.getInstance().error(KfServiceLauncher.tag, e);
	    	}
        } else {
            Toast.makeText(context, R.string.page_download_sdcard_error, Toast.LENGTH_SHORT).show();
        }
    }
}
