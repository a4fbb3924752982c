/*
 * Closes the clicked dialog and then moves input focus to the page's name field, whatever button
 * index the click reports.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForWebMap;

public class DismissAndFocusListener implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;

    public DismissAndFocusListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageAddPoiForWebMap.getNameEdit(page).requestFocus();
    }
}
