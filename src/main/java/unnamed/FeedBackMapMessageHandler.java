/*
 * Routes handler messages for the map feedback page: what 1 starts the page's refresh controller,
 * and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIFeedBackMap;

public class FeedBackMapMessageHandler implements Handler.Callback {
	
	final PagePOIFeedBackMap owner;
	
	public FeedBackMapMessageHandler(PagePOIFeedBackMap context) {
		this.owner = context;
	}
	
    @Override
    public boolean handleMessage(Message msg) {
    	switch (msg.what) {
        case 1:
        	PagePOIFeedBackMap.getRefreshController(owner).start(owner);
        	break;
        default:
        	break;
        }
        // False lets the Handler's own handleMessage run as well.
        return false;
    }
}
