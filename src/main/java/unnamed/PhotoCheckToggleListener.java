/*
 * Flips the page's share check box on each click: checked becomes unchecked and unchecked becomes
 * checked, so two clicks return it to where it started.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUploadPhoto;

public class PhotoCheckToggleListener implements View.OnClickListener {
    final PageUploadPhoto photo;

    public PhotoCheckToggleListener(com.quararex.qieke.PageUploadPhoto uploadPhotoPage) {
        photo = uploadPhotoPage;
    }

    public void onClick(View v) {
        if (PageUploadPhoto.getShareCheckBox(photo).isChecked()) {
            PageUploadPhoto.getShareCheckBox(photo).setChecked(false);
        } else {
            PageUploadPhoto.getShareCheckBox(photo).setChecked(true);
        }
    }
}
