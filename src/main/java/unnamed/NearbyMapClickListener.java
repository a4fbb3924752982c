package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.PageSpecialList;

/**
 * Shows the specials of the list on screen on the specials map.
 */
public class NearbyMapClickListener implements View.OnClickListener {

    final PageSpecialList page;

    public NearbyMapClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (PageSpecialList.getListType() == PageSpecialList.LIST_TYPE_SPECIAL) {
            MapLauncher.openMap(page, QKLocation.copyLastKnown(), PageSpecialList.getSpecialsList(page), 2);
        } else {
            MapLauncher.openMap(page, QKLocation.copyLastKnown(), PageSpecialList.getGroupBuyList(page), 2);
        }
    }
}
