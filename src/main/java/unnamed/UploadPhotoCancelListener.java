/*
 * Handles the cancel button on the photo upload page: in confirm mode it first drops the cached
 * compressed image, then closes the page with a cancelled result.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.quararex.qieke.PageUploadPhoto;

public class UploadPhotoCancelListener implements View.OnClickListener {
    public UploadPhotoCancelListener(PageUploadPhoto t) {
        activity = t;
    }

    final PageUploadPhoto activity;

    @Override
    public void onClick(View v) {
        if (PageUploadPhoto.isConfirmMode(activity)) {
            // This is the key PhotoCompressTask fills, so a cancelled confirmation leaves no
            // cached image behind.
            ImageRequestManager.getInstance().removeCacheEntry("INTENT_PARAM_IMGURL");
        }
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
