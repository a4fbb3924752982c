/*
 * Dialog button handler that opens the inform page for the list position captured at construction;
 * the pressed button is ignored, so every button does the same thing.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddFriends;

public class PageAddFriendsDialogListener implements DialogInterface.OnClickListener {
    final PageAddFriends friends;
    final int position;

    public PageAddFriendsDialogListener(PageAddFriends pageAddFriends, int i) {
        this.friends = pageAddFriends;
        this.position = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PageAddFriends.showInformPage(this.friends, this.position);
    }
}
