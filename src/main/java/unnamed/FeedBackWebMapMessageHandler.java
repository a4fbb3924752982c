/*
 * Dispatches web map page messages: what 1 refreshes the map, what 2 starts the refresh
 * controller's load, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapMessageHandler implements Handler.Callback {
	
	final PagePOIFeedBackWebMap owner;
	
	public FeedBackWebMapMessageHandler(PagePOIFeedBackWebMap context) {
		this.owner = context;
	}
	
    @Override
    public boolean handleMessage(Message msg) {
    	switch (msg.what) {
        case 1:
        	PagePOIFeedBackWebMap.refreshMap(owner);
        	break;
        	
        case 2:
        	PagePOIFeedBackWebMap.getRefreshController(owner).start(owner);
        	break;
        default:
        	break;
        }
        // Returning false also passes each message to the Handler's own handleMessage.
        return false;
    }
}
