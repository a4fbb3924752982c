/*
 * Rotates the page's bitmap by 90 through showRotatedBitmap when a bitmap is set. When getComeFrom
 * returns 1 and isUploading is false, it first logs CheckIn_rotation_photo through logClick, not
 * logEvent, and sets that flag to true. Later clicks skip the logging while it stays true.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadPhoto;

public class PhotoRotateRightListener implements View.OnClickListener {
    final PageUploadPhoto photo;

    public PhotoRotateRightListener(com.quararex.qieke.PageUploadPhoto uploadPhotoPage) {
        photo = uploadPhotoPage;
    }

    public void onClick(View v) {
        int comeFrom = PageUploadPhoto.getComeFrom(photo);
        if (comeFrom == 1 && !PageUploadPhoto.isUploading(photo)) {
            PageUploadPhoto.logClick(photo, "Button", "Click", "CheckIn_rotation_photo", 0);
            PageUploadPhoto.setUploading(photo, true);
        }
        if (PageUploadPhoto.getBitmap(photo) != null) {
            PageUploadPhoto.showRotatedBitmap(photo, PageUploadPhoto.getBitmap(photo), 90);
        }
    }
}
