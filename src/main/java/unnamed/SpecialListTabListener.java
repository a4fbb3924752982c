package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * Switches a {@link PageSpecialList} between its specials tab (0) and its group-buy tab (1); a
 * tab with no rows yet starts loading.
 */
public class SpecialListTabListener implements TabSelectionListener {

    final PageSpecialList page;

    public SpecialListTabListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onTabSelected(int index) {
        PageSpecialList.getEmptyDataView(page).setVisibility(View.GONE);
        if (index == 0) {
            PageSpecialList.setListType(PageSpecialList.LIST_TYPE_SPECIAL);
            PageSpecialList.getSpecialsListView(page).setVisibility(View.VISIBLE);
            PageSpecialList.getGroupBuyListView(page).setVisibility(View.GONE);
            if (PageSpecialList.getSpecialsList(page).isEmpty()) {
                PageSpecialList.getHandler(page).sendEmptyMessage(1);
            }
        } else {
            PageSpecialList.setListType(PageSpecialList.LIST_TYPE_GROUP_BUY);
            PageSpecialList.getGroupBuyListView(page).setVisibility(View.VISIBLE);
            PageSpecialList.getSpecialsListView(page).setVisibility(View.GONE);
            if (PageSpecialList.getGroupBuyList(page).isEmpty()) {
                PageSpecialList.getHandler(page).sendEmptyMessage(1);
            }
        }
    }
}
