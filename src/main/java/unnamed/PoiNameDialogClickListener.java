/*
 * Any button closes the dialog and moves input focus to the POI name field.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoi;

public class PoiNameDialogClickListener implements DialogInterface.OnClickListener {

	final PageAddPoi poi;
	
	public PoiNameDialogClickListener(PageAddPoi context) {
		this.poi = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PageAddPoi.getNameEdit(poi).requestFocus();
	}
}
