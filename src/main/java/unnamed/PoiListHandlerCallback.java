package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.PagePOIList;

/**
 * A {@link Handler.Callback} for {@link PagePOIList}: message 5 (refresh) locates again and
 * reloads; message 2 (a fix, or the end of locating) reloads the list unless it already shows the
 * place of the fix.
 */
public class PoiListHandlerCallback implements Handler.Callback {

    final PagePOIList page;

    public PoiListHandlerCallback(PagePOIList page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                page.tracker.setState(0);
                PagePOIList.startLocating(page);
                break;
            case 2:
                QKLocation shown = page.tracker.getLocation();
                if (page.tracker.getState() != 0 && shown != null && !QKLocation.isLastKnownStale()
                        && !PagePOIList.checkMovedAway(page, shown, QKLocation.copyLastKnown())) {
                    PagePOIList.setBusy(page, false);
                    PagePOIList.updateListVisibilityOf(page, false, false);
                } else {
                    page.refresh();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
