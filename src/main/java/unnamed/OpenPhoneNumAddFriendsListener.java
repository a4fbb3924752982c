/*
 * Click listener that starts the phone-number search page with an explicit Intent, using the
 * add-friends page as the Context; no extras are passed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.PageAddFriendsByPhoneNum;

/**
 *
 * @描述：打开电话查找好友页面的监听类
 */
public class OpenPhoneNumAddFriendsListener implements View.OnClickListener {
	final PageAddFriends page;

	public OpenPhoneNumAddFriendsListener(PageAddFriends page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		final Intent addFriendsByPhoneIntent = new Intent(this.page, PageAddFriendsByPhoneNum.class);
		this.page.startActivity(addFriendsByPhoneIntent);
	}
}
