package unnamed;

import android.view.View;
import com.quararex.qieke.PageAddFriendsByPhoneNum;

public class HideViewRunnable2 implements Runnable {
    final PageAddFriendsByPhoneNum page;

    public HideViewRunnable2(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    public void run() {
        // Hides the letter hint once scrolling has been idle for the delay.
        PageAddFriendsByPhoneNum.getCharHint(this.page).setVisibility(View.GONE);
    }

}
