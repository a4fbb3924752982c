/*
 * Handler callback for the photo page. Message 1 turns the uploading indicator off through
 * showUploading(false), and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePhotoTranslucent;

public class PagePhotoHandlerCallback implements Handler.Callback {

    final PagePhotoTranslucent page;

    public PagePhotoHandlerCallback(PagePhotoTranslucent page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {

        boolean success = false;

        switch (msg.what) {

            case 1:

                PagePhotoTranslucent.showUploading(page, false);

                break;

        }

        // Always false, so the Handler still passes the message on to its own handleMessage.
        return success;
    }

}
