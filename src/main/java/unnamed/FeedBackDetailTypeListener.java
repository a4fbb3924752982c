/*
 * Handles a pick in a last-level category dialog. The row from getLastCategoryRow and the clicked
 * index select the type name and id. The name and matching icon are shown on the page, and the id
 * is kept as the last type id.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailTypeListener implements DialogInterface.OnClickListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailTypeListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PagePOIFeedBackDetail.setTypeName(page, PagePOIFeedBackDetail
                .getSubCategoryNames(page)[PagePOIFeedBackDetail.getLastCategoryRow(page)][which]);
        PagePOIFeedBackDetail.getTypeText(page).setText(
                PagePOIFeedBackDetail.getTypeName(page));
        // set POI image
        final Bitmap imageBitmap = ImageRequestManager.getInstance()
                .loadLocalBitmap(
                        page,
                        PoiUtils.iconNameForPoiTypeId(PagePOIFeedBackDetail
                                .getSelectedTypeId(page)));
        // A missing bitmap falls back to the page's default type icon.
        if (imageBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(imageBitmap);
            PagePOIFeedBackDetail.getTypeIcon(page).setImageDrawable(bitmapDrawable);
        } else {
            PagePOIFeedBackDetail.getTypeIcon(page).setImageDrawable(
                    PagePOIFeedBackDetail.getDefaultTypeIcon(page));
        }

        PagePOIFeedBackDetail.setTypeSelected(page, true);
        // The stored id is what the submit listener sends as lastTypeId, unlike the -1 left by a
        // final second-level pick.
        PagePOIFeedBackDetail.setLastTypeId(page, PagePOIFeedBackDetail
                .getSubCategoryIds(page)[PagePOIFeedBackDetail.getLastCategoryRow(page)][which]);
        dialog.dismiss();// 必须关闭dialog
    }
}
