/*
 * On a click, posts message 2 to the page's handler; HeadIconHandler maps it to
 * HeadIconTaskManager.startUpload for the page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconRemoveListener implements View.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconRemoveListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(View v) {
        PageUploadHeadIcon.getHandler(page).sendEmptyMessage(2);
    }
}
