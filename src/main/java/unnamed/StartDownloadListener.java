/*
 * Download button of the optional-update dialog: dismisses it and sends message 100 to the tab
 * group handler, which RetryDownloadListener also sends.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageMainTabGroup;

class StartDownloadListener implements DialogInterface.OnClickListener {
    final CheckVersionTask task;
    StartDownloadListener(CheckVersionTask task) { this.task = task; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageMainTabGroup.getHandler(task.tabGroup).sendEmptyMessage(100);
    }
}
