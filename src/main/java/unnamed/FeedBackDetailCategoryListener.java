/*
 * First-level category pick: stores the clicked index, loads that category's sub-category items
 * into the dialog list, and reopens the dialog under the same index.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailCategoryListener implements DialogInterface.OnClickListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailCategoryListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PagePOIFeedBackDetail.setCategoryIndex(page, which);
        // Items are set before openDialog is called, and the index read back here equals which.
        PagePOIFeedBackDetail.setDialogItems(page, PagePOIFeedBackDetail
                .getSubCategoryItems(page)[PagePOIFeedBackDetail.getCategoryIndex(page)]);
        dialog.dismiss();
        PagePOIFeedBackDetail.openDialog(page, which);
    }
}
