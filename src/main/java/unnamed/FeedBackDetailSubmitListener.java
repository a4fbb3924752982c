/*
 * Validates the detail form on submit and, when every check passes, copies it into the page's POI
 * data and sends message 1 to the page handler. Checks run in a fixed order (name, category,
 * address), and the first failure shows one hint dialog and stops. Fields that pass are written as
 * each check succeeds, so a later failure leaves them already updated in the POI data.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PagePOIFeedBackDetail;
import com.quararex.uvanmobile.R;

public class FeedBackDetailSubmitListener implements View.OnClickListener {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailSubmitListener(PagePOIFeedBackDetail poifeedbackdetail) {
        page = poifeedbackdetail;
    }

    @Override
    public void onClick(View v) {
        final String poiName = PagePOIFeedBackDetail.getNameEdit(page).getText().toString();
        int length = poiName.length();
        // Lengths are taken from the raw text without trimming, and a name must have 1 to 20
        // chars.
        if (length == 0) {
            final AlertDialogHelper helper = new AlertDialogHelper(page,
                    R.string.common_hint, R.string.flag_poi_name_required,
                    false);
            helper.show2();

        } else if (length > 20) {
            final AlertDialogHelper helper = new AlertDialogHelper(page,
                    R.string.common_hint, R.string.page_add_poi_name_too_long,
                    false);
            helper.show2();
        } else {
            PagePOIFeedBackDetail.getPoiData(page).poiName = poiName;

            // check the POI category
            if (PagePOIFeedBackDetail.getCategoryIndex(page) == -1 || PagePOIFeedBackDetail.getSubCategoryIndex(page) == -1) {
                final AlertDialogHelper helper = new AlertDialogHelper(page,
                        R.string.common_hint,
                        R.string.page_add_poi_category_required, false);
                helper.show2();
            } else {
                PagePOIFeedBackDetail.getPoiData(page).typeId = PagePOIFeedBackDetail.getCategoryIds(page)[PagePOIFeedBackDetail
                        .getCategoryIndex(page)];
                PagePOIFeedBackDetail.getPoiData(page).subTypeId = PagePOIFeedBackDetail.getSubCategoryIds(page)[PagePOIFeedBackDetail
                        .getCategoryIndex(page)][PagePOIFeedBackDetail.getSubCategoryIndex(page)];
                // A last type id of -1 is sent as 0, and any other id, such as 37, is sent
                // unchanged.
                PagePOIFeedBackDetail.getPoiData(page).lastTypeId = PagePOIFeedBackDetail
                        .getLastTypeId(page) == -1 ? 0 : PagePOIFeedBackDetail
                        .getLastTypeId(page);

                // check the address
                int add_len = PagePOIFeedBackDetail.getAddressEdit(page).getText().toString()
                        .length();

                if (add_len == 0) {
                    final AlertDialogHelper h = new AlertDialogHelper(page,
                            R.string.common_hint,
                            R.string.page_add_poi_address_required, false);
                    h.show2();
                } else if (add_len < 3 || add_len > 50) {
                    final AlertDialogHelper h = new AlertDialogHelper(page,
                            R.string.common_hint,
                            R.string.page_add_poi_address_length_invalid,
                            false);
                    h.show2();
                } else {
                    PagePOIFeedBackDetail.getPoiData(page).address = PagePOIFeedBackDetail
                            .getAddressEdit(page).getText().toString();

                    // the telephone number is optional
                    final String telphone = PagePOIFeedBackDetail.getTelEdit(page)
                            .getText().toString();
                    // An empty telephone leaves any earlier tel value in the POI data as it was.
                    if (!TextUtils.isEmpty(telphone)) {
                        PagePOIFeedBackDetail.getPoiData(page).tel = telphone;
                    }
                    // Message 1 is the code FeedBackDetailMessageHandler answers by starting the
                    // upload.
                    PagePOIFeedBackDetail.getHandler(page).sendEmptyMessage(1);
                }
            }
        }
    }

}
