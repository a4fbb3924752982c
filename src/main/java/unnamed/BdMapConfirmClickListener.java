/*
 * Confirm button for the map page: stores the overlay's updated POI on the page and posts message
 * 1 to the page handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIFeedBackBDMap;
import com.quararex.qieke.basetype.POI;

public class BdMapConfirmClickListener implements View.OnClickListener {
    final PagePOIFeedBackBDMap page;

    public BdMapConfirmClickListener(PagePOIFeedBackBDMap poifeedbackbdmap) {
        page = poifeedbackbdmap;
    }

    @Override
    public void onClick(View v) {
        POI feedbackPOI = PagePOIFeedBackBDMap.getPoiOverlay(page).updateSpan();

        // On null the page keeps its earlier POI, and message 1 is sent either way.
        if (feedbackPOI != null) {
            PagePOIFeedBackBDMap.setPoi(page, feedbackPOI);
        }

        // start the upload
        PagePOIFeedBackBDMap.getHandler(page).sendEmptyMessage(1);
    }

}
