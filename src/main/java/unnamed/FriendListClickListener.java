/*
 * Click listener that calls PageOtherUser.openPhotoList with the page and the list given at
 * construction whenever its view is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

import java.util.ArrayList;

public class FriendListClickListener
    implements android.view.View.OnClickListener
{
	final PageOtherUser page;
	final ArrayList list;
    final int index;

    public FriendListClickListener(PageOtherUser page, ArrayList list, int index)
	{
        this.page = page;
        this.list = list;
        this.index = index;
	}

	public void onClick(View v)
	{
		PageOtherUser.openPhotoList(page, list);
	}
}
