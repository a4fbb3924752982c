/*
 * Back-key handler that closes the current dialog and reopens the second-level category dialog for
 * the page's previous top-level choice, titled with that category's name.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageAddPoiForBDMap;

public class BackToSecondDialogKeyListener implements DialogInterface.OnKeyListener{
	
	final PageAddPoiForBDMap page;
	
	public BackToSecondDialogKeyListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {						//返回到第二个对话框								
			dialog.dismiss();
			// The flag is set before reopening. BackToFirstDialogKeyListener reads it to keep its
			// dialog open on the next back press.
			PageAddPoiForBDMap.setLocationReady(page, true);				//是否直接关闭弹出框
			// getPreviousChoice indexes getCategories, so it must be a valid top-level index here.
			PageAddPoiForBDMap.setDialogTitle(page, PageAddPoiForBDMap.getCategories(page)[PageAddPoiForBDMap.getPreviousChoice(page)]);
			PageAddPoiForBDMap.showCategoryDialog(page, PageAddPoiForBDMap.getPreviousChoice(page));
			Logger.getInstance().debug("dialog", "back to show second dialog");
			return true;
		} else {
			return false;
		}
	}

}
