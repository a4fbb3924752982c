package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageClipHeadIcon;

public class ClipConfirmClickListener implements View.OnClickListener {
    final PageClipHeadIcon page;

    public ClipConfirmClickListener(PageClipHeadIcon clipHeadIconPage) {
        page = clipHeadIconPage;
    }

    /**
     * Returns the clip to the caller and closes the page.
     */
    public void onClick(View v) {
        PageClipHeadIcon.saveClippedImage(page);
    }
}
