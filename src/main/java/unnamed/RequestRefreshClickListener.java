package unnamed;

import android.view.View;

import com.quararex.qieke.PageRequestList;

/**
 * On click, sends message 100, for which RequestListHandler starts sending the selected users, but
 * only when at least one user is selected.
 */
public class RequestRefreshClickListener implements View.OnClickListener {
    final PageRequestList page;

    public RequestRefreshClickListener(PageRequestList page) {
        super();
        this.page = page;
    }

    public void onClick(View view) {
        PageRequestList.getHandler(this.page).sendEmptyMessage(100);
    }

}
