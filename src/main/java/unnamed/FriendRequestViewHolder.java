/*
 * Caches the two buttons, nickname and avatar views of one inflated friend request row, plus its
 * owning adapter.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class FriendRequestViewHolder {
  Button acceptButton;
  Button denyButton;
  TextView nicknameView;
  ImageView headIcon;
  final FriendRequestAdapter adapter;

  FriendRequestViewHolder(FriendRequestAdapter friendrequestadapter) {
    adapter = friendrequestadapter;
  }
}
