/*
 * Download-again button of the existing-apk dialog: dismisses it and sends message 100 to the tab
 * group handler, as StartDownloadListener does.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageMainTabGroup;

class RetryDownloadListener implements DialogInterface.OnClickListener {
    final CheckVersionTask task;
    RetryDownloadListener(CheckVersionTask task) { this.task = task; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageMainTabGroup.getHandler(task.tabGroup).sendEmptyMessage(100);
    }
}
