/*
 * Dialog button handler that closes the dialog and then gives keyboard focus to the page's name
 * field, as returned by getNameEdit.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoiForBDMap;

public class DismissFocusNameListener implements DialogInterface.OnClickListener{
	
	final PageAddPoiForBDMap page;
	
	public DismissFocusNameListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PageAddPoiForBDMap.getNameEdit(page).requestFocus();
	}

}
