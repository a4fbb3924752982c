/*
 * Opens PageOtherUser for the user this friend row was bound to. The user id, nickname and small
 * icon URL are passed as extras under USERID, USERNAME and USERICON35.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class UserClickListener implements View.OnClickListener {
    final FriendsAdapter outer;
    final User user;

    UserClickListener(FriendsAdapter outer, User user) {
        this.outer = outer;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.activity, PageOtherUser.class);
        intent.putExtra("USERID", user.getUserId());
        intent.putExtra("USERNAME", user.getNickname());
        intent.putExtra("USERICON35", user.getIcon35());
        outer.activity.startActivity(intent);
    }
}
