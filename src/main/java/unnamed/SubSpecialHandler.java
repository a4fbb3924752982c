/*
 * Maps handler message 0 to a venue load through the page's SubSpecialTaskManager and ignores any
 * other code. Returning false lets the Handler's own handleMessage still run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSubSpecialList;

public class SubSpecialHandler implements Handler.Callback {
    final PageSubSpecialList page;

    public SubSpecialHandler(PageSubSpecialList venuePage) {
        page = venuePage;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            PageSubSpecialList.getTaskManager(page).startVenueTask(page);
            break;
        }
        return false;
    }
}
