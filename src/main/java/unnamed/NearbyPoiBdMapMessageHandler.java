package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageNearbyPOIBDMap;

/**
 * A {@link Handler.Callback} for {@link PageNearbyPOIBDMap}.
 */
public class NearbyPoiBdMapMessageHandler implements Handler.Callback {

    final PageNearbyPOIBDMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIBDMap}.
     *
     * @param page the registering {@link PageNearbyPOIBDMap}
     */
    public NearbyPoiBdMapMessageHandler(PageNearbyPOIBDMap page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled, and anything else is ignored without logging. Returning false
        // leaves the message to the Handler's own handleMessage.
        switch (msg.what) {
            case 1:
                // start loading the nearby items
                PageNearbyPOIBDMap.getTaskManager(page).startLoad(page);
                break;
            default:
                break;
        }
        return false;
    }

}
