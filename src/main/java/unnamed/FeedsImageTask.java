/*
 * Loads one bitmap from the URL given to execute and hands it, together with any error, to the
 * page. Progress is shown before the load. After delivery or cancellation the page reference is
 * cleared, so the page hears back only once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsAction;

public class FeedsImageTask extends AsyncTask {

	private PageFeedsAction action;

	private Exception error;

	public FeedsImageTask(PageFeedsAction page) {
		action = page;
	}

	protected Object doInBackground(Object[] paramArrayOfParams) {
		return loadImage((String[]) paramArrayOfParams);
	}

	protected void onPostExecute(Object object) {
		deliverImage((Bitmap) object);
	}

	protected void onPreExecute() {
		if (action != null)
			PageFeedsAction.showProgress(action);
	}

	protected Bitmap loadImage(String as[]) {
		// The bitmap stays null when the load throws, so the page may receive null along with the
		// stored exception.
		Bitmap bitmap = null;
		if (action != null)
			try {
				bitmap = ImageRequestManager.getInstance().loadBitmap(as[0],
						true);
			} catch (Exception exception) {
				error = exception;
				return bitmap;
			}
		return bitmap;
	}

	protected void deliverImage(Bitmap bitmap) {
		if (action != null) {
			PageFeedsAction.onImageLoaded(action, bitmap, error);
			action = null;
		}
	}

	protected void onCancelled() {
		if (action != null) {
			PageFeedsAction.onImageCancelled(action);
			action = null;
			super.onCancelled();
		}
	}
}
