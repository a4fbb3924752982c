package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Downloads the app update (an apk) with ApkDownloadTask's progress dialog and opens the
 * installer, while a listener is set: a task whose listener was set to null ends without it.
 */
public class DownloadTask extends ApkDownloadTask {
	private MainListener listener;

	public DownloadTask(Context context) {
		super(context);
	}

	public void setListener(MainListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Uri result) {
		if (listener != null) {
			super.onPostExecute(result);
		}
	}
}
