/*
 * Handles the submit click in two modes. In confirm mode it starts a PhotoCompressTask when the
 * page has a bitmap, and finishes the page when it has none. Otherwise it hands the page to its
 * uploader's start method.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadPhoto;

public class PhotoSubmitListener implements View.OnClickListener {
    final PageUploadPhoto photo;

    public PhotoSubmitListener(com.quararex.qieke.PageUploadPhoto uploadPhotoPage) {
        photo = uploadPhotoPage;
    }

    public void onClick(View v) {
        if (PageUploadPhoto.isConfirmMode(photo)) {
            if (PageUploadPhoto.getBitmap(photo) != null) {
                new PhotoCompressTask(photo).execute();
            } else {
                photo.finish();
            }
        } else {
            PageUploadPhoto.getUploader(photo).start(photo);
        }
    }
}
