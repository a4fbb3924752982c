/*
 * Any button closes the dialog and moves input focus back to the POI name field of the add-POI
 * page.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddPoi;

public class PoiAddressDialogClickListener implements DialogInterface.OnClickListener {

	final PageAddPoi poi;
	
	public PoiAddressDialogClickListener(PageAddPoi context) {
		this.poi = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PageAddPoi.getNameEdit(poi).requestFocus();
	}
}
