/*
 * Starts at most one InCommonLoadTask for the in-common page, guarded by the running flag. Nothing
 * here clears that flag when a task completes; only setRunning and stop do, so a finished load
 * keeps blocking start until one of them runs.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonTaskManager {

	final PageFriendsInCommon inCommon;

	private boolean enabled;

	private boolean running;

	private InCommonLoadTask task;

	public InCommonTaskManager(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
		this.running = false;
		this.enabled = true;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void start(PageFriendsInCommon page) {
		if (running) {
			return;
		}

		running = true;
		task = new InCommonLoadTask(page);
		task.execute(new Void[0]);
	}

	/**
	 * Cancels only a task that is running and unfinished; in that case the flag and the task are
	 * cleared together.
	 */
	public void stop() {
		if (running) {
			if (task == null) {
				return;
			}

			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				running = false;
				task.cancel(true);
				task = null;
			}
		}

	}
}
