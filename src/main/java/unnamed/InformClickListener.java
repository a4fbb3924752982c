/*
 * Turns a tap into message 16 on the page's handler; InformHandler answers 16 by setting the page
 * to 0 and starting the load, at once or after 3000 ms.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriendsForInform;

public class InformClickListener implements View.OnClickListener {

	final PageAddFriendsForInform inform;
	
	public InformClickListener(PageAddFriendsForInform context) {
		this.inform = context;
	}

	@Override
	public void onClick(View v) {
		// message 16: inform button clicked
		PageAddFriendsForInform.getHandler(inform).sendEmptyMessage(16);
	}
}
