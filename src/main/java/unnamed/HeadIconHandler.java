/*
 * Dispatches the page's handler messages on the handler's thread. Message 1 opens dialog 0, 2
 * starts an upload and 3 starts a load through the page's HeadIconTaskManager; any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconHandler implements Handler.Callback {
    final PageUploadHeadIcon page;

    public HeadIconHandler(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            page.showDialog(0);
            break;
        case 2:
            PageUploadHeadIcon.getPhotoHelper(page).startUpload(page);
            break;
        case 3:
            PageUploadHeadIcon.getPhotoHelper(page).startLoad(page);
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
