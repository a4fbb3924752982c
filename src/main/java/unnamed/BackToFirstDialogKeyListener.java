/*
 * Back-key handler for a category dialog on PageAddPoiForBDMap. It reopens the top-level category
 * dialog unless the page's location-ready flag is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoiForBDMap;

public class BackToFirstDialogKeyListener implements DialogInterface.OnKeyListener{

	final PageAddPoiForBDMap page;
	
	public BackToFirstDialogKeyListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// When the flag is already set, the dialog stays open. In every case the flag ends false
		// and the key is consumed. Other keys return false and are handled normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {									// 返回到第1个对话框
			if (!PageAddPoiForBDMap.isLocationReady(page)) {
				dialog.dismiss();
				PageAddPoiForBDMap.showCategoryDialog(page, -100);
				Logger.getInstance().debug("dialog", "back to show first dialog");
			}
			PageAddPoiForBDMap.setLocationReady(page, false);
			return true;
		} else {
			return false;
		}
		
	}

}
