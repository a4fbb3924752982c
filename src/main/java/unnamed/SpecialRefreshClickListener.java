package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendSpecial;

/**
 * OnClickListener for refresh button click.
 * 
 * 
 */
public class SpecialRefreshClickListener implements View.OnClickListener {

    final PageFriendSpecial page;
    
    public SpecialRefreshClickListener(PageFriendSpecial page) {
        this.page = page;
    }

    /**
     * Queues the reload rather than running it here, and the handler runs it on its looper.
     */
    @Override
    public void onClick(View v) {
        // 2 asks the handler for a full reload of the specials
        PageFriendSpecial.getHandler(page).sendEmptyMessage(2);
    }
}
