/*
 * Dialog button handler that closes the dialog it was clicked in, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final PhotoGalleryAdapter owner;
	
	DismissDialogListener(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
