/*
 * Runs an in-mall search for a given mall id. start creates a task unless running is set, and stop
 * clears running, cancels an unfinished task and forgets it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOISearchInMall;

public class PoiSearchInMallController {

	private PoiSearchInMallLoadTask task;
	private boolean running = false;

	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Returns the same flag as isRunning.
	 */
	public boolean isPending() {
		return running;
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public void start(PagePOISearchInMall context, int mallId) {
		if (running)
			return;

		running = true;

		task = new PoiSearchInMallLoadTask(context, mallId);
		task.execute();
	}

	public void stop() {
		if (!running && task == null)
			return;

		running = false;
		
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		
		task = null;
	}
}
