/*
 * Starts in-mall searches from handler messages. what 0 starts the search controller with the mall
 * id in arg1, what 1 is reposted as message 0, and other codes are logged as unknown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOISearchInMall;

public class PoiSearchInMallMessageHandler implements Handler.Callback {
	
	final PagePOISearchInMall owner;
	
	public PoiSearchInMallMessageHandler(PagePOISearchInMall context) {
		this.owner = context;
	}
	
    @Override
    public boolean handleMessage(Message msg) {
    	
    	switch (msg.what) {
    	case 0:
    		
    		int mallId = msg.arg1;
    		// The controller ignores this while a search is already running.
    		PagePOISearchInMall.getSearchController(owner).start(owner,mallId);	
    		break;
    		
    	case 1:
    		// Message 1 is re-posted as message 0 with getVenueId in arg1, so both codes start a
    		// search the same way.
    		PagePOISearchInMall.getHandler(owner).sendMessage(PagePOISearchInMall.getHandler(owner).obtainMessage(0,
    				PagePOISearchInMall.getVenueId(owner),0));    		
    		break;
    		
    	default:
    		Logger.getInstance().warn(PagePOISearchInMall.TAG, "Unknown message [" + msg.what + "] sent to queue");
    		break;
        }
    	
        // False lets the Handler's own handleMessage also see the message.
        return false;
    }
}
