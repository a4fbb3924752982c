package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageTipList;

/**
 * Handler callback of PageTipList, for the tab shown: 1 loads its current page (an empty tab
 * starts at page 0), 2 reloads it from page 0 (refresh), 200 loads its next page (the list
 * reached its end).
 */
public class ListMessageCallback implements Handler.Callback {

    final PageTipList page;

    public ListMessageCallback(PageTipList page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean recent = PageTipList.isShowingRecent(page);
        switch (msg.what) {
        case 2:
            if (recent) {
                PageTipList.setRecentPage(page, 0);
            } else {
                PageTipList.setPopularPage(page, 0);
            }
            // fall through: load it
        case 1:
        case 200:
            PageTipList.getTabState(page).load(recent);
            return true;
        }
        return false;
    }
}
