/*
 * Confirm button for the map page: stores the overlay's updated POI on the page, then posts
 * message 1 to the page handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIFeedBackMap;
import com.quararex.qieke.basetype.POI;

public class PoiMapConfirmClickListener implements View.OnClickListener {
    final PagePOIFeedBackMap page;

    public PoiMapConfirmClickListener(PagePOIFeedBackMap poifeedbackmap) {
        page = poifeedbackmap;
    }

    @Override
    public void onClick(View v) {
        final POI feedbackPOI = PagePOIFeedBackMap.getOverlay(page).updateSpan();
        // A null POI leaves the page's earlier one in place, and the message is sent either way.
        if (feedbackPOI != null) {
            PagePOIFeedBackMap.setPoi(page, feedbackPOI);
        }

        // start the upload
        PagePOIFeedBackMap.getHandler(page).sendEmptyMessage(1);
    }
}
