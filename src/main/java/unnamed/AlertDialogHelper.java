/*
 * Builds one of several alert dialogs for an activity and passes it to small listener classes that
 * cancel, dismiss or act on it. Each constructor picks the buttons. A forced update runs the same
 * preference-and-restart work on OK or back-out. An optional update opens a download link. The
 * other three are a single-button callback, a confirm that can finish the activity, and a
 * confirm/cancel pair that posts a message to a handler. Nothing appears until show2 is called.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quararex.uvanmobile.R;

public class AlertDialogHelper {
    /**
     * Static, so each constructor replaces it and getDialog returns the dialog built most recently
     * by any instance.
     */
    public static AlertDialog dialog;

    public static final String tag = AlertDialogHelper.class.getSimpleName();

    public AlertDialogHelper(final Activity activity, 
    		String appDownloadUrl, 
    		int title, 
    		String message, 
    		int okText, 
    		int cancelText,
    		final boolean isForceUpdate) {
    	// Forced updates get no cancel button; backing out of the dialog goes through the cancel
    	// listener instead.
    	if (isForceUpdate) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setOnCancelListener(new ForceUpdateCancelListener(this, activity, appDownloadUrl))
                    .setPositiveButton(okText, new ForceUpdateOkListener(this, activity, appDownloadUrl))
                    .create();
    	} else {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(cancelText, new CancelClickListener(this)) 
                    .setPositiveButton(okText, new OpenLinkClickListener(this, appDownloadUrl, activity)).create();
    	}
    }
    
    /**
     * Hands the link to whatever activity handles ACTION_VIEW for it. A parse or launch failure is
     * logged and shown as a toast ending in the link. A null activity makes this do nothing.
     */
    protected void openLink(String link, Activity activity) {
        if (activity != null) {
            try {
                Uri uri = Uri.parse(link);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Logger.getInstance().error(tag, e);
                Toast.makeText(activity, activity.getString(R.string.webview_open_link_failure) + link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
    
    public void show2() {
        dialog.show();
    }

    public AlertDialogHelper(Activity activity, int title, 
    		String message, int okText, 
    		final PoiCallback callback) {
		dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, new CallbackClickListener(this, callback)) 
                .create();
	}
    
	public AlertDialogHelper(final Activity activity, int title, int message, boolean finishOnConfirm) {
		dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_confirm, new ConfirmClickListener(this, finishOnConfirm, activity))
                .create();
	}

	public AlertDialogHelper(final Activity activity, final CallbackHandler handler, final String number, final int cmdId, String message) {
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.common_hint)
		        .setMessage(message)
		        .setPositiveButton(R.string.common_confirm, new SendMessageClickListener(this, handler, cmdId, number))
		        .setNegativeButton(R.string.common_cancel, new DismissClickListener(this)).create();
	}
}
