/*
 * Turns an activity result Intent into a Bitmap on a worker thread and passes it to the page's
 * showCroppedBitmap. onPreExecute shows the page's progress view. doInBackground works out a file
 * path, loads a scaled bitmap from it, and falls back to the intent's "data" extra. onPostExecute
 * hides the progress view and hands over the bitmap, which may be null. Cancelling instead cancels
 * the page's progress dialog and clears the decode flag in HeadIconTaskManager, so another decode
 * can start.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quararex.qieke.PageUploadHeadIcon;
import com.quararex.qieke.QKApplication;

import java.io.File;

public class ImageDecodeTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * The result intent given to startDecode; it may be null, and decodeImage handles that case.
     */
    private Intent intent;

    private PageUploadHeadIcon page;

    protected void onPreExecute() {
        if (page != null) {
            PageUploadHeadIcon.getProgressView(page).setVisibility(View.VISIBLE);
        }
    }

    protected Bitmap decodeImage() {
        Bitmap bitmap = null;
        if (page != null) {
            String str;
            Uri uri = null;
            // Fall back to the saved camera URI when the result intent carries no data
            boolean original = QKApplication.getSdkVersion() < Build.VERSION_CODES.ECLAIR
                            || intent == null || intent.getData() == null;
            // Below ECLAIR the intent's data is never used, even when present. In that case the
            // URI comes from the cache entry stored under INTENT_PARAM_TEMP_IMG_URI, and stays
            // null if that entry or its string is missing.
            if (original) {
                LazyImage entry = ImageRequestManager.getInstance().getCacheEntry("INTENT_PARAM_TEMP_IMG_URI");
                if (entry != null) {
                    str = entry.getString();
                    if (str != null) {
                        uri = Uri.parse(str);
                    }
                }
            } else {
                uri = intent.getData();
            }
            try {
                // str is reused here: it now holds the photo directory, no longer the cached URI
                // string.
                str = ScreenUtil.getPhotoDirectory();
                if (uri != null) {
                    String path = uri.getPath();
                    // Any path inside the photo directory is replaced by one fixed camera file in
                    // that directory. Other URIs are resolved to a file through
                    // getFilePathFromUri, and fall back to the raw URI path when that gives null.
                    if (path.startsWith(str)) {
                        path = str + "/" + "qieke_camera.jpg";
                    } else {
                        File file = ScreenUtil.getFilePathFromUri(uri, page);
                        if (file != null) {
                            path = file.getAbsolutePath();
                        } else {
                            path = uri.getPath();
                        }
                    }
                    bitmap = BitmapUtil.loadScaledBitmap(path);
                }
                // When no URI was found or loading returned null, the bitmap is taken from the
                // intent's "data" extra, if there is one.
                if (bitmap == null) {
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            bitmap = (Bitmap) extras.getParcelable("data");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.getInstance().error(PageUploadHeadIcon.getTag(), e);
            } catch (OutOfMemoryError e) {
                Logger.getInstance().error(PageUploadHeadIcon.getTag(), e);
            }
        }
        return bitmap;
    }

    protected void showImage(Bitmap bitmap) {
        if (page != null) {
            PageUploadHeadIcon.getProgressView(page).setVisibility(View.GONE);
            // bitmap may be null here after any failure, and showCroppedBitmap receives it as it
            // is.
            PageUploadHeadIcon.showCroppedBitmap(page, bitmap);
            page = null;
        }
    }

    protected Bitmap doInBackground(Void... params) {
        return decodeImage();
    }

    protected void onPostExecute(Bitmap bitmap) {
        showImage(bitmap);
    }

    protected void onCancelled() {
        if (page != null) {
            if (PageUploadHeadIcon.getProgressDialog(page) != null) {
                PageUploadHeadIcon.getProgressDialog(page).cancel();
            }
            // Clears the manager's flag so that startDecode can launch a new task after this
            // cancel.
            PageUploadHeadIcon.getPhotoHelper(page).setDecodeRunning(false);
            page = null;
            super.onCancelled();
        }
    }

    public ImageDecodeTask(PageUploadHeadIcon uploadHeadIconPage, Intent intent) {
        page = uploadHeadIconPage;
        this.intent = intent;
    }
}
