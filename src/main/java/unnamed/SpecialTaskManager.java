/*
 * Tracks four kinds of background task for the detail page (fetch, collect, auth and e-mail send),
 * each with a flag marking it in progress. A start method does nothing while its flag is set;
 * otherwise it sets the flag and launches a new task. A cancel method clears the flag and cancels
 * only a task that has not finished. Nothing in this class clears a flag when a task completes;
 * that is left to the setters, and isBusy reports whether any flag is set.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;

public class SpecialTaskManager {
	private SpecialFetchTask fetchTask;
	private SpecialCollectTask collectTask;
	private SpecialSendTask authTask;
	private SpecialEmailTask emailTask;
	private boolean fetching = false;
	private boolean collecting = false;
	private boolean authing = false;
	private boolean sending = false;
	/**
	 * Text kept for sharing; the manager only stores and returns it.
	 */
	private String shareContent;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public boolean isBusy() {
		return fetching || collecting || authing || sending;
	}
	
	public void setFetching(boolean fetching) {
		this.fetching = fetching;
	}

	public void setCollecting(boolean collecting) {
		this.collecting = collecting;
	}

	public void setAuthing(boolean authing) {
		this.authing = authing;
	}
	
	public void setSending(boolean sending) {
		this.sending = sending;
	}

	public void startFetch(PageSpeDetailNew page, int index) {
		if (!fetching) {
			fetching = true;
			fetchTask = new SpecialFetchTask(page, index);
			// An AsyncTask can execute only once, so each start builds a new task; execute must be
			// called on the UI thread.
			fetchTask.execute();
		}
	}
	
	public void cancelFetch() {
		// If the task has already finished, the flag and reference are left unchanged, so the
		// caller's setter must clear the flag.
		if (fetching && fetchTask!=null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetching = false;
			// cancel(true) may interrupt the worker thread; the task's onCancelled then runs on
			// the UI thread instead of onPostExecute.
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}
	
	public void startCollect(PageSpeDetailNew page, int index) {
		if (!collecting) {
			collecting = true;
			collectTask = new SpecialCollectTask(page, index);
			collectTask.execute();
		}
	}
	
	public void cancelCollect() {
		if (collecting && collectTask!=null && collectTask.getStatus() != AsyncTask.Status.FINISHED) {
			collecting = false;
			collectTask.cancel(true);
			collectTask = null;
		}
	}
	
	public void startAuth(PageSpeDetailNew page, Special special, int authkey) {
		if (!authing) {
			authing = true;
			authTask = new SpecialSendTask(page, special, authkey);
			authTask.execute();
		}
	}
	
	public void cancelAuth() {
		if (authing && authTask!=null && authTask.getStatus()!=AsyncTask.Status.FINISHED) {
			authing = false;
			authTask.cancel(true);
			authTask = null;
		}
	}

	public void startSendEmail(PageSpeDetailNew page, String email) {
		if (!sending) {
			sending = true;
			emailTask = new SpecialEmailTask(page, email);
			emailTask.execute();
		}
	}
	
	public void cancelSendEmail() {
		if (sending && emailTask!=null && emailTask.getStatus()!=AsyncTask.Status.FINISHED) {
			sending = false;
			emailTask.cancel(true);
			emailTask = null;
		}
	}
}
