package unnamed;

import android.graphics.Bitmap;

import com.quararex.uvanmobile.PageAction;

/**
 * Puts the action's picture into PageAction once it has loaded.
 */
public class ActionImageCallback implements BitmapLoadCallback {

    final PageAction page;

    public ActionImageCallback(PageAction page) {
        this.page = page;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageKey) {
        if (bitmap != null) {
            PageAction.getActionImage(page).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {
    }
}
