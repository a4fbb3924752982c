package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.PageSpecialList;

/**
 * Opens the tapped row of the group-buy list; the footer row past the items opens nothing.
 */
public class GroupBuyItemClickListener implements AdapterView.OnItemClickListener {

    final PageSpecialList page;

    public GroupBuyItemClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < PageSpecialList.getGroupBuyList(page).size()) {
            SpecialNavigator.openSpecialDetail(page, (Special) PageSpecialList.getGroupBuyList(page).get(position));
        }
    }
}
