/*
 * Turns list messages into loads through the refresh controller. what 0 resets paging to page 0
 * and loads, what 200 loads without touching the page, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIListInMall;

public class PoiListInMallMessageHandler implements Handler.Callback {
	
	final PagePOIListInMall owner;
	
	public PoiListInMallMessageHandler(PagePOIListInMall context) {
		this.owner = context;
	}
	
    private void updateList(boolean refresh) {
    	
    	if (refresh) {
    		// page 0 makes the next load a refresh
    		PagePOIListInMall.setPage(owner, (byte) 0);
    	}
		
		// Does nothing while the controller is already running.
		PagePOIListInMall.getRefreshController(owner).start(owner);
	}
    
    @Override
    public boolean handleMessage(Message msg) {
    	switch (msg.what) {

    	case 0:
    		updateList(true);
    		break;
    		
    	case 200:
    		updateList(false);
    		break;
    		
    	default:
    		break;
    	}
    	
        return false;
    }
}
