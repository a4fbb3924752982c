/*
 * Row click handler that opens a profile page for the row's user: PageMe when that user is the
 * current user, and PageOtherUser otherwise.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class OpenUserProfileListener implements View.OnClickListener {
    final AddFriendsByNicknameAdapter adapter;
    final UserInfo item;

    OpenUserProfileListener(AddFriendsByNicknameAdapter adapter, UserInfo item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view)
    {
        // Both branches pass the same three extras: the int userId, the nickname and the icon URL,
        // under the keys USERID, USERNAME and USERICON35.
        if (this.item.userId == User.getCurrentUserId())
        {
            Intent intent = new Intent(this.adapter.activity, PageMe.class);
            intent.putExtra("USERID", this.item.userId);
            intent.putExtra("USERNAME", this.item.nickName);
            intent.putExtra("USERICON35", this.item.icon);
            this.adapter.activity.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this.adapter.activity, PageOtherUser.class);
            intent.putExtra("USERID", this.item.userId);
            intent.putExtra("USERNAME", this.item.nickName);
            intent.putExtra("USERICON35", this.item.icon);
            this.adapter.activity.startActivity(intent);
        }
    }
}
