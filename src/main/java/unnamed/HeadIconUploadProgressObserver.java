/*
 * Receives upload progress notifications and moves the page's upload progress dialog to the
 * reported value while the dialog is showing. The data is read through String.valueOf and
 * Double.parseDouble, so both a Number 1024 and the string "1024" give 1024.0.
 */
package unnamed;

import com.quararex.qieke.PageUploadHeadIcon;

import java.util.Observable;
import java.util.Observer;

public class HeadIconUploadProgressObserver implements Observer {
    final PageUploadHeadIcon page;

    public HeadIconUploadProgressObserver(com.quararex.qieke.PageUploadHeadIcon uploadHeadIconPage) {
        page = uploadHeadIconPage;
    }

    public void update(Observable observable, Object data) {
        try {
            if (PageUploadHeadIcon.getUploadProgressDialog(page).isShowing() && data != null) {
                String position = String.valueOf(data);
                double progress = Double.parseDouble(position);
                PageUploadHeadIcon.getUploadProgressDialog(page).setCurrentSize(progress);
            }
        } catch (Exception e) {
            Logger.getInstance().error(PageUploadHeadIcon.getTag(), e);
        }
    }
}
