/*
 * Posts message 4 to the feedback page handler; PoiFeedBackMessageHandler stores any code it gets
 * as the feedback type.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIFeedBack;

public class FeedBackSecondaryClickListener implements View.OnClickListener {
    final PagePOIFeedBack page;

    public FeedBackSecondaryClickListener(PagePOIFeedBack activity) {
        page = activity;
    }

    @Override
    public void onClick(View v) {
        PagePOIFeedBack.getHandler(page).sendEmptyMessage(4);
    }

}
