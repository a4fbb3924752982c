package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageClipHeadIcon;

public class RotateRightClickListener implements View.OnClickListener {
    final PageClipHeadIcon page;

    public RotateRightClickListener(PageClipHeadIcon clipHeadIconPage) {
        page = clipHeadIconPage;
    }

    /**
     * Turns by 90 only when an image is loaded; otherwise the click is ignored.
     */
    public void onClick(View v) {
        if (PageClipHeadIcon.getClipView(page).hasBitmap()) {
            PageClipHeadIcon.getClipView(page).rotateBitmap(90);
        }
    }
}
