/*
 * On click, opens the profile page of the first user in the dynamic list page's user list, passing
 * that user's ID, nickname and icon as the USERID, USERNAME and USERICON35 extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;
import com.quararex.qieke.PageOtherUser;

public class OpenFirstUserAltClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public OpenFirstUserAltClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		int count = PageFriendsDynamicList.getUserList(this.dynamicList).size();
		// An empty list, or a null first entry, makes the click do nothing.
		if (count > 0) {
			UserInfo user = (UserInfo) PageFriendsDynamicList.getUserList(
					this.dynamicList).get(0);
			if (user != null) {
				PageFriendsDynamicList activity = this.dynamicList;
				Intent intent = new Intent(this.dynamicList, PageOtherUser.class);
				intent.putExtra("USERID", user.userId);
				intent.putExtra("USERNAME", user.nickName);
				intent.putExtra("USERICON35", user.icon);
				activity.startActivity(intent);
			}
		}
	}
}
