/*
 * Crops the image in the page's clip view, encodes it and uploads it as the user's icon on a
 * worker thread. onPreExecute shows the page's upload dialog. doInBackground builds the URL,
 * stores the encoded bytes on the page, and sends them through ImageRequestManager.uploadUserIcon
 * with the page's progress observer. onPostExecute passes the response and any exception to
 * onUploadResult, and the page reference is cleared after delivery or cancellation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageUploadHeadIcon;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HeadIconUploadTask extends AsyncTask<Void, Void, UploadResponse> {
    /**
     * Set when building, encoding or uploading throws; it stays null otherwise.
     */
    private Exception error;

    private PageUploadHeadIcon page;

    protected void onPreExecute() {
        if (page != null) {
            PageUploadHeadIcon.showUploadDialog(page, this);
        }
    }

    protected UploadResponse uploadHeadIcon() {
        UploadResponse response;

        if (page == null) {
            response = new UploadResponse();
        } else {
            try {
                List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
                // The only query pair is do=uploadUserIcon; QKApiUtil.buildUrl turns the list into
                // the request URL.
                pairs.add(new SortableNameValuePair("do", "uploadUserIcon"));
                String url = QKApiUtil.buildUrl(pairs);

                Bitmap bitmap = PageUploadHeadIcon.getImageClipView(page).cropBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 98 on the 0 to 100 JPEG scale keeps almost full quality; compress
                    // returns false when it cannot encode.
                    boolean jpegOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 98, baos);
                    if (jpegOk) {
                        PageUploadHeadIcon.setImageBytes(page, baos.toByteArray());
                    } else {
                        // Without a JPEG, the bitmap's pixels are read with a stride equal to its
                        // width and copied into the page's current image byte buffer, not into a
                        // new one.
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0,
                                        bitmap.getWidth(), bitmap.getHeight());
                        System.arraycopy(pixels, 0, PageUploadHeadIcon.getImageBytes(page),
                                        0, pixels.length);
                    }
                    // The dialog's total is set to the byte count before sending, so the
                    // observer's later setCurrentSize calls are measured against it; for example,
                    // a 40000-byte JPEG gives a total of 40000.
                    if (PageUploadHeadIcon.getImageBytes(page) != null) {
                        PageUploadHeadIcon.getUploadProgressDialog(page).setTotalSize(PageUploadHeadIcon.getImageBytes(page).length);
                        return ImageRequestManager.getInstance().uploadUserIcon(
                                        url, PageUploadHeadIcon.getImageBytes(page),
                                        PageUploadHeadIcon.getObserver(page));
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            // Reached when there was no cropped bitmap, no image bytes or an exception; the caller
            // then gets an empty UploadResponse rather than null.
            response = new UploadResponse();
        }
        return response;
    }

    protected void showUploadResult(UploadResponse response) {
        if (page != null) {
            PageUploadHeadIcon.onUploadResult(page, response, error);
            page = null;
        }
    }

    protected UploadResponse doInBackground(Void... params) {
        return uploadHeadIcon();
    }

    protected void onPostExecute(UploadResponse response) {
        showUploadResult(response);
    }

    protected void onCancelled() {
        if (page != null) {
            // Reached after HeadIconTaskManager.cancelUpload; the page's cancelUpload runs instead
            // of onUploadResult.
            PageUploadHeadIcon.cancelUpload(page);
            page = null;
            super.onCancelled();
        }
    }

    public HeadIconUploadTask(PageUploadHeadIcon uploadHeadIconPage) {
        this.page = uploadHeadIconPage;
    }
}
