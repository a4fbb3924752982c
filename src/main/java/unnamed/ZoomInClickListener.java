package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageClipHeadIcon;

public class ZoomInClickListener implements View.OnClickListener {
    final PageClipHeadIcon page;

    public ZoomInClickListener(PageClipHeadIcon clipHeadIconPage) {
        page = clipHeadIconPage;
    }

    /**
     * The click is ignored while the clip view holds no image.
     */
    public void onClick(View v) {
        if (PageClipHeadIcon.getClipView(page).hasBitmap()) {
            PageClipHeadIcon.getClipView(page).zoomIn();
        }
    }
}
