/*
 * On click, starts PageOtherUser for the first entry of the dynamic list page's user list, putting
 * its userId, nickName and icon into the intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;
import com.quararex.qieke.PageOtherUser;

public class OpenFirstUserClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public OpenFirstUserClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		int count = PageFriendsDynamicList.getUserList(this.dynamicList).size();
		// The list is fetched twice, once for its size and once for the entry; a null entry skips
		// the launch.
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
