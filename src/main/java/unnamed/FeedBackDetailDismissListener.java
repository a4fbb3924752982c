/*
 * Click handler that reopens the detail page's dialog with id -100, the same id
 * FeedBackDetailKeyListener uses after a back press.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailDismissListener implements View.OnClickListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailDismissListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public void onClick(View v) {
        PagePOIFeedBackDetail.openDialog(page, -100);
    }
}
