/*
 * Click handler for a row's ignore button. It asks for confirmation in an AlertDialog on the
 * adapter's activity. Only the confirm button, through ConfirmIgnoreDialogListener, sends the
 * ignore message; cancel does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.uvanmobile.R;

class IgnoreFriendClickListener implements View.OnClickListener {
    final AddFriendsByNicknameAdapter adapter;
    final UserInfo item;

    IgnoreFriendClickListener(AddFriendsByNicknameAdapter adapter, UserInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        new AlertDialog.Builder(this.adapter.activity).setTitle(R.string.common_hint).setMessage(R.string.addfriends_ignore_contact_hint).setPositiveButton(R.string.common_confirm, new ConfirmIgnoreDialogListener(this)).setNegativeButton(R.string.common_cancel, new CancelIgnoreDialogListener(this)).create().show();
    }
}
