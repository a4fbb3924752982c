package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageClipHeadIcon;

public class ClipCancelClickListener implements View.OnClickListener {
    final PageClipHeadIcon page;

    public ClipCancelClickListener(PageClipHeadIcon clipHeadIconPage) {
        page = clipHeadIconPage;
    }

    /**
     * Closes the page without a result.
     */
    public void onClick(View v) {
        page.finish();
    }
}
