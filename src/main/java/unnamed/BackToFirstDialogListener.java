/*
 * Handles the back key on a picker dialog. Unless the page's busy flag is set, it dismisses the
 * dialog and reopens the picker with id -100.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoiForWebMap;

public class BackToFirstDialogListener implements DialogInterface.OnKeyListener {
    final PageAddPoiForWebMap page;

    public BackToFirstDialogListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While busy is true, the key is consumed without dismissing. The flag is cleared
            // below either way, so only one event is skipped. BackToSecondDialogListener sets it
            // to true before it reopens a dialog.
            if (!PageAddPoiForWebMap.isBusy(page)) {
                dialog.dismiss();
                PageAddPoiForWebMap.showPickerDialog(page, -100);
                Logger.getInstance().debug("dialog", "back to show first dialog");
            }
            PageAddPoiForWebMap.setBusy(page, false);
            // Every back-key event is consumed; other keys return false and go to the dialog's
            // default handling.
            return true;
        }
        return false;
    }
}
