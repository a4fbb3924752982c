/*
 * Handles a pick in the top-level category list: the chosen index becomes the selected category,
 * sets the next dialog's title and is the id of the dialog shown next.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoi;

public class PoiCategoryDialogListener implements DialogInterface.OnClickListener {

	final PageAddPoi poi;
	
	public PoiCategoryDialogListener(PageAddPoi context) {
		this.poi = context;
	}

	public void onClick(DialogInterface dialog, int which) {
    	
		// This is set first, because the title line reads the index back through
		// getSelectedCategory; picking 2 gives the title categories[2] and dialog id 2.
		PageAddPoi.setSelectedCategory(poi, which);
		PageAddPoi.setDialogTitle(poi, PageAddPoi.getCategories(poi)
				[PageAddPoi.getSelectedCategory(poi)]);
		dialog.dismiss();
		PageAddPoi.showCategoryDialog(poi, which);
	}
}
