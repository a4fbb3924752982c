/*
 * Guards InformTask launches with a running flag. startInform creates and runs a task only while
 * the flag is false, and stopInform cancels only when the flag is set and the task has not reached
 * FINISHED. setRunning lets callers clear the flag from outside.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsForInform;

public class InformTaskController {

	private InformTask task;
	private boolean running = false;
	private boolean enabled = true;
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public void startInform(PageAddFriendsForInform activity) {
		if(!running) {
			running = true;
			task = new InformTask(activity);
			task.execute();
		}
	}
	
	public void stopInform() {
		if(running && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			running = false;
			task.cancel(true);
			task = null;
		}
	}
}
