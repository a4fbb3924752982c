/*
 * Handles a choice in the top-level category dialog: it records the index, titles the next dialog
 * with that category's name and opens the picker whose id equals the index.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForWebMap;

public class CategoryDialogClickListener2 implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;

    public CategoryDialogClickListener2(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Must come before the title lookup, which reads the selection back from the page.
        PageAddPoiForWebMap.setSelectedCategory(page, which);
        PageAddPoiForWebMap.setDialogTitle(page, PageAddPoiForWebMap.getCategoryNames(page)[PageAddPoiForWebMap.getSelectedCategory(page)]);
        dialog.dismiss();
        // E.g. choosing the third item (which = 2) opens dialog 2. Third-level dialogs use ids
        // from 10 and the top-level picker uses -100.
        PageAddPoiForWebMap.showPickerDialog(page, which);
    }
}
