/*
 * Builds a row's long-press menu for a comment, adding a header only when the comment belongs to
 * the current user, and a delete item only when that comment also has type 1. The item's id is the
 * row position given at construction, so whatever handles the selection receives that position.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

class CommentContextMenuListener implements View.OnCreateContextMenuListener {
    final CheckinDetailsAdapter adapter;
    final Comment comment;
    final int position;

    CommentContextMenuListener(final CheckinDetailsAdapter adapter, final Comment comment, final int i) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = i;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if(this.comment.userId == User.getCurrentUserId()) {
            menu.setHeaderTitle(R.string.common_menu);

            if(this.comment.type == 1) {
                menu.add(0, this.position, 0, R.string.friends_delete_comment);
            }
        }
    }
}
