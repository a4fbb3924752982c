/*
 * On click, sends empty message 2 to the request-list page's handler, and RequestListHandler
 * answers it by starting a list fetch.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageRequestList;

public class RequestAcceptClickListener implements View.OnClickListener {
    final PageRequestList page;

    public RequestAcceptClickListener(PageRequestList page) {
        super();
        this.page = page;
    }

    public void onClick(View view) {
        PageRequestList.getHandler(this.page).sendEmptyMessage(2);
    }

}
