/*
 * On a click, posts message 1 to the page's handler; HeadIconHandler maps it to
 * page.showDialog(0), the same as the photo button.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconAlbumButtonListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconAlbumButtonListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        PageUploadHeadIcon.getHandler(page).sendEmptyMessage(1);
    }
}
