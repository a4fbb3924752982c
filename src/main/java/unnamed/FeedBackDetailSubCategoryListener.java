/*
 * Handles a pick in the second-level category dialog. The chosen sub-category id is looked up
 * among the last-level categories. When found, the dialog reopens one level deeper with that
 * level's items. Otherwise the pick is final, and the type name, text and icon are set on the
 * page.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailSubCategoryListener implements DialogInterface.OnClickListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailSubCategoryListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is stored first, so the icon lookup below, which reads getSubCategoryIndex, uses
        // this same which.
        PagePOIFeedBackDetail.setSubCategoryIndex(page, which);
        int value = PagePOIFeedBackDetail.getSubCategoryIds(page)[PagePOIFeedBackDetail
                .getCategoryIndex(page)][which];
        int location = PagePOIFeedBackDetail.findLastCategoryIndex(page, value);
        // A result of -1 from findLastCategoryIndex means the sub-category has no deeper level.
        // For example, location 2 opens dialog 12.
        if (location != -1) {
            PagePOIFeedBackDetail.setDialogItems(page, PagePOIFeedBackDetail
                    .getLastCategoryItems(page)[location]);
            PagePOIFeedBackDetail.setParentTypeId(page, value);
            dialog.dismiss();
            // dialogs of the last category level use ids from 10 upwards
            PagePOIFeedBackDetail.openDialog(page, location + 10);
        } else {
            String poiTypeName = PagePOIFeedBackDetail
                    .getSubCategoryNames(page)[PagePOIFeedBackDetail.getCategoryIndex(page)][which];

            PagePOIFeedBackDetail.setTypeName(page, poiTypeName);
            PagePOIFeedBackDetail.getTypeText(page).setText(
                    PagePOIFeedBackDetail.getTypeName(page));

            // set POI image
            final Bitmap imageBitmap = ImageRequestManager.getInstance()
                    .loadLocalBitmap(
                            page,
                            PoiUtils
                                    .iconNameForPoiTypeId(PagePOIFeedBackDetail.getSubCategoryIds(page)[PagePOIFeedBackDetail
                                            .getCategoryIndex(page)][PagePOIFeedBackDetail.getSubCategoryIndex(page)]));
            // If no bundled bitmap exists for the type id, the page's default type icon is shown
            // instead.
            if (imageBitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(imageBitmap);
                PagePOIFeedBackDetail.getTypeIcon(page).setImageDrawable(bitmapDrawable);
            } else {
                PagePOIFeedBackDetail.getTypeIcon(page).setImageDrawable(
                        PagePOIFeedBackDetail.getDefaultTypeIcon(page));
            }
            PagePOIFeedBackDetail.setTypeSelected(page, true);
            // -1 records that no last-level type applies; the submit listener sends it as 0.
            PagePOIFeedBackDetail.setLastTypeId(page, -1);
            dialog.dismiss();
        }

    }
}
