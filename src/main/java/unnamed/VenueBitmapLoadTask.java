/*
 * Loads one bitmap by URL off the UI thread and shows it in an ImageView on the venue page.
 * loadBitmap asks ImageRequestManager for the image and keeps any exception. deliverBitmap shows
 * the bitmap, or on null shows the bundled blank_boy drawable and reports a stored error through
 * ErrorHandler. It then clears the task manager's bitmap-loading flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;

public class VenueBitmapLoadTask extends AsyncTask<Void, Object, Bitmap> {
	String imageUrl;
	ImageView imageView;
	Exception error;

	PageVenue pageVenue;

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap();
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		deliverBitmap(bitmap);
	}

	public VenueBitmapLoadTask(PageVenue pageVenue, String url, ImageView view) {
		this.imageUrl = url;
		this.imageView = view;
		this.pageVenue = pageVenue;
	}

	@Override
	protected void onPreExecute() {

	}

	protected Bitmap loadBitmap() {
		if (pageVenue != null) {
			try {
				ImageRequestManager mgr = ImageRequestManager.getInstance();
				return mgr.loadBitmap(imageUrl, true);
			} catch (Exception ex) {
				error = ex;
				return null;
			}
		} else {
			return null;
		}
	}

	protected void deliverBitmap(Bitmap bitmap) {
		if (pageVenue != null) {

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// A null bitmap can come from a missing page or a failed load; only a failed load
				// has an error to show.
				imageView.setImageBitmap(BitmapFactory.decodeResource(pageVenue.getResources(), R.drawable.blank_boy));

				if (error != null) {
					ErrorHandler.showError(pageVenue, error);
				}
			}

			// Cleared on both success and failure; without it VenueTaskManager.startBitmapTask
			// would refuse every later request.
			PageVenue.getTaskManager(pageVenue).setBitmapLoading(false);

			// Clearing the page turns any later delivery or onCancelled into a no-op.
			pageVenue = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (pageVenue != null) {
			pageVenue = null;
			super.onCancelled();
		}
	}

}
