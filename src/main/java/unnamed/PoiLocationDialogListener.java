/*
 * Handles a pick in a third-level list. The row index which, inside the group from
 * getThirdCategoryGroup, selects both the name shown in the category field and the stored
 * subcategory value. With group 1 and which 3, the name is subcategoryNames[1][3] and the value is
 * subcategoryIcons[1][3].
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoi;

public class PoiLocationDialogListener implements DialogInterface.OnClickListener {

	final PageAddPoi poi;
	
	public PoiLocationDialogListener(PageAddPoi context) {
		this.poi = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		PageAddPoi.setSelectedCategoryName(poi, PageAddPoi.getSubcategoryNames(poi)
				[PageAddPoi.getThirdCategoryGroup(poi)][which]);
		PageAddPoi.getCategoryEdit(poi).setText(
				PageAddPoi.getSelectedCategoryName(poi));
		PageAddPoi.setSelectedSubcategory(poi, PageAddPoi.getSubcategoryIcons(poi)
				[PageAddPoi.getThirdCategoryGroup(poi)][which]);
		dialog.dismiss();
	}
}
