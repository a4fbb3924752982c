/*
 * Click listener that forwards each click of its view to PageOtherUser.openCheckInList, using the
 * page stored at construction.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class SendMessageListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;

    public SendMessageListener(PageOtherUser page)
    {
        this.page = page;
    }

    public void onClick(View v)
    {
        PageOtherUser.openCheckInList(page);
    }
}
