package unnamed;

import android.content.DialogInterface;

/**
 * Declining only closes the dialog; nothing is uploaded.
 */
public class UploadAddressCancelListener implements DialogInterface.OnClickListener {
	final AddFriendsClickListener2 owner;

	public UploadAddressCancelListener(AddFriendsClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
