/*
 * Click handler that opens the add-by-nickname page, using the add-friends page both as the
 * Intent's context and as the activity that starts it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.PageAddFriendsByNickname;

public class AddFriendsClickListener implements View.OnClickListener {
    final PageAddFriends page;

    public AddFriendsClickListener(PageAddFriends pageAddFriends) {
        page = pageAddFriends;
    }

    @Override
    public void onClick(View v) {
        Intent addByNicknameIntent = new Intent(page, PageAddFriendsByNickname.class);
        page.startActivity(addByNicknameIntent);
    }
}
