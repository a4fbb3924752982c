/*
 * When the dialog is cancelled, submits the uninstall with false as its flag and then dismisses
 * the dialog; the confirm listener passes true instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageUninstall;

public class UninstallCancelListener implements DialogInterface.OnCancelListener {
    final PageUninstall page;

    public UninstallCancelListener(com.quararex.qieke.PageUninstall uninstallPage) {
        page = uninstallPage;
    }

    public void onCancel(DialogInterface dialog) {
        PageUninstall.submitUninstall(page, false);
        dialog.dismiss();
    }
}
