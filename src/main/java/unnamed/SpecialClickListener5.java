/*
 * Click handler bound to one Special, fixed at construction, that opens its detail from the feeds
 * page through SpecialNavigator.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.basetype.Special;

/**
 * OnClickListener for Special clicks.
 * 
 *
 */
public class SpecialClickListener5 implements View.OnClickListener {

    final PageFeedsCheckIn page;
    final Special special;

    public SpecialClickListener5(PageFeedsCheckIn page, Special special) {
        this.page=page;
        this.special=special;
    }

    @Override
    public void onClick(View v) {
        SpecialNavigator.openSpecialDetail(page, special);
    }
}
