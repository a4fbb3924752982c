/*
 * Runs at most one FriendsMapTask for a map page at a time. start returns early while the running
 * flag is set, and stop cancels the task with interruption and clears both the flag and the task.
 */
package unnamed;

import com.quararex.qieke.PageFriendsBDMap;

public class BdMapTaskController {

	private FriendsMapTask loadTask;

	private boolean running = false;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void start(PageFriendsBDMap map) {
		if (this.running) {
			return;
		}

		this.running = true;
		this.loadTask = new FriendsMapTask(map);
		this.loadTask.execute(new Void[0]);
	}

	public void stop() {
		if (!this.running || this.loadTask == null) {
			return;
		}

		this.running = false;
		this.loadTask.cancel(true);
		this.loadTask = null;
	}
}
