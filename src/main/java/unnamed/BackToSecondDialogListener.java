/*
 * On the back key, closes the current dialog and reopens the second-level picker for the
 * remembered sub-category position, titled with that position's category name.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoiForWebMap;

public class BackToSecondDialogListener implements DialogInterface.OnKeyListener {
    final PageAddPoiForWebMap page;

    public BackToSecondDialogListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            // Set before the new dialog appears, so BackToFirstDialogListener skips the next back
            // event it receives instead of closing the dialog just opened.
            PageAddPoiForWebMap.setBusy(page, true);
            // The same position indexes the category names and serves as the dialog id. This
            // matches CategoryDialogClickListener2; e.g. position 2 takes the title names[2] and
            // shows dialog 2.
            PageAddPoiForWebMap.setDialogTitle(page, PageAddPoiForWebMap.getCategoryNames(page)[PageAddPoiForWebMap.getSubCategoryPosition(page)]);
            PageAddPoiForWebMap.showPickerDialog(page, PageAddPoiForWebMap.getSubCategoryPosition(page));
            Logger.getInstance().debug("dialog", "back to show second dialog");
            return true;
        }
        return false;
    }
}
