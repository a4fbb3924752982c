package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * Posted by PageTipDetail when the image cache reports a change: shows the tip's photo once the
 * cache holds it.
 */
public class DetailUpdateRunnable implements Runnable {

    final PageTipDetail detail;

    public DetailUpdateRunnable(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        if (tip == null || TextUtils.isEmpty(tip.photoUrl)) {
            return;
        }
        LazyImage image = ImageRequestManager.getInstance().getCacheEntry(tip.photoUrl);
        if (image != null && image.getBitmap() != null) {
            PageTipDetail.getPhotoView(detail).setImageDrawable(new BitmapDrawable(image.getBitmap()));
        }
    }
}
