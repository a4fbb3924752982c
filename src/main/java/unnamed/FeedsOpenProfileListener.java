/*
 * Opens the profile of the feed record's author. PageMe is used when the author's userId equals
 * the current user's id, and PageOtherUser otherwise. Each receives the id, the nickname and, when
 * non-empty, the icon35 value.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageFeedsAction;
import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

public class FeedsOpenProfileListener implements android.view.View.OnClickListener {

	final PageFeedsAction action;

	public FeedsOpenProfileListener(PageFeedsAction page) {
		action = page;
	}

	public void onClick(View view) {
		if (PageFeedsAction.getDynamic(action).userId == User.getCurrentUserId()) {
			Intent intent = new Intent(action, PageMe.class);
			intent.putExtra("USERID", PageFeedsAction.getDynamic(action).userId);
			intent.putExtra("USERNAME", PageFeedsAction.getDynamic(action).nickName);
			// When icon35 is empty no USERICON35 extra is added, so the receiving screen must
			// handle its absence.
			if (!TextUtils.isEmpty(PageFeedsAction.getDynamic(action).icon35))
				intent.putExtra("USERICON35", PageFeedsAction.getDynamic(action).icon35);
			action.startActivity(intent);
		} else {
			Intent intent1 = new Intent(action, PageOtherUser.class);
			intent1.putExtra("USERID", PageFeedsAction.getDynamic(action).userId);
			intent1.putExtra("USERNAME", PageFeedsAction.getDynamic(action).nickName);
			if (!TextUtils.isEmpty(PageFeedsAction.getDynamic(action).icon35))
				intent1.putExtra("USERICON35", PageFeedsAction.getDynamic(action).icon35);
			action.startActivity(intent1);
		}
	}
}
