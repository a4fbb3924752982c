/*
 * Opens a user's profile from a tip's avatar: PageMe when the tip's author is the current user,
 * PageOtherUser otherwise.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.basetype.User;

class TipUserClickListener implements View.OnClickListener {

	final Tip tip;
	final TipListAdapter adapter;

	TipUserClickListener(TipListAdapter adapter, Tip tip) {
		this.adapter = adapter;
		this.tip = tip;
	}

	@Override
	public void onClick(View v) {
		// Both branches pass the same three extras, the user id, the nickname and the icon35 URL;
		// only the target activity differs.
		if (tip.userId == User.getCurrentUserId()) {
			Intent intent = new Intent(adapter.activity, PageMe.class);
			intent.putExtra("USERID", tip.userId);
			intent.putExtra("USERNAME", tip.nickName);
			intent.putExtra("USERICON35", tip.icon35);
			adapter.activity.startActivity(intent);
		} else {
			Intent intent = new Intent(adapter.activity, PageOtherUser.class);
			intent.putExtra("USERID", tip.userId);
			intent.putExtra("USERNAME", tip.nickName);
			intent.putExtra("USERICON35", tip.icon35);
			adapter.activity.startActivity(intent);
		}
	}

}
