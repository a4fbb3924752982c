/*
 * Opens a user page for a tapped check-in row from the adapter's activity, passing the check-in's
 * user id and nickname as the USERID and USERNAME extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class CheckinClickListener2 implements View.OnClickListener {
  final CheckIn item;
  final CheckinListAdapter adapter;

  CheckinClickListener2(CheckinListAdapter checkinlistadapter, CheckIn checkin) {
    adapter = checkinlistadapter;
    item = checkin;
  }

  @Override
  public void onClick(View view) {
    // The current user goes to PageMe; anyone else goes to PageOtherUser, with the same extras
    // either way.
    if (item.userId == User.getCurrentUserId()) {
      Intent intent = new Intent(adapter.activity, PageMe.class);
      intent.putExtra("USERID", item.userId);
      intent.putExtra("USERNAME", item.nickName);
      adapter.activity.startActivity(intent);
    } else {
      Intent intent1 = new Intent(adapter.activity, PageOtherUser.class);
      intent1.putExtra("USERID", item.userId);
      intent1.putExtra("USERNAME", item.nickName);
      adapter.activity.startActivity(intent1);
    }
  }
}
