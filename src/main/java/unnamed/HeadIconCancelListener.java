/*
 * On a click, calls zoomIn on the page's clip view, but only when that view already holds a
 * bitmap; with no bitmap the click does nothing.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconCancelListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconCancelListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        if (PageUploadHeadIcon.getImageClipView(page).hasBitmap()) {
            PageUploadHeadIcon.getImageClipView(page).zoomIn();
        }
    }
}
