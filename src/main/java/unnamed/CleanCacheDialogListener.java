/*
 * Starts the cache-cleaning task when the dialog button is clicked, storing it on the page.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quararex.qieke.PageSettings;

public class CleanCacheDialogListener implements DialogInterface.OnClickListener {
	public CleanCacheDialogListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new task starts only when none exists or the last one has finished, because an
		// AsyncTask runs once and a click during a run must not start a second one.
		if (PageSettings.getCleanupTask(page) == null || PageSettings.getCleanupTask(page).getStatus() == AsyncTask.Status.FINISHED) {
			PageSettings.setCleanupTask(page, new CleanCacheTask(page));
			PageSettings.getCleanupTask(page).execute();
		}
	}

	final PageSettings page;
}
