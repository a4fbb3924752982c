/*
 * Click handler for a row's accept button: it posts message 9, carrying the row's userId as an
 * Integer, to the adapter's handler, which does the actual work.
 */
package unnamed;

import android.view.View;

class AcceptFriendClickListener implements View.OnClickListener {
    final AddFriendsByNicknameAdapter adapter;
    final UserInfo item;

    AcceptFriendClickListener(AddFriendsByNicknameAdapter adapter, UserInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        this.adapter.handler.sendMessage(this.adapter.handler.obtainMessage(9, Integer.valueOf(this.item.userId)));
    }
}
