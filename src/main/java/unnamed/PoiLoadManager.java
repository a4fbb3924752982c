/*
 * Lets only one PoiLoadTask run at a time: startLocating does nothing while a task is running, and
 * stop cancels the current task and drops it.
 */
package unnamed;

import com.quararex.qieke.PageSpecialBDMap;

public class PoiLoadManager {
	private PoiLoadTask task;
	private boolean running = false;

	/**
	 * Only this method and stop clear the flag, so after a task finishes, startLocating keeps
	 * returning early until setRunning(false) is called.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public void startLocating(PageSpecialBDMap page) {
		if (running) {
			return;
		}
		running = true;
		task = new PoiLoadTask(page);
		task.execute();
	}

	public void stop() {
		if (running && task != null) {
			running = false;
			task.cancel(true);
			task = null;
		}
	}
}
