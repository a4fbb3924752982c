/*
 * On a click, calls zoomOut on the page's clip view when it holds a bitmap; with no bitmap loaded
 * the click does nothing.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconResetListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconResetListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        if (PageUploadHeadIcon.getImageClipView(page).hasBitmap()) {
            PageUploadHeadIcon.getImageClipView(page).zoomOut();
        }
    }
}
