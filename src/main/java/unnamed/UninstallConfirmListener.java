/*
 * On the dialog's button click, submits the uninstall with true as its flag and dismisses the
 * dialog; cancelling the dialog submits with false instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageUninstall;

public class UninstallConfirmListener implements DialogInterface.OnClickListener {
    final PageUninstall page;

    public UninstallConfirmListener(com.quararex.qieke.PageUninstall uninstallPage) {
        page = uninstallPage;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        PageUninstall.submitUninstall(page, true);
        dialog.dismiss();
    }
}
