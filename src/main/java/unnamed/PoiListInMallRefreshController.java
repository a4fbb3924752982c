/*
 * Tracks a single mall list load. start runs a new task unless running is set, and stop clears
 * running and cancels the task if it has not finished.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIListInMall;

public class PoiListInMallRefreshController {

	private PoiListInMallLoadTask task;
	private boolean running = false;

	public void setRunning(boolean value) {
		running = value;
	}

	public boolean isRunning() {
		return running;
	}

	public void start(PagePOIListInMall context) {
		if (running)
			return;

		running = true;

		task = new PoiListInMallLoadTask(context);
		task.execute();
	}

	public void stop() {
		if (!running && task == null)
			return;

		running = false;

		if (task == null)
			return;

		// A finished task is kept rather than cancelled or cleared.
		if (task.getStatus() == AsyncTask.Status.FINISHED)
			return;

		task.cancel(true);

		task = null;
	}
}
