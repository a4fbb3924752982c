/*
 * Bitmap callback for a notice image. The loaded bitmap is stored on the venue page for that
 * notice, then the notice view is updated and laid out again. A reset does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.Notice;

public class VenueNoticeImageCallback implements BitmapLoadCallback {
    final PageVenue pageVenue;
    final Notice notice;

    public VenueNoticeImageCallback(PageVenue pageVenue, Notice notice) {
        this.pageVenue = pageVenue;
        this.notice = notice;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        PageVenue.setNoticeBitmap(pageVenue, notice, bitmap);
        PageVenue.updateNoticeView(pageVenue);
        PageVenue.layoutNoticeView(pageVenue);
    }

    @Override
    public void onImageReset() {
    }
}
