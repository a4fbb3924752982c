/*
 * A back key in this dialog closes it and reopens the category dialog whose id and title both come
 * from getSubcategoryGroup, setting the name-changed flag on the way. While that flag is true,
 * PoiSecondDialogKeyListener consumes a back key and clears the flag. Other keys return false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoi;

public class PoiFirstDialogKeyListener implements DialogInterface.OnKeyListener {
	
	final PageAddPoi poi;
	
	public PoiFirstDialogKeyListener(PageAddPoi context) {
		this.poi = context;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			PageAddPoi.setNameChanged(poi, true);
			PageAddPoi.setDialogTitle(poi, PageAddPoi.getCategories(poi)[
        	               			PageAddPoi.getSubcategoryGroup(poi)]);
        	PageAddPoi.showCategoryDialog(poi, PageAddPoi.
        			getSubcategoryGroup(poi));
        	Logger.getInstance().info("dialog", "back to show second dialog");
			return true;
		}
		return false;

	}
}
