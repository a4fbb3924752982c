/*
 * Handles a tap on a comment's nickname with the same routing as the avatar. The comment's author,
 * matched by comparing userId with User.getCurrentUserId, goes to PageMe, and anyone else goes to
 * PageOtherUser. The intent carries the author's id and nickname, and carries the icon under
 * USERICON35 only when it is non-empty.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.User;

class CommentUserClickListener implements View.OnClickListener {
    final CheckinDetailsAdapter adapter;
    final Comment comment;

    CommentUserClickListener(final CheckinDetailsAdapter adapter, final Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        if(comment.userId == User.getCurrentUserId()) {
            Intent intent1 = new Intent(adapter.activity, PageMe.class);
            intent1.putExtra("USERID", comment.userId);
            intent1.putExtra("USERNAME", comment.nickName);

            if(!TextUtils.isEmpty(comment.icon)) {
                intent1.putExtra("USERICON35", comment.icon);
            }

            adapter.activity.startActivity(intent1);
        } else {
            Intent intent = new Intent(adapter.activity, PageOtherUser.class);
            intent.putExtra("USERID", comment.userId);
            intent.putExtra("USERNAME", comment.nickName);

            if(!TextUtils.isEmpty(comment.icon)) {
                intent.putExtra("USERICON35", comment.icon);
            }

            adapter.activity.startActivity(intent);
        }
    }
}
