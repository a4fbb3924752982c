/*
 * Compresses the upload page's bitmap in the background and caches the bytes under a fixed key,
 * then closes the page with an OK result. onPreExecute shows dialog 1 and compressPhoto runs off
 * the UI thread. finishWithResult then removes that dialog, returns the share checkbox state and
 * finishes the page. The activity field is set to null after finishing or cancelling, so any later
 * callback does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageUploadPhoto;

public class PhotoCompressTask extends AsyncTask {


    public PhotoCompressTask(PageUploadPhoto page) {
        activity = page;
    }

    private PageUploadPhoto activity;


    @Override
    protected void onPreExecute() {
        if (activity != null) {
            activity.showDialog(1);
        }

    }

    /**
     * <br/>功能简述:压缩图片数据
     */
    protected Boolean compressPhoto() {
        Bitmap bitmap = null;
        if (activity == null) {
            return true;
        }
        try {
            bitmap = PageUploadPhoto.getBitmap(activity);

            byte[] imageBytes = null;

            // Quality 80 is passed to the compressor. UploadPhotoCancelListener removes this same
            // "INTENT_PARAM_IMGURL" key when cancelling in confirm mode.
            imageBytes = BitmapUtil.compressToBytes(bitmap, 80);
            Logger.getInstance().debug("memory", "bitmap compress png 80  data length:" + imageBytes.length);

            if (imageBytes != null && imageBytes.length > 0) {
                ImageRequestManager.getInstance().putCache(
                        "INTENT_PARAM_IMGURL", imageBytes,
                        false, true);
            }
        } catch (Exception e) {
            // A failure is only logged and the method still returns true, so the page finishes
            // with an OK result even if nothing was cached.
            Logger.getInstance().error("PageUploadPhoto", e);
        }
        return true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compressPhoto();
    }

    @Override
    protected void onPostExecute(Object params) {
        finishWithResult();
    }

    /**
     * <br/>功能简述:压缩图片任务结束后回调，进入下个页面
     */
    protected void finishWithResult() {
        if (activity != null) {
            activity.removeDialog(1);
            Intent i = new Intent();
            // Whether the share box is ticked goes back to the caller as the
            // "check_in_shape_photo" boolean.
            i.putExtra("check_in_shape_photo", PageUploadPhoto.getShareCheckBox(activity).isChecked());
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            activity = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (activity != null) {
            activity.removeDialog(1);
            activity = null;
            super.onCancelled();
        }
    }
}
