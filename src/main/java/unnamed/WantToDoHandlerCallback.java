package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageWantToDo;

/**
 * Handler callback of PageWantToDo: 2 reloads the current tab's list from page 0.
 */
public class WantToDoHandlerCallback implements Handler.Callback {

    final PageWantToDo page;

    public WantToDoHandlerCallback(PageWantToDo page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            int tab = PageWantToDo.currentTab;
            if (tab == 0) {
                PageWantToDo.setRecentPage(0);
            } else {
                PageWantToDo.setNearbyPage(0);
            }
            PageWantToDo.getRefreshHelper(page).load(tab);
            return true;
        }
        return false;
    }
}
