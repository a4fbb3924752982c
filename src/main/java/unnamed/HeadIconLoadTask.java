/*
 * Loads the user's current head icon as a Bitmap on a worker thread for PageUploadHeadIcon.
 * onPreExecute shows the page's loading dialog. doInBackground fetches the icon named by
 * getUserIcon through ImageRequestManager.loadBitmap. onPostExecute passes the bitmap and any
 * caught exception to onBitmapLoaded, and the page reference is cleared after delivery or
 * cancellation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageUploadHeadIcon;

public class HeadIconLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private Exception error;

    private PageUploadHeadIcon page;

    protected void onPreExecute() {
        if (page != null) {
            PageUploadHeadIcon.showLoadingDialog(page, this);
        }
    }

    protected Bitmap loadHeadIcon() {
        Bitmap bitmap = null;
        if (page != null) {
            try {
                ImageRequestManager requestManager = ImageRequestManager.getInstance();
                String userIcon = PageUploadHeadIcon.getUserIcon(page);
                bitmap = requestManager.loadBitmap(userIcon, true);
            } catch (Exception e) {
                // On failure the bitmap stays null, and the exception reaches onBitmapLoaded as
                // its third argument.
                error = e;
            }
        }
        return bitmap;
    }

    protected void showHeadIcon(Bitmap bitmap) {
        if (page != null) {
            PageUploadHeadIcon.onBitmapLoaded(page, bitmap, error);
            page = null;
        }
    }

    protected Bitmap doInBackground(Void... params) {
        return loadHeadIcon();
    }

    protected void onPostExecute(Bitmap bitmap) {
        showHeadIcon(bitmap);
    }

    protected void onCancelled() {
        if (page != null) {
            // Reached when HeadIconTaskManager.cancelLoad cancels this task before it finishes;
            // onBitmapLoaded is then never called.
            PageUploadHeadIcon.cancelLoading(page);
            page = null;
            super.onCancelled();
        }
    }

    public HeadIconLoadTask(PageUploadHeadIcon uploadHeadIconPage) {
        this.page = uploadHeadIconPage;
    }
}
