/*
 * Back-key handler for a detail-page dialog. It dismisses the dialog, marks the page as returning
 * from the last category level, and reopens the sub-category dialog for the current category
 * index.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailBackKeyListener implements DialogInterface.OnKeyListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailBackKeyListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            // FeedBackDetailKeyListener reads this flag to skip its own reopen once, then clears
            // it.
            PagePOIFeedBackDetail.setReturningFromLastCategory(page, true);
            PagePOIFeedBackDetail.setDialogItems(page, PagePOIFeedBackDetail
                    .getSubCategoryItems(page)[PagePOIFeedBackDetail.getCategoryIndex(page)]);
            PagePOIFeedBackDetail.openDialog(page, PagePOIFeedBackDetail.getCategoryIndex(page));
            Logger.getInstance().debug("dialog", "back to show second dialog");
            return true;
        }
        // Other keys return false and keep their default handling.
        return false;
    }
}
