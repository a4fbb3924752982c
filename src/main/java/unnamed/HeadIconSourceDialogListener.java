/*
 * Handles a choice in a dialog: item 0 opens the camera and any other index opens the gallery. In
 * both cases setShowingImage(page, false) is called first, before either app is opened.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconSourceDialogListener implements DialogInterface.OnClickListener {
    final PageUploadHeadIcon page;

    public HeadIconSourceDialogListener(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void onClick(DialogInterface dialog, int which) {
        PageUploadHeadIcon.setShowingImage(page, false);
        if (which == 0) {
            PageUploadHeadIcon.openCamera(page);
        } else {
            PageUploadHeadIcon.openGallery(page);
        }
    }
}
