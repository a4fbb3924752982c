/*
 * Handler callback for the POI event list page. Code 0 starts a load, and codes 1 and 2 log click
 * events through logEvent and logEvent2. Other codes are ignored. Always returning false lets the
 * Handler's own handleMessage also see each message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePoiEventList;

public class PoiEventHandlerCallback implements Handler.Callback {

    final PagePoiEventList page;

    public PoiEventHandlerCallback(PagePoiEventList page) {

        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {

        boolean success = false;

        switch (msg.what) {
            // Sent by both EmptyViewRetryListener and TitleBarRefreshListener.
            case 0:

                PagePoiEventList.startLoad(page);

                break;
            case 1:
                PagePoiEventList.logEvent(page, "Button", "Click", "Page_Poi_Events_List", 0);

                break;
            case 2:
                PagePoiEventList.logEvent2(page, "Button", "Click", "Page_Poi_Events_List_Order", 0);

                break;
        }

        return success;
    }

}
