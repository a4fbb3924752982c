/*
 * On a click, calls rotateBitmap(-90) on the page's clip view, the opposite of the right-rotate
 * listener's 90; nothing happens while the view has no bitmap.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconRotateLeftListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconRotateLeftListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        if (PageUploadHeadIcon.getImageClipView(page).hasBitmap()) {
            PageUploadHeadIcon.getImageClipView(page).rotateBitmap(-90);
        }
    }
}
