/*
 * On click, sends empty message 2 to the request-list page's handler. RequestListHandler treats 2
 * like 1 and 200 and starts a list fetch.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageRequestList;

public class FriendRequestClickListener implements View.OnClickListener {
    final PageRequestList page;

    public FriendRequestClickListener(PageRequestList page) {
        super();
        this.page = page;
    }

    public void onClick(View view) {
        PageRequestList.getHandler(this.page).sendEmptyMessage(2);
    }

}
