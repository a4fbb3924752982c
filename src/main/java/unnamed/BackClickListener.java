package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriendsByPhoneNum;

public class BackClickListener implements View.OnClickListener {
    final PageAddFriendsByPhoneNum page;

    public BackClickListener(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    /**
     * Cancel, or skip in skip mode, closes the page.
     */
    public void onClick(View view) {
        this.page.finish();
    }
}
