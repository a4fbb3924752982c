/*
 * Handles a pick in the second-level category list. If findThirdCategoryPosition finds a
 * third-level list for the pick's icon position, that list is retitled and opened. Otherwise the
 * pick is final and its name goes into the category field.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForBDMap;

public class SubCategoryDialogClickListener implements DialogInterface.OnClickListener{

	final PageAddPoiForBDMap page;
	
	public SubCategoryDialogClickListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			PageAddPoiForBDMap.setCategoryIndex(page, which);
			// The row is the top-level index stored by CategoryDialogClickListener, and the column
			// is the tapped item.
			int position = PageAddPoiForBDMap.getSubCategoryIcons(page)[PageAddPoiForBDMap.getThirdChoice(page)][which];
		    int iconPosition = PageAddPoiForBDMap.findThirdCategoryPosition(page, position);
			if (iconPosition != -1) {
				PageAddPoiForBDMap.setDialogTitle(page, PageAddPoiForBDMap.getThirdCategories(page)[iconPosition]);
				PageAddPoiForBDMap.setSelectedIconIndex(page, position);
				dialog.dismiss();
				// The dialog id passed is iconPosition plus 10, so position 0 opens id 10.
				PageAddPoiForBDMap.showCategoryDialog(page, iconPosition + 10);	//弹出子目录
			}else {
				// -1 marks that there is no third-level pick; SubmitPoiTask sends 0 in that case.
				PageAddPoiForBDMap.setThirdCategoryPos(page, -1);
				PageAddPoiForBDMap.setSubCategoryName(page, PageAddPoiForBDMap.getSubCategories(page)[PageAddPoiForBDMap.getThirdChoice(page)][which]);
				PageAddPoiForBDMap.getCategoryEdit(page).setText(PageAddPoiForBDMap.getSubCategoryName(page));
				dialog.dismiss();
			}
			
		}

}
