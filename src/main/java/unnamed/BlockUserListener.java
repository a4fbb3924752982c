/*
 * Click listener that passes each click to PageOtherUser.onAddFriendsClick, giving it the page
 * captured at construction.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class BlockUserListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser param;

	public BlockUserListener(PageOtherUser pageotheruser)
	{
        param = pageotheruser;
	}

	public void onClick(View view)
	{
		PageOtherUser.onAddFriendsClick(param);
	}
}
