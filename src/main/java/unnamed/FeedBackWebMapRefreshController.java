/*
 * Starts a web map feedback load only when its running flag is clear. start builds and runs a task
 * and shows a progress dialog tied to it, and stop cancels an unfinished task.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapRefreshController {

	final PagePOIFeedBackWebMap owner;

	private FeedBackWebMapLoadTask task;
	private boolean running;

	public FeedBackWebMapRefreshController(PagePOIFeedBackWebMap context) {
		this.owner = context;
		running = false;
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public void start(PagePOIFeedBackWebMap context) {
		if (running)
			return;

		running = true;

		task = new FeedBackWebMapLoadTask(context);
		task.execute();

		// The progress dialog is tied to the task after execute, so it holds the live task.
		PagePOIFeedBackWebMap.showProgressDialog(owner, PagePOIFeedBackWebMap.getUploadingText(owner), task);
	}

	public void stop() {
		if (!running || task == null)
			return;

		// Once the task has finished, stop returns without clearing running or task.
		if (task.getStatus() == AsyncTask.Status.FINISHED)
			return;

		running = false;

		task.cancel(true);

		task = null;
	}
}
