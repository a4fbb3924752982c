/*
 * Loads a bitmap from the first URL argument off the main thread, on behalf of an event entry
 * page. The page's empty message is cleared before the load starts. When the load completes, the
 * page shows any error recorded during loading; when the task is cancelled, the page shows its
 * empty state. Both paths null the page field, so any later callback does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageEventEntry;

public class EventImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	private PageEventEntry page;
	private Exception error;
	
	public EventImageLoadTask(PageEventEntry page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			PageEventEntry.setEmptyMessage(page, (String) null);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		handleImage(result);
	}
	
	protected Bitmap loadImage(String...params) {
		Bitmap b = null;
		if (page != null) {
			try {
				// If no argument is passed, params[0] throws ArrayIndexOutOfBoundsException, which
				// is caught and stored as the error.
				b = ImageRequestManager.getInstance().loadBitmap(params[0], true);
			} catch (Exception e) {
				error = e;
			}
		}
		return b;
	}
	
	protected void handleImage(Bitmap result) {
		if (page != null) {
			PageEventEntry.showError(page, error);
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageEventEntry.showEmptyState(page);
			page = null;
			super.onCancelled();
		}
	}

}
