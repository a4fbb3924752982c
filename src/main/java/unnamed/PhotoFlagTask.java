/*
 * Sends a flag for the gallery's currently selected photo to the server, using the flag value
 * given when the task was created. It shows a progress dialog if none is already set and builds a
 * flagPhoto request from the photo at the controller's current position. On success it only shows
 * a toast; the photo list is not changed. Every exit from handleResult dismisses the dialog and
 * clears the controller's flag-running state.
 */
package unnamed;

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
 * Task to flag photo on the server
 */
public class PhotoFlagTask extends AsyncTask<Void, Void, ApiResult> {
	Exception error;
	PageGallery gallery;
	Photo photo;
	/**
	 * Sent unchanged as the flag parameter.
	 */
	int flag;

	public PhotoFlagTask(PageGallery pageGallery, int f) {
		gallery = pageGallery;
		flag = f;
	}

	@Override
	protected void onPreExecute() {
		if (gallery != null && PageGallery.getProgressDialog(gallery) == null) {
			PageGallery.setProgressDialog(gallery, 
					new MyProgressDialog(gallery,
					gallery.getString(R.string.flag_uploading), 
					true, this));
			PageGallery.getProgressDialog(gallery).show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return sendFlagPhoto();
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

	protected ApiResult sendFlagPhoto() {
		if (gallery == null) {
			return null;
		}
		try {
			// Nothing is sent for an empty list or a negative position; handleResult then runs
			// only the cleanup.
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
			int flg = flag;
			List<SortableNameValuePair> paras = new ArrayList<SortableNameValuePair>();
			paras.add(new SortableNameValuePair("do", "flagPhoto"));
			paras.add(new SortableNameValuePair("poiID", String.valueOf(lbsId)));
			paras.add(new SortableNameValuePair("targetID", String.valueOf(qkId)));
			paras.add(new SortableNameValuePair("type", String.valueOf(type)));
			paras.add(new SortableNameValuePair("photoID", String
					.valueOf(photoId)));
			// For flag 2 and photo 345, the query ends with photoID=345 and flag=2, after
			// do=flagPhoto and the location and type fields.
			paras.add(new SortableNameValuePair("flag", String.valueOf(flg)));
			String url = QKApiUtil.buildUrl(paras);
			return ImageRequestManager.getInstance().checkStatus(url);
		} catch (Exception ex) {
			error = ex;
		}
		// Reached after a caught exception; a null result makes handleResult skip to showing error
		// and cleanup.
		return null;
	}

	protected void handleResult(ApiResult apiResult) {
		if (gallery != null) {
			if ((apiResult != null && apiResult.response != null)
					&& apiResult.response.isOk()) {
				apiResult.response.saveAutoLogin(gallery);
				if (apiResult.success) {
					// notify the user about the success
					Toast.makeText(
							gallery,
							gallery.getString(R.string.flag_upload_success),
							Toast.LENGTH_SHORT).show();
				} else if (apiResult.response.hasResponseCode()) {
					// A special code that the response handles itself ends early with the dialog
					// closed; an unhandled special code leaves error unset, so cleanup runs
					// without a message.
					if (apiResult.response.isSpecialCode()) {
						if (apiResult.response.handleResponse(gallery,
								apiResult.response)) {
							// Closes the dialog and clears the flag state, then returns before the
							// cleanup below, so the gallery reference stays as it is.
							PageGallery.dismissProgressDialog(gallery);
							PageGallery.getGalleryController(gallery)
									.setFlagRunning(false);
							return;
						}
					} else {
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
					.setFlagRunning(false);
			// After this, onCancelled and a repeated handleResult do nothing.
			gallery = null;
		}
	}
}
