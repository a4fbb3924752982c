/*
 * Opens PageOtherUser from the adapter's activity when a friend request row is tapped, passing the
 * requester's id, nickname and icon35 value as the USERID, USERNAME and USERICON35 extras. Unlike
 * the check-in listener it never routes to PageMe.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.ExchangePhone;

class FriendProfileClickListener implements View.OnClickListener {
  final ExchangePhone item;
  final FriendRequestAdapter adapter;

  FriendProfileClickListener(FriendRequestAdapter friendrequestadapter, ExchangePhone exchangephone) {
    adapter = friendrequestadapter;
    item = exchangephone;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(adapter.activity, PageOtherUser.class);
    intent.putExtra("USERID", item.userId);
    intent.putExtra("USERNAME", item.nickName);
    intent.putExtra("USERICON35", item.icon35);
    adapter.activity.startActivity(intent);
  }
}
