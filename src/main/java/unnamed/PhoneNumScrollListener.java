package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.quararex.qieke.PageAddFriendsByPhoneNum;

public class PhoneNumScrollListener implements AbsListView.OnScrollListener {
    final PageAddFriendsByPhoneNum page;

    public PhoneNumScrollListener(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    /**
     * start is the first visible position. The hint shows that contact's group tag.
     */
    public void onScroll(AbsListView view, int start, int total, int index) {
        if(PageAddFriendsByPhoneNum.getContacts(this.page) != null && PageAddFriendsByPhoneNum.getContacts(this.page).size() > start) {
            PageAddFriendsByPhoneNum.getCharHint(this.page).setText(((AuthInfo) PageAddFriendsByPhoneNum.getContacts(this.page).get(start)).getSessionId());
        }
    }

    public void onScrollStateChanged(AbsListView view, int state) {
        // State 0 is idle, and the hint hides 1500 ms later. Removing the pending runnable first
        // restarts that delay instead of queuing two.
        if(state == 0) {
            PageAddFriendsByPhoneNum.getUiHandler(this.page).removeCallbacks(PageAddFriendsByPhoneNum.getHideHintTask(this.page));
            PageAddFriendsByPhoneNum.getUiHandler(this.page).postDelayed(PageAddFriendsByPhoneNum.getHideHintTask(this.page), 1500);
        }
        else if(view.getFirstVisiblePosition() != 0 && view.getLastVisiblePosition() != PageAddFriendsByPhoneNum.getContacts(this.page).size() - 1) {
            PageAddFriendsByPhoneNum.getCharHint(this.page).setVisibility(View.VISIBLE);
        }
        else {
            PageAddFriendsByPhoneNum.getCharHint(this.page).setVisibility(View.GONE);
        }
    }

}
