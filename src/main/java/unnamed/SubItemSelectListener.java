/*
 * Handles a choice in a third-level dialog. The chosen name goes into the category field, and the
 * matching value from the sub-category icon table becomes the page's category id.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForWebMap;

public class SubItemSelectListener implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;

    public SubItemSelectListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both lookups pick their row by getThirdCategoryPosition, not by the selected category.
        PageAddPoiForWebMap.setLastQuery(page, PageAddPoiForWebMap.getSubCategoryNames(page)[PageAddPoiForWebMap.getThirdCategoryPosition(page)][which]);
        PageAddPoiForWebMap.getCategoryEdit(page).setText(PageAddPoiForWebMap.getLastQuery(page));
        // PoiLoadTask2 sends this id as the third type code.
        PageAddPoiForWebMap.setCategoryId(page, PageAddPoiForWebMap.getSubCategoryIcons(page)[PageAddPoiForWebMap.getThirdCategoryPosition(page)][which]);
        
        dialog.dismiss();
    }
}
