/*
 * Click handler for a row's add-friend button: it posts message 3, carrying the row's userId as an
 * Integer, to the adapter's handler for processing.
 */
package unnamed;

import android.view.View;

class AddFriendClickListener implements View.OnClickListener {
    final AddFriendsByNicknameAdapter adapter;
    final UserInfo item;

    AddFriendClickListener(AddFriendsByNicknameAdapter adapter, UserInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(3, Integer.valueOf(this.item.userId)));
    }
}
