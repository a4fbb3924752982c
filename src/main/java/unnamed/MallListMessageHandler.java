package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMallList;

/**
 * Message 0 (first load or refresh) and 200 (auto-load from the list) both load the next page.
 */
public class MallListMessageHandler implements Handler.Callback {
    final PageMallList page;

    public MallListMessageHandler(PageMallList page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 200:
                PageMallList.getPageLoader(page).loadPage(page);
                break;
            default:
                break;
        }
        return false;
    }
}
