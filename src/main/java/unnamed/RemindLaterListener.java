/*
 * Later button of the optional-update dialog: writes 2 under checkVersionHasUpdate in the tab
 * group's version editor, commits it, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageMainTabGroup;

class RemindLaterListener implements DialogInterface.OnClickListener {
    final CheckVersionTask task;
    RemindLaterListener(CheckVersionTask task) { this.task = task; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PageMainTabGroup.getVersionEditor(task.tabGroup).putInt(
                "checkVersionHasUpdate", 
                2);
        PageMainTabGroup.getVersionEditor(task.tabGroup).commit();
        dialog.dismiss();
    }
}
