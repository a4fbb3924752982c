package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * A {@link Handler.Callback} for {@link PageSpecialList}: message 0 reloads the shown list from
 * its first page, 1 loads the page it is at, and 200 (the list footer) loads the next page.
 */
public class SpecialListHandlerCallback implements Handler.Callback {

    final PageSpecialList page;

    public SpecialListHandlerCallback(PageSpecialList page) {
        this.page = page;
    }

    private void load(boolean fromTop) {
        if (PageSpecialList.getListType() == PageSpecialList.LIST_TYPE_SPECIAL) {
            if (fromTop) {
                PageSpecialList.setSpecialsPage(page, 0);
            }
            PageSpecialList.getListLoader(page).startSpecials();
        } else {
            if (fromTop) {
                PageSpecialList.setGroupBuyPage(page, 0);
            }
            PageSpecialList.getListLoader(page).startGroupBuy();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                load(true);
                break;
            case 1:
            case 200:
                load(false);
                break;
            default:
                break;
        }
        return false;
    }
}
