/*
 * Reads the auth key typed on the detail page when the dialog's confirm button is pressed. If the
 * key has a visible character, it starts the special-use request through the page's task manager;
 * otherwise it shows a hint dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

class AuthKeyConfirmListener implements DialogInterface.OnClickListener {
	final SpecialDetailHandler handler;
	
	final Special special;
	
	final POI poi;
	
	AuthKeyConfirmListener(SpecialDetailHandler handler, Special special, POI poi) {
		this.handler = handler;
		
		this.special = special;
		
		this.poi = poi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String authKey = PageSpecialDetail.getAuthKeyInput(handler.detail).getText().toString();
		if (!TextUtils.isEmpty(authKey) && TextUtils.isGraphic(authKey)) {
			// Stays 0 when parsing fails, e.g. for "12a" or for "99999999999", which overflows
			// int. Such input reaches startUse as 0, the same key SpecialUseNoAuthListener sends.
			int authKeyInt = 0;
			try {
				authKeyInt = Integer.parseInt(authKey);
			} catch (Exception e) {}
			PageSpecialDetail.getTaskManager(handler.detail).startUse(handler.detail, special.specialId, poi.poiId, authKeyInt);
		} else {
			new AlertDialogHelper(handler.detail, 
					R.string.common_hint,
					R.string.page_special_use_special_authkey_empty,
					false).show2();
		}
	}
}
