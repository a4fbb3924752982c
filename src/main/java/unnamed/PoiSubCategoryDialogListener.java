/*
 * Handles a pick in the second-level list of the selected category. The picked row's icon value
 * decides whether a third-level list exists: if findThirdCategoryIndex finds one, that dialog
 * opens; otherwise the pick is final and its name fills the category field.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoi;

public class PoiSubCategoryDialogListener implements DialogInterface.OnClickListener {

	final PageAddPoi poi;
	
	public PoiSubCategoryDialogListener(PageAddPoi poi) {
		super();
		this.poi = poi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// which is kept as the source type, and PoiSubmitTask later uses it as the second index
		// into getSubcategoryIcons.
		PageAddPoi.setSourceType(poi, which);
		int subCategoryPos = PageAddPoi.getSubcategoryIcons(poi)
				[PageAddPoi.getSelectedCategory(poi)][which];
		int thirdPos = PageAddPoi.findThirdCategoryIndex(poi, subCategoryPos);
		if (thirdPos != -1) {
			PageAddPoi.setDialogTitle(poi, 
					PageAddPoi.getThirdCategories(poi)[thirdPos]);
			PageAddPoi.setThirdCategoryPos(poi, subCategoryPos);
			dialog.dismiss();
			// third-level dialogs are identified by index + 10
			PageAddPoi.showCategoryDialog(poi, thirdPos + 10);
		} else {
			// -1 marks that no third-level item was picked; PoiSubmitTask sends it as 0.
			PageAddPoi.setSelectedSubcategory(poi, -1);
			PageAddPoi.setSelectedCategoryName(poi, PageAddPoi.getSubcategoryNames(poi)
					[PageAddPoi.getSelectedCategory(poi)][which]);
			PageAddPoi.getCategoryEdit(poi).setText(
					PageAddPoi.getSelectedCategoryName(poi));
			dialog.dismiss();
		}
	}
}
