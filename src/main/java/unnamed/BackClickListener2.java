/*
 * Click listener that forwards every click on its view to PageOtherUser.openSendMessage with the
 * page it was given.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class BackClickListener2 implements View.OnClickListener {
	final PageOtherUser param;

    public BackClickListener2(PageOtherUser pageotheruser)
	{
        param = pageotheruser;
	}

    public void onClick(View view)
	{
		PageOtherUser.openSendMessage(param);
	}
}
