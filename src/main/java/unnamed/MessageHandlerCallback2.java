/*
 * Routes the page's handler messages to its progress controller. Message 1 stores the typed name
 * on the venue and starts submission, 3 starts the map image load, and 2 starts the location
 * lookup with the venue's coordinates.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddPoiForWebMap;

public class MessageHandlerCallback2 implements Handler.Callback {
    final PageAddPoiForWebMap page;

    public MessageHandlerCallback2(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Always false, so Handler goes on to its own handleMessage for every message, including
        // those handled here.
        boolean retVal = false;
        switch (msg.what) {
        case 1: // store the entered name and submit the venue
            String name = PageAddPoiForWebMap.getNameEdit(page).getText().toString();
            // Written before the submit task starts because PoiLoadTask2 reads poiName from the
            // venue.
            PageAddPoiForWebMap.getPoi(page).poiName = name;
            PageAddPoiForWebMap.getProgressController(page).startLoadingPoi(page);
            break;
        case 3: // load the static map image
            PageAddPoiForWebMap.getProgressController(page).startLoadingMap(page);
            break;
        case 2: // look up the venue's location
            PageAddPoiForWebMap.getProgressController(page).startGeocoding(page, PageAddPoiForWebMap.getPoi(page).lat, PageAddPoiForWebMap.getPoi(page).lng);
            break;
        default:
            // Unknown what codes are only logged; nothing else happens.
            Logger.getInstance().warn(PageAddPoiForWebMap.getLogTag(), "Unknown message [" + msg.what + "] sent to queue");
        }
        return retVal;
    }
}
