package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMayorshipList;

public class MayorshipMessageHandler implements Handler.Callback {

    final PageMayorshipList mayorshipList;

    public MayorshipMessageHandler(PageMayorshipList mayorshipList) {
        super();
        this.mayorshipList = mayorshipList;
    }

    /**
     * A forced refresh starts again from page 0. The loader ignores the start while a load is
     * running.
     */
    private void refreshList(boolean forced) {
        if (forced) {
            PageMayorshipList.setPage(mayorshipList, 0);
        }
        PageMayorshipList.getPageLoader(mayorshipList).startLoading(mayorshipList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            refreshList(true);
            break;
        // Messages 1 and 200 load the current page, while message 2 starts from page 0.
        case 1:
        case 200:
            refreshList(false);
            break;
        default:
            break;
        }
        return false;
    }
}
