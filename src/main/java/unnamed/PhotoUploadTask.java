/*
 * Uploads the photo chosen on the upload page and hands the outcome back to that page.
 * onPreExecute sets an OK result and shows a percentage progress dialog. upload then runs in the
 * background: it compresses the bitmap and builds a comment or add-photo URL from the page's
 * source. It also caches a local copy and posts the bytes with the page's observer. finishUpload
 * closes the dialog and passes the result and any error to the page. onCancelled also resets the
 * uploader's running flag.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageUploadPhoto;
import com.quararex.qieke.widget.PercentageProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadTask extends AsyncTask {
    public PhotoUploadTask(PageUploadPhoto page) {
        activity = page;
    }

    /**
     * Set to null once the result is delivered or the task is cancelled, so each page callback
     * runs at most once.
     */
    private PageUploadPhoto activity;
    /**
     * Holds an exception from the background step for finishUpload. In that case the result is
     * null.
     */
    private Exception error;

    @Override
    protected void onPreExecute() {
        Logger.getInstance().debug("PageUploadPhoto", "UploadPhotoTask onPreExecute");
        if (activity != null) {
            // The result is OK before the upload even starts, so the caller sees OK if the page is
            // finished mid-upload, unless it is changed later.
            activity.setResult(Activity.RESULT_OK);
            PageUploadPhoto.setProgressDialog(activity, new PercentageProgressDialog(activity, activity.getString(R.string.upload_photo_ing), true, this));
            PageUploadPhoto.getProgressDialog(activity).show();
        }
    }

    /**
     * <br/>功能简述: 上传图片到服务器
     */
    protected ApiResult upload() {
        Logger.getInstance().debug("PageUploadPhoto", "UploadPhotoTask doInBackground");
        ApiResult result = null;
        if (activity != null) {
            try {
                // The compressed bytes are stored on the page and read back from it for the branch
                // check, the cached copy, the progress total and the upload itself.
                PageUploadPhoto.setImageBytes(activity,
                        BitmapUtil.compressForUpload(PageUploadPhoto
                                .getBitmap(activity)));
                if (PageUploadPhoto.getImageBytes(activity) != null) {
                    String imageKey;
                    String url;
                    // Source 3 posts the photo as a comment on the feed item given by the target
                    // id. Every other source adds it by POI ID.
                    if (PageUploadPhoto.getComeFrom(activity) == 3) {

                        // sharePhoto is sent as 0 when the share box is ticked and 1 when it is
                        // not, so a ticked box yields "sharePhoto=0".
                        int shareTripletCheckBox = PageUploadPhoto.getShareCheckBox(activity).isChecked() ? 0 : 1;
                        int targetId = PageUploadPhoto.getUploader(activity).getTargetId();

                        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
                        //设置接口
                        params.add(new SortableNameValuePair("do", "comment"));
                        params.add(new SortableNameValuePair("feedID", String.valueOf(targetId)));
                        params.add(new SortableNameValuePair("sharePhoto", String.valueOf(shareTripletCheckBox)));

                        url = QKApiUtil.buildUrl(params);
                        // A copy of the bytes is cached under a key made of the fixed name plus
                        // the current milliseconds. The fixed name is then pointed at that key, so
                        // the newest copy can be reached through the fixed name.
                        byte[] b = new byte[PageUploadPhoto.getImageBytes(activity).length];
                        System.arraycopy(PageUploadPhoto.getImageBytes(activity), 0, b,
                                0, PageUploadPhoto.getImageBytes(activity).length);
                        imageKey = "INTENT_PARAM_TEMP_COMMENT_PHOTO" + System.currentTimeMillis();
                        ImageRequestManager.getInstance().putCache(imageKey, b,
                                false, true);
                        ImageRequestManager.getInstance().putCache("INTENT_PARAM_TEMP_COMMENT_PHOTO",
                                imageKey, false, true);
                    } else {
                        int shareTripletCheckBox = PageUploadPhoto.getShareCheckBox(activity).isChecked() ? 0 : 1;
                        int targetId = PageUploadPhoto.getUploader(activity).getTargetId();

                        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
                        //设置接口
                        params.add(new SortableNameValuePair("do", "addPhoto"));
                        //设置 POI ID
                        params.add(new SortableNameValuePair("poiID", String.valueOf(targetId)));
                        params.add(new SortableNameValuePair("sharePhoto", String.valueOf(shareTripletCheckBox)));
                        url = QKApiUtil.buildUrl(params);
                        // Place photos cache a square crop (75 passed to cropToSquare) rather than
                        // the raw bytes, with the same two-key scheme. If cropping returns null,
                        // nothing is cached but the upload still goes ahead.
                        Bitmap b = BitmapUtil.cropToSquare(PageUploadPhoto.getBitmap(activity), 75);
                        if (b != null) {
                            imageKey = "local_change_temp_upload_photo" + System.currentTimeMillis();
                            ImageRequestManager.getInstance().putCache(imageKey, b, false, true);
                            ImageRequestManager.getInstance().putCache("local_change_temp_upload_photo",
                                    imageKey, false, true);

                        }
                    }
                    // The progress total is the length of the same compressed array that is
                    // uploaded next.
                    PageUploadPhoto.getProgressDialog(activity).setTotalSize(PageUploadPhoto.getImageBytes(activity).length);
                    result = ImageRequestManager.getInstance().uploadDataWithObserver(url
                            , PageUploadPhoto.getImageBytes(activity), PageUploadPhoto.getObserver(activity));
                } else {
                    // When compression yields null, no request is sent and the result stays null
                    // without an error.
                    Logger.getInstance().debug("PageUploadPhoto", "compressed bitmap failed");
                }
            } catch (Exception e) {
                // Any exception leaves the result null and is handed to the page together with it.
                error = e;
                Logger.getInstance().error("PageUploadPhoto", e);
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return upload();
    }

    @Override
    protected void onPostExecute(Object obj) {
        finishUpload((ApiResult) obj);
    }

    /**
     * <br/>功能简述: 传图片任务结束处理
     */
    protected void finishUpload(ApiResult result) {
        Logger.getInstance().debug("PageUploadPhoto", "UploadPhotoTask onPostExecute");
        if (activity != null) {
            // The dialog is cancelled only while the page is not finishing, but the result is
            // delivered to the page either way.
            if (PageUploadPhoto.getProgressDialog(activity) != null
                    && activity.isFinishing() == false) {
                PageUploadPhoto.getProgressDialog(activity).cancel();
            }
            PageUploadPhoto.onUploadResult(activity, result, error);
            activity = null;
        }
    }

    /**
     * <br/>功能简述: 任务被手动关闭，同步相关控制器状态
     */
    @Override
    protected void onCancelled() {
        Logger.getInstance().debug("PageUploadPhoto", "UploadPhotoTask onCancelled");
        if (activity != null) {
            // A cancelled task never reaches finishUpload, so the uploader's running flag is reset
            // here instead.
            PageUploadPhoto.getUploader(activity).setRunning(false);

            if (PageUploadPhoto.getProgressDialog(activity) != null
                    && activity.isFinishing() == false) {
                PageUploadPhoto.getProgressDialog(activity).cancel();
                // When the dialog was present and the page still active, cancelling the task also
                // closes the page.
                activity.finish();
            }
            activity = null;
            super.onCancelled();
        }
    }
}
