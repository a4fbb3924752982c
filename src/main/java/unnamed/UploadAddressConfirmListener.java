package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddFriends;

/**
 * Confirming turns on phone friends for this user, remembers it and uploads the address book
 * (message 1).
 */
public class UploadAddressConfirmListener implements DialogInterface.OnClickListener {
	final AddFriendsClickListener2 owner;

	public UploadAddressConfirmListener(AddFriendsClickListener2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageAddFriends.setPhoneFriendsEnabled(owner.activity, true);
		PageAddFriends.savePreference(owner.activity, PageAddFriends.appendUserId("add_friends_phone"), true);
		PageAddFriends.getHandler(owner.activity).sendEmptyMessage(1);
	}
}
