/*
 * Downloads the brand image for the URL passed to execute and hands the bitmap, which may be null,
 * to the page on the UI thread, together with any caught exception. Clearing detail after delivery
 * or cancellation means the page hears back only once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailImageTask extends AsyncTask<String, Void, Bitmap> {
	private PageBrandDetail detail;
	private Exception error;

	public BrandDetailImageTask(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null)
			PageBrandDetail.updateRefreshIcon(detail);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImage(params);
	}

	protected Bitmap loadImage(String... params) {
		Bitmap bitmap = null;
		if (detail != null) {
			try {
				// Only params[0] is read, so execute must be given at least one URL.
				bitmap = ImageRequestManager.getInstance().loadBitmap(params[0], true);
			} catch (Exception ex) {
				error = ex;
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onImageLoaded(result);
	}

	protected void onImageLoaded(Bitmap result) {
		if (detail != null) {
			PageBrandDetail.onBrandImageLoaded(detail, result, error);
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageBrandDetail.stopImageLoading(detail);
			detail = null;
			super.onCancelled();
		}
	}
}
