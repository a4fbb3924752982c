/*
 * On a click, posts message 1 to the page's handler; HeadIconHandler maps it to
 * page.showDialog(0), as the album button does.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconPhotoButtonListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconPhotoButtonListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        PageUploadHeadIcon.getHandler(page).sendEmptyMessage(1);
    }
}
