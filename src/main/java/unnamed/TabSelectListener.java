package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageAddFriendsToContacts;

/**
 * Switches PageAddFriendsToContacts between its friends in the contacts (tab 0) and the others
 * (tab 1); a tab with no rows yet loads the list.
 */
public class TabSelectListener implements TabSelectionListener {

    final PageAddFriendsToContacts page;

    public TabSelectListener(PageAddFriendsToContacts page) {
        this.page = page;
    }

    @Override
    public void onTabSelected(int index) {
        PageAddFriendsToContacts.currentTab = index;
        PageAddFriendsToContacts.getEmptyDataLayout(page).setVisibility(View.GONE);
        if (index == 0) {
            PageAddFriendsToContacts.getRecentListView(page).setVisibility(View.VISIBLE);
            PageAddFriendsToContacts.getNearbyListView(page).setVisibility(View.GONE);
            if (PageAddFriendsToContacts.getAddedFriends(page).isEmpty()) {
                PageAddFriendsToContacts.getHandler(page).sendEmptyMessage(2);
            }
        } else {
            PageAddFriendsToContacts.getNearbyListView(page).setVisibility(View.VISIBLE);
            PageAddFriendsToContacts.getRecentListView(page).setVisibility(View.GONE);
            if (PageAddFriendsToContacts.getNotAddedFriends(page).isEmpty()) {
                PageAddFriendsToContacts.getHandler(page).sendEmptyMessage(2);
            }
        }
    }
}
