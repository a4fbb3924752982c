/*
 * Deletes the gallery's currently selected photo on the server and updates the gallery to match.
 * onPreExecute shows a progress dialog only if none is already set. The background step reads the
 * photo at the controller's current position and sends a removePhoto request. On success,
 * handleResult removes the photo locally, broadcasts the deletion, and either selects a
 * neighbouring photo or finishes the activity with an OK result when none remain. Except for an
 * early return after a handled special code, every path through handleResult ends with the same
 * cleanup: it dismisses the dialog and clears the controller's delete flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to remove a photo from backend
 */
public class PhotoDeleteTask extends AsyncTask<Void, Void, ApiResult> {
    Exception error;
    PageGallery gallery;
    /**
     * Set in the background step and read on the UI thread in handleResult, so the same photo is
     * removed and broadcast.
     */
    Photo photo;

    public PhotoDeleteTask(PageGallery pageGallery) {
        gallery = pageGallery;
    }

    @Override
    protected void onPreExecute() {
        if (gallery != null && PageGallery.getProgressDialog(gallery) == null) {
            PageGallery.setProgressDialog(gallery, new MyProgressDialog(gallery,
                    gallery.getString(R.string.flag_deleting), true));
            PageGallery.getProgressDialog(gallery).show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return sendRemovePhoto();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    @Override
    protected void onCancelled() {
        if (gallery != null) {
            PageGallery.dismissProgressDialog(gallery);
            gallery = null;
            super.onCancelled();
        }
    }

    protected ApiResult sendRemovePhoto() {
        if (gallery == null) {
            // A null return here or below means no request was sent; handleResult then skips to
            // error display and cleanup.
            return null;
        }
        try {
            // An empty list or a negative position sends nothing; a position past the end throws
            // inside the try and ends up in error.
            if (PageGallery.getGalleryController(gallery).getPhotoData().photos.size() == 0
                    || PageGallery.getGalleryController(gallery).getCurrentPosition() < 0) {
                return null;
            }
            photo = (Photo) PageGallery.getGalleryController(gallery).getPhotoData().photos
                    .get(PageGallery.getGalleryController(gallery).getCurrentPosition());
            if (photo == null) {
                return null;
            }
            int lbsId = photo.poiId;
            int qkId = photo.targetId;
            int type = photo.comeFrom;
            int photoId = photo.photoId;
            // Example: a photo with poiId 7, targetId 12, comeFrom 1 and photoId 345 yields
            // do=removePhoto, poiID=7, targetID=12, type=1 and photoID=345.
            List<SortableNameValuePair> paras = new ArrayList<SortableNameValuePair>();
            paras.add(new SortableNameValuePair("do", "removePhoto"));
            paras.add(new SortableNameValuePair("poiID", String.valueOf(lbsId)));
            paras.add(new SortableNameValuePair("targetID", String.valueOf(qkId)));
            paras.add(new SortableNameValuePair("type", String.valueOf(type)));
            paras.add(new SortableNameValuePair("photoID", String.valueOf(photoId)));
            String url = QKApiUtil.buildUrl(paras);
            return ImageRequestManager.getInstance().checkStatus(url);
        } catch (Exception ex) {
            error = ex;
            return null;
        }
    }

    protected void handleResult(ApiResult apiResult) {
        if (gallery != null) {
            // Only an OK response goes further; a null result or response falls through to the
            // shared cleanup, which shows an error only if one was caught.
            if ((apiResult != null && apiResult.response != null)
                    && apiResult.response.isOk()) {
                // Auto-login data is saved for every OK response, whether or not the deletion
                // itself succeeded.
                apiResult.response.saveAutoLogin(gallery);
                if (apiResult.success) {
                    // notify the user about the success
                    Toast.makeText(
                            gallery,
                            gallery.getString(R.string.message_delete_success),
                            Toast.LENGTH_SHORT).show();
                    // remove from the data list
                    PageGallery.getGalleryController(gallery).getPhotoData().photos
                            .remove(photo);

                    PageGallery.broadcastPhotoDeleted(gallery, photo);

                    // select the previous photo, or close the gallery when none is left
                    if (PageGallery.getGalleryController(gallery).getPhotoData().photos.size() > 0) {
                        // Moves one back: deleting index 3 of 5 leaves 4 photos and selects 2.
                        // Deleting index 0 keeps index 0, which now holds the next photo.
                        PageGallery.getGalleryController(gallery).setCurrentPosition(Math.max(0,
                                PageGallery.getGalleryController(gallery).getCurrentPosition() - 1));
                        // update the delete ids
                        PageGallery.getSelectedUrls(gallery).add(photo.photoId);
                        // update the view
                        PageGallery.initGalleryView(gallery);
                    } else {
                        // no more photos
                        Intent intent = new Intent();
                        // The last photo is gone, so the activity finishes with RESULT_OK and a
                        // null GRIDVIEW_IMG_URL list.
                        intent.putStringArrayListExtra("GRIDVIEW_IMG_URL",
                                null);
                        gallery.setResult(Activity.RESULT_OK, intent);
                        gallery.finish();
                    }
                } else if (apiResult.response.hasResponseCode()) {
                    // Special codes go to the response's own handler. If it reports the code
                    // handled, cleanup is done early; otherwise no error is set and the shared
                    // cleanup runs without a message.
                    if (apiResult.response.isSpecialCode()) {
                        if (apiResult.response.handleResponse(gallery,
                                apiResult.response)) {
                            // Closes the dialog and clears the delete flag, then returns before
                            // the cleanup below, so the gallery reference stays as it is.
                            PageGallery.dismissProgressDialog(gallery);
                            PageGallery.getGalleryController(gallery)
                                    .setDeleteRunning(false);
                            return;
                        }
                    } else {
                        // Any other response code becomes a QKException carrying the server's
                        // message, which is shown below.
                        error = new QKException(apiResult.response.getMessage());
                    }
                }
            }
            if (error != null) {
                ErrorHandler.showError(gallery, error);
                error = null;
            }
            PageGallery.dismissProgressDialog(gallery);
            PageGallery.getGalleryController(gallery)
                    .setDeleteRunning(false);
            // Clearing gallery makes a later call of handleResult or onCancelled do nothing.
            gallery = null;
        }
    }

}
