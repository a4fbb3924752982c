/*
 * Final pick in the deepest category list. It stores the chosen name, shows it in the category
 * field, records its icon position and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForBDMap;

public class ConfirmSubCategoryClickListener implements DialogInterface.OnClickListener{

	final PageAddPoiForBDMap page;
	
	public ConfirmSubCategoryClickListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name and icon tables are both indexed with the page's sub-category index as row and
		// which as column, so they must have the same shape.
		PageAddPoiForBDMap.setSubCategoryName(page, PageAddPoiForBDMap.getSubCategories(page)[PageAddPoiForBDMap.getSubCategoryIndex(page)][which]);
		PageAddPoiForBDMap.getCategoryEdit(page).setText(PageAddPoiForBDMap.getSubCategoryName(page));
		PageAddPoiForBDMap.setThirdCategoryPos(page, PageAddPoiForBDMap.getSubCategoryIcons(page)[PageAddPoiForBDMap.getSubCategoryIndex(page)][which]);
		dialog.dismiss();		
	}

}
