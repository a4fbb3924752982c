/*
 * Forwards upload progress to the page's progress dialog while it is showing, and ignores null
 * data. The value is read through String.valueOf and Double.parseDouble, so an Integer 512 becomes
 * 512.0. Parse failures and other exceptions are logged under the "PageUploadPhoto" tag and
 * dropped.
 */
package unnamed;

import com.quararex.qieke.PageUploadPhoto;

import java.util.Observable;
import java.util.Observer;

public class PhotoUploadProgressObserver implements Observer {
    final PageUploadPhoto photo;

    public PhotoUploadProgressObserver(com.quararex.qieke.PageUploadPhoto uploadPhotoPage) {
        photo = uploadPhotoPage;
    }

    public void update(Observable observable, Object data) {
        try {
            if (PageUploadPhoto.getProgressDialog(photo).isShowing() && data != null) {
                String position = String.valueOf(data);
                double progress = Double.parseDouble(position);
                PageUploadPhoto.getProgressDialog(photo).setCurrentSize(progress);
            }
        } catch (Exception e) {
            Logger.getInstance().error("PageUploadPhoto", e);
        }
    }
}
