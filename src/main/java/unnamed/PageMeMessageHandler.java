/*
 * Handler callback for PageMe. What 1 starts the user-info load and what 2 starts an icon load for
 * the URL in obj, both through the page's task controller.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMe;

public class PageMeMessageHandler implements Handler.Callback {
    final PageMe page;
    public PageMeMessageHandler(PageMe page) {
	this.page = page;
    }
    @Override
    public boolean handleMessage(Message paramMessage) {
	switch(paramMessage.what) {
	case 1:
	    PageMe.getTaskController(page).startUserInfoLoad(page);
	    break;
	case 2:
	    Object obj = paramMessage.obj;
	    // A null obj skips the icon load, and a non-null obj must be a String for the cast. Every
	    // code returns false.
	    if (obj != null) {
		String url = (String) obj;
		PageMe.getTaskController(page).startIconLoad(page, url);
	    }
	    break;
	default:
	    break;
	}
	return false;
    }
}
