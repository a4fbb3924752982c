/*
 * Handler callback for the order page. Message 23, which the submit listener sends after checking
 * the phone number, starts the page's loader if one exists; other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageCreateOrder;

public class PageCreateOrderHandler implements Handler.Callback {
    final PageCreateOrder page;
    public PageCreateOrderHandler(PageCreateOrder page) {
        this.page = page;
    }
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 23:
			if(PageCreateOrder.getLoader(page) != null){
				PageCreateOrder.getLoader(page).startLoad(page);
			}
			break;
		}
		return false;
	}

}
