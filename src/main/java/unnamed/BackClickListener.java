package unnamed;

import android.app.Activity;
import android.view.View;

import com.quararex.qieke.PageAddFriendsByPhoneNum;

public class BackClickListener implements View.OnClickListener {
    final Activity page;

    public BackClickListener(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    public BackClickListener(Activity page) {
        this.page = page;
    }

    /**
     * Cancel, or skip in skip mode, closes the page.
     */
    public void onClick(View view) {
        this.page.finish();
    }
}
