/*
 * The back key on the upload dialog dismisses the dialog, finishes the upload page and consumes
 * the key. Any other key returns false and is left to default handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageUploadPhoto;

public class UploadPhotoKeyListener implements DialogInterface.OnKeyListener {
    public UploadPhotoKeyListener(PageUploadPhoto t) {
        activity = t;
    }

    final PageUploadPhoto activity;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
            consumed = true;
        }
        return consumed;
    }
}
