/*
 * Loads one bitmap for the detail screen. onPreExecute refreshes the toolbar, doInBackground loads
 * the url given to execute, and onPostExecute or onCancelled reports back once before clearing
 * detail.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageGroupbuyDetail;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
	
	private PageGroupbuyDetail detail;
	private Exception exception;

	public LoadImageTask(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			PageGroupbuyDetail.refreshToolbar(detail);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap image = null;
		if (detail != null) {
			try {
				// If loading fails, image stays null and the exception is kept, so onImageLoaded
				// receives a null bitmap together with the cause.
				image = ImageRequestManager.getInstance().loadBitmap(params[0], true);
			} catch (Exception e) {
				exception = e;
			}
		}
		return image;
	}
	
	@Override
	protected void onPostExecute(Bitmap image) {
		handleBitmap(image);
	}
	
	@Override
    protected void onCancelled() {
        if (detail != null) {
			PageGroupbuyDetail.stopImageLoading(detail);
			detail = null;
			super.onCancelled();
		}
    }
	
	// handle bitmap
	protected void handleBitmap(Bitmap image) {
		if (detail != null) {
			PageGroupbuyDetail.onImageLoaded(detail, image, exception);
			detail = null;
		}
	}

}
