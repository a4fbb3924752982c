/*
 * Handles back in the second category dialog. While the name-changed flag set by
 * PoiFirstDialogKeyListener is true, one back key is consumed and the flag is cleared. Otherwise
 * back closes this dialog and shows dialog -100, the first one. Other keys return false.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoi;

public class PoiSecondDialogKeyListener implements DialogInterface.OnKeyListener {

	final PageAddPoi poi;
	
	public PoiSecondDialogKeyListener(PageAddPoi context) {
		this.poi = context;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (PageAddPoi.isNameChanged(poi)) {
				PageAddPoi.setNameChanged(poi, false);
				return true;
			}
			dialog.dismiss();
			PageAddPoi.showCategoryDialog(poi, -100);
			Logger.getInstance().info("dialog", "back to show first dialog");
			PageAddPoi.setNameChanged(poi, false);
			return true;
		}
		return false;
	}
}
