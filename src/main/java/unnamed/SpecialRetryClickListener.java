package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendSpecial;

/**
 * OnClickListener for retry button clicks.
 * 
 * 
 */
public class SpecialRetryClickListener implements View.OnClickListener {

    final PageFriendSpecial page;
    
    public SpecialRetryClickListener(PageFriendSpecial page) {
        this.page = page;
    }

    /**
     * Retry sends the same message as refresh, so both perform the same reset and reload.
     */
    @Override
    public void onClick(View v) {
        // 2 asks the handler for a full reload of the specials
        PageFriendSpecial.getHandler(page).sendEmptyMessage(2);
    }
}
