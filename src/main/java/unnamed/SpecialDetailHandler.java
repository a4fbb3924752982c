/*
 * Maps the detail page's message codes to task-manager calls and dialogs, reading the current
 * special and POI from the page's task manager. Codes 1 to 8 start, in order, the detail load, the
 * bitmap load, the check-in page, the use flow, the info task, the email, the message and the
 * feedback tasks. Other codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

/**
 * Handles the detail page's messages: loading, check-in, using a special
 * and sending requests.
 */
public class SpecialDetailHandler implements Handler.Callback {
	final PageSpecialDetail detail;
	
	public SpecialDetailHandler(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 1: {
			Special special = PageSpecialDetail.getTaskManager(detail).getSpecial();
			// Needs a loaded special with a positive id; its id and poiId become startDetail's two
			// int arguments.
			if (special != null && special.specialId > 0) {
				PageSpecialDetail.getTaskManager(detail).startDetail(detail, special.specialId, special.poiId);
			}
			break;
		}
		case 2: {
			Object data = msg.obj;
			if (data != null) {
				// obj must be a String URL; any other type throws ClassCastException here.
				String bitmapUrl = (String) data;
				PageSpecialDetail.getTaskManager(detail).startBitmap(detail, bitmapUrl);
			}
			break;
		}
		case 3: {
			POI poi = PageSpecialDetail.getTaskManager(detail).getPoi();
			
			if (poi != null) {
				Intent intent = new Intent(detail, PageCheckIn.class);
				intent.putExtra("venue_id", poi.poiId);
				intent.putExtra("venue_name", poi.poiName);
				intent.putExtra("venue_address", poi.address);
				intent.putExtra("venue_defcontent", poi.defContent);
				// Started with request code 1, so the check-in result returns to the page's
				// onActivityResult under that code.
				detail.startActivityForResult(intent, 1);
			}
			break;
		}
		case 4: {
			Special special = PageSpecialDetail.getTaskManager(detail).getSpecial();
			POI poi = PageSpecialDetail.getTaskManager(detail).getPoi();

			if (special == null || poi == null) {
				break;
			}
			
			// checkMode 0 gives a plain confirm that uses the special with key 0. Any other value
			// asks for a typed auth key.
			if (special.checkMode == 0) {
				new AlertDialog.Builder(detail)
				.setTitle(R.string.page_special_use_special)
				.setMessage(detail.getString(R.string.page_special_use_special_hint_without_authkey, poi.poiName))
				.setPositiveButton(R.string.common_confirm, new SpecialUseNoAuthListener(this, special, poi))
				.setNegativeButton(R.string.common_cancel, null)
				.show();
			} else {
				
				PageSpecialDetail.getAuthKeyHintView(detail).setText(detail.getString(R.string.page_special_use_special_hint_input_authkey, poi.poiName));
				
				// The dialog is built once and cached on the page, so its AuthKeyConfirmListener
				// keeps the special and POI read on the first use. Later calls only refresh the
				// hint and show the dialog again.
				if (PageSpecialDetail.getAuthKeyDialog(detail) == null) {
					PageSpecialDetail.setAuthKeyDialog(detail, new AlertDialog.Builder(detail)
					.setTitle(R.string.page_special_use_special)
					.setView(PageSpecialDetail.getAuthKeyView(detail))
					.setPositiveButton(R.string.common_confirm, new AuthKeyConfirmListener(this, special, poi))
					.setNegativeButton(R.string.common_cancel, null)
					.create());
				}
				
				ScreenUtil.showSoftInputDelayed(PageSpecialDetail.getAuthKeyInput(detail).getContext());
				
				PageSpecialDetail.getAuthKeyInput(detail).requestFocus();	
				PageSpecialDetail.getAuthKeyDialog(detail).show();
			}
			break;
		}
		case 5: {
			PageSpecialDetail.getTaskManager(detail).startInfo(detail);
			break;
		}
		case 6: {
			Object data = msg.obj;
			if (data != null) {
				PageSpecialDetail.getTaskManager(detail).startEmail(detail, data.toString());				
			}
			break;
		}
		case 7: {
			Object data = msg.obj;
			if (data != null) {
				PageSpecialDetail.getTaskManager(detail).startMessage(detail, data.toString());				
			}
			break;
		}
		case 8: {
			Object data = msg.obj;
			if (data != null) {
				// obj must hold a decimal int; other text throws NumberFormatException out of the
				// handler.
				PageSpecialDetail.getTaskManager(detail).startFeedback(detail, Integer.parseInt(data.toString()));				
			}
			break;
		}
		default:
			break;
		}
		return false;
	}
}
