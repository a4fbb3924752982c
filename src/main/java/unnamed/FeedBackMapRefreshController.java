/*
 * Starts a feedback load only when its running flag is clear. start builds and runs a new task and
 * shows progress for it, and stop cancels the task if it is still unfinished.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackMap;

public class FeedBackMapRefreshController {

	final PagePOIFeedBackMap owner;

	private FeedBackMapLoadTask task;
	private boolean running;

	public FeedBackMapRefreshController(PagePOIFeedBackMap context) {
		this.owner = context;
		running = false;
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public void start(PagePOIFeedBackMap context) {
		if (running)
			return;

		running = true;

		task = new FeedBackMapLoadTask(context);
		task.execute();

		// The progress dialog is tied to the task after execute, so it holds the live task.
		PagePOIFeedBackMap.showProgress(owner, PagePOIFeedBackMap.getUploadingText(owner), task);
	}

	public void stop() {
		if (!running || task == null)
			return;

		// Once the task has finished, stop returns with the running flag still set.
		if (task.getStatus() == AsyncTask.Status.FINISHED)
			return;

		running = false;

		task.cancel(true);

		task = null;
	}
}
