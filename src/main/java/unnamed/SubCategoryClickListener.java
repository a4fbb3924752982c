/*
 * Handles a choice in a second-level dialog. If the chosen sub-category's icon id has a
 * third-level list, it opens that list as dialog 10 plus its position. Otherwise the sub-category
 * name becomes the category text and the category id is reset to -1.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForWebMap;

public class SubCategoryClickListener implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;

    public SubCategoryClickListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        PageAddPoiForWebMap.setSelectedSubCategory(page, which);
        // The icon id comes from the selected category's row, e.g. [2][which].
        int iconId = PageAddPoiForWebMap.getSubCategoryIcons(page)[PageAddPoiForWebMap.getSelectedCategory(page)][which];

        // -1 means the icon id has no third-level list.
        int index = PageAddPoiForWebMap.findThirdCategoryPosition(page, iconId);
        if (index != -1) {
            PageAddPoiForWebMap.setDialogTitle(page, PageAddPoiForWebMap.getThirdCategoryNames(page)[index]);
            PageAddPoiForWebMap.setThirdCategorySelection(page, iconId);
            dialog.dismiss();
            // third-level picker dialogs are numbered from 10
            PageAddPoiForWebMap.showPickerDialog(page, 10 + index);
        } else {
            PageAddPoiForWebMap.setLastQuery(page, PageAddPoiForWebMap.getSubCategoryNames(page)[PageAddPoiForWebMap.getSelectedCategory(page)][which]);
            PageAddPoiForWebMap.getCategoryEdit(page).setText(PageAddPoiForWebMap.getLastQuery(page));
            // PoiLoadTask2 later sends this -1 as third type 0.
            PageAddPoiForWebMap.setCategoryId(page, -1);
            dialog.dismiss();
        }
    }
}
