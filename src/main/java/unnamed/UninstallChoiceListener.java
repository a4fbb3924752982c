/*
 * Records the index of the clicked dialog item as the page's selected reason; it neither submits
 * anything nor closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageUninstall;

public class UninstallChoiceListener implements DialogInterface.OnClickListener {
    final PageUninstall page;

    public UninstallChoiceListener(com.quararex.qieke.PageUninstall uninstallPage) {
        page = uninstallPage;
    }

    public void onClick(DialogInterface dialog, int which) {
        PageUninstall.setSelectedReason(page, which);
    }
}
