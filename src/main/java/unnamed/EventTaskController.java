/*
 * Runs at most one EventLoadTask and one EventImageLoadTask for the event page. Each start method
 * sets its running flag before executing a new task and does nothing while that flag is set. The
 * flag, not the task's status, therefore blocks a second start, and it must be cleared through the
 * setters when a task ends. isAnyRunning also counts the pending flag, which the message handler
 * sets while the location is stale.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageEventEntry;

public class EventTaskController {

	private boolean pendingFlag;
	private boolean eventRunning;
	private boolean textRunning;
	private EventLoadTask eventTask;
	private EventImageLoadTask textTask;
	private boolean feedFlag;

	public EventTaskController() {
		pendingFlag = false;
		eventRunning = false;
		textRunning = false;
		feedFlag = false;
	}

	public boolean isAnyRunning() {
		return pendingFlag || eventRunning || textRunning;
	}

	public void setPendingFlag(boolean flag) {
		pendingFlag = flag;
	}

	public boolean isEventRunning() {
		return eventRunning;
	}

	public void setEventRunning(boolean flag) {
		eventRunning = flag;
	}

	public boolean isTextRunning() {
		return textRunning;
	}

	public void setTextRunning(boolean flag) {
		textRunning = flag;
	}

	public void startEventTask(PageEventEntry pageevententry) {
		if (!eventRunning) {
			eventRunning = true;
			eventTask = new EventLoadTask(pageevententry);
			eventTask.execute(new Void[0]);
		}
	}

	public void cancelEventTask() {
		// Cancel acts when either the flag or a task reference remains. It clears both and
		// interrupts the task only if it has not finished.
		if (eventRunning || eventTask != null) {
			eventRunning = false;
			if (eventTask != null
					&& eventTask.getStatus() != android.os.AsyncTask.Status.FINISHED)
				eventTask.cancel(true);
			eventTask = null;
		}
	}

	public void startTextTask(PageEventEntry pageevententry, String s) {
		if (!textRunning) {
			textRunning = true;
			textTask = new EventImageLoadTask(pageevententry);
			textTask.execute(new String[] { s });
		}
	}

	public void cancelTextTask() {
		if (textRunning || textTask != null) {
			textRunning = false;
			if (textTask != null
					&& textTask.getStatus() != android.os.AsyncTask.Status.FINISHED)
				textTask.cancel(true);
			textTask = null;
		}
	}

	public boolean getFeedFlag() {
		return feedFlag;
	}

	public void setFeedFlag(boolean flag) {
		feedFlag = flag;
	}

	public void cancelAll() {
		cancelEventTask();
		cancelTextTask();
	}
}
