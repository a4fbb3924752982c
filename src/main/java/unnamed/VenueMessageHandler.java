/*
 * Handler callback that turns message codes into task starts on the venue page's VenueTaskManager.
 * Code 1 starts the detail task, 2 the attMall task and 3 the info task. Any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageVenue;

public class VenueMessageHandler implements Handler.Callback {
    final PageVenue pageVenue;

    public VenueMessageHandler(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 触发场所详情的网络更新
                PageVenue.getTaskManager(pageVenue).startVenueTask(pageVenue);
                break;

            case 2:
                PageVenue.getTaskManager(pageVenue).startAttMallTask(pageVenue);
                break;

            case 3:
                PageVenue.getTaskManager(pageVenue).startInfoTask(pageVenue);
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, for every message.
        return false;
    }
}
