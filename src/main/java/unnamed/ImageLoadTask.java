package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Fetches one image in the background through ImageRequestManager, which keeps it in the cache,
 * so a later screen finds it there (PageMainTabGroup shows the full screen ad only once cached).
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... params) {
        return ImageRequestManager.getInstance().loadBitmap(params[0], true);
    }
}
