/*
 * Store button handler. It saves the photo whose URL is tagged on the button through the adapter,
 * closes any progress dialog saveImage opened, then shows an alert with the outcome. The saving
 * flag blocks overlapping saves, and the save runs on the click's own thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.uvanmobile.R;

class StoreButtonListener implements View.OnClickListener {
	final PhotoGalleryAdapter owner;
	
	StoreButtonListener(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.saving) {
			owner.saving = true;
			String url = (String) v.getTag();
			byte result = owner.saveImage(url);
			if (owner.progressDialog != null) {
				try {
					// An IllegalArgumentException from dismiss is logged and ignored, and the
					// field is cleared either way.
					owner.progressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					Logger.getInstance().warn("PhotoGalleryAdapter", e);
				}
				owner.progressDialog = null;
			}

			int messageResId = 0;
			// Maps saveImage's codes 0 to 3 to messages; for example, code 1 (no SD card) maps to
			// common_str_err_nosd.
			switch (result) {
			case 0:
				messageResId = R.string.store_pic_success;
				break;
			case 3:
				messageResId = R.string.store_pic_error;
				break;
			case 1:
				messageResId = R.string.common_str_err_nosd;
				break;
			case 2:
				messageResId = R.string.store_pic_cannot;
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(owner.pageGallery).setTitle(messageResId).setNeutralButton(
					R.string.common_ok, new DismissDialogListener(owner));
			dialog.create().show();
			// Cleared only after the alert is shown, so a tap during the save is ignored.
			owner.saving = false;
		}
	}
}
