/*
 * Holds one feed load, one comment delete and one image load for a page, each gated by its own
 * flag. A start method sets the flag and executes a new task only when the flag is clear. The page
 * must therefore reset the flag through its setter once a task finishes, or no later task of that
 * kind starts. Load and delete tasks use the page given at construction, while image tasks use the
 * page passed in.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsAction;

public class FeedsTaskController {

	private FeedsLoadTask loadTask;
	private FeedsDeleteCommentTask deleteTask;
	private boolean loading;
	private boolean deleting;
	private FeedsImageTask imageTask;
	private boolean loadingImage;
	final PageFeedsAction action;

	public FeedsTaskController(PageFeedsAction pagefeedsaction) {
		action = pagefeedsaction;
		loading = false;
		deleting = false;
		loadingImage = false;
	}

	public void setLoading(boolean flag) {
		loading = flag;
	}

	public void setDeleting(boolean flag) {
		deleting = flag;
	}

	public void setLoadingImage(boolean flag) {
		loadingImage = flag;
	}

	public void startImageTask(PageFeedsAction pagefeedsaction, String url) {
		if (!loadingImage) {
			loadingImage = true;
			imageTask = new FeedsImageTask(pagefeedsaction);
			imageTask.execute(new String[] { url });
		}
	}

	public void cancelImageTask() {
		if (loadingImage && imageTask != null
				&& (loadingImage && imageTask != null && imageTask.getStatus() != android.os.AsyncTask.Status.FINISHED)) {
			loadingImage = false;
			imageTask.cancel(true);
			imageTask = null;
		}
	}

	public void startLoadTask() {
		if (!loading) {
			loading = true;
			loadTask = new FeedsLoadTask(action);
			loadTask.execute(new Void[0]);
		}
	}

	public void cancelLoadTask() {
		// The flag is cleared only when an unfinished task is cancelled here. A finished task
		// leaves both the flag and the reference as they are.
		if (loading && loadTask != null) {
			if (loading && loadTask != null
					&& loadTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				loading = false;
				loadTask.cancel(true);
				loadTask = null;
			}
		}
	}

	public void startDeleteTask(int commentId) {
		if (!deleting) {
			deleting = true;
			deleteTask = new FeedsDeleteCommentTask(action);
			deleteTask.execute(new Integer[] { Integer.valueOf(commentId) });
		}
	}

	public void cancelDeleteTask() {
		if (deleting && deleteTask != null)
			if (deleting && deleteTask != null
					&& deleteTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				deleting = false;
				deleteTask.cancel(true);
				deleteTask = null;
			}
	}
}
