/*
 * Back-key handler that dismisses the dialog and reopens dialog -100. It skips that step when the
 * page flag shows FeedBackDetailBackKeyListener has just handled a back press.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailKeyListener implements DialogInterface.OnKeyListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailKeyListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!PagePOIFeedBackDetail
                    .isReturningFromLastCategory(page)) {
                dialog.dismiss();
                PagePOIFeedBackDetail.openDialog(page, -100);
                Logger.getInstance().debug("dialog", "back to show first dialog");
            }

            // The flag is cleared on every back event, so the skip covers one event only, and the
            // back key is always consumed.
            PagePOIFeedBackDetail.setReturningFromLastCategory(page, false);
            return true;
        }
        return false;
    }
}
