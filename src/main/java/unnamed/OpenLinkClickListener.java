/*
 * Positive-button handler for an optional update. It cancels the helper's dialog and opens the
 * given URL, or the app's store page by package name when the URL is null or empty. It then
 * finishes the activity even if opening failed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
	final AlertDialogHelper dialogHelper;
	final String url;
	final Activity activity;

	OpenLinkClickListener(AlertDialogHelper dialogHelper, String url, Activity activity) {
		this.dialogHelper = dialogHelper;
		this.url = url;
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialogHelper.getDialog().cancel();
        if (TextUtils.isEmpty(url)) {
            dialogHelper.openLink("market://details?id=" + activity.getPackageName(), activity);
        } else {
        	dialogHelper.openLink(url, activity);
        }
        activity.finish();
    }
}
