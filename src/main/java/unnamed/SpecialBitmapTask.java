/*
 * Loads one bitmap from a URL off the UI thread for the detail page and tells the page when
 * loading starts, finishes or is cancelled. The page reference is cleared after the first report,
 * so later callbacks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;

public class SpecialBitmapTask extends AsyncTask<String, Integer, Bitmap> {
	private PageSpecialDetail detail;

	private Exception error;

	public SpecialBitmapTask(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			PageSpecialDetail.startLoading(detail);
		}
	}

	protected Bitmap loadBitmap(String... url) {
		Bitmap bitmap = null;

		if (detail != null) {
			try {
				// Only the first URL is used. An empty argument list throws inside the try, so the
				// error is recorded and null is returned.
				bitmap = ImageRequestManager.getInstance().loadBitmap(url[0],
						true);
			} catch (Exception e) {
				error = e;
			}
		}
		return bitmap;
	}

	protected void deliverBitmap(Bitmap result) {
		if (detail != null) {
			PageSpecialDetail.onImageLoadcomplete(detail, result, error);
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.cancelLoading(detail);
			detail = null;
			super.onCancelled();
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}
}
