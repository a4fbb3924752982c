/*
 * Drives the location wait before a POI search. what 1 posts message 0 at once, or, when the last
 * fix is stale, marks locating and calls scheduleMessage with code 0. what 0 ends locating and
 * starts the search, or shows a location failure if the fix is still stale.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOISearch;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class PoiSearchMessageHandler implements Handler.Callback {

	final PagePOISearch owner;
	
	public PoiSearchMessageHandler(PagePOISearch context) {
		this.owner = context;
	}
	
    @Override
    public boolean handleMessage(Message msg) {
    	
    	switch (msg.what) {
    	case 0:
    		if (QKLocation.isLastKnownStale()) {
    			PagePOISearch.getSearchController(owner).setLocating(false);
            	PagePOISearch.setStatusMessage(owner, owner.getString(R.string.page_poilist_location_failed));
            } else {
            	PagePOISearch.getSearchController(owner).setLocating(false);
            	
            	PagePOISearch.getSearchController(owner).start(owner);
            }
    		break;
    		
    	case 1:
    		if (QKLocation.isLastKnownStale()) {
            	PagePOISearch.getSearchController(owner).setLocating(true);
            	// The handler, code 0 and the value 10 go to scheduleMessage, and locating stays
            	// true until message 0 is handled.
            	PagePOISearch.scheduleMessage(owner, PagePOISearch.getHandler(owner), 0, 10);
            	
            	PagePOISearch.setStatusMessage(owner, null);
            } else {
            	// A fresh fix skips the wait and goes straight to message 0.
            	PagePOISearch.getHandler(owner).sendEmptyMessage(0);
            }
    		break;
    		
    	default:
    		Logger.getInstance().warn(PagePOISearch.LOG_TAG, "Unknown message [" + msg.what + "] sent to queue");
    		break;
        }
    	
        return false;
    }
}
