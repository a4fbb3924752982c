/*
 * Tracks four background loads for the dynamic list page: worldwide dynamics, tag query, user-ID
 * submission and followed-ID submission. Each load has its own task field and running flag. Each
 * start method returns early while its flag is set, so it launches no second task of that kind.
 * Nothing here resets a flag when a task finishes; only the setters and the cancel methods clear
 * them. isBusy combines the four flags with a separate pending flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicTaskManager {

	private FollowedUserIdsTask followedTask;

	private FriendsQueryTask queryTask;

	private UserIdsLoadTask userIdsTask;

	private WorldWideDynamicsTask worldWideTask;

	private boolean followedRunning = false;

	private boolean pending = false;

	private boolean queryRunning = false;

	private boolean userIdsRunning = false;

	private boolean worldWideRunning = false;

	/**
	 * Returns true when any one of the five flags is set, and false only when all five are false.
	 */
	public boolean isBusy() {
		boolean busy;
		if (pending | worldWideRunning | queryRunning | userIdsRunning
				| followedRunning) {
			busy = true;
		} else {
			busy = false;
		}
		return busy;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public void setWorldWideRunning(boolean running) {
		worldWideRunning = running;
	}

	public void setQueryRunning(boolean running) {
		queryRunning = running;
	}

	public void setUserIdsRunning(boolean running) {
		userIdsRunning = running;
	}

	public void setFollowedRunning(boolean running) {
		followedRunning = running;
	}

	/**
	 * The flag is set before execute, so a second call made while the task runs is ignored.
	 */
	public void startWorldWide(PageFriendsDynamicList dynamicList) {
		if (worldWideRunning) {
			return;
		}

		worldWideRunning = true;
		worldWideTask = new WorldWideDynamicsTask(dynamicList);
		worldWideTask.execute(new Void[0]);
	}

	/**
	 * Returns early only when there is no running flag and no task. Otherwise the flag is cleared
	 * even if the task has already finished, but the task is cancelled and dropped only while it
	 * is unfinished.
	 */
	public void cancelWorldWide() {
		if ((!worldWideRunning) && (worldWideTask == null)) {
			return;
		}

		worldWideRunning = false;
		if (worldWideTask == null) {
			return;
		}

		if (worldWideTask.getStatus() != AsyncTask.Status.FINISHED) {
			worldWideTask.cancel(true);
			worldWideTask = null;
		}

	}

	public void startQuery(PageFriendsDynamicList dynamicList, String tag) {
		if (queryRunning) {
			return;
		}

		queryRunning = true;
		queryTask = new FriendsQueryTask(dynamicList, tag);
		queryTask.execute(new Void[0]);
	}

	public void cancelQuery() {
		if ((!queryRunning) && (queryTask == null)) {
			return;
		}

		queryRunning = false;
		if (queryTask == null) {
			return;
		}

		if (queryTask.getStatus() != AsyncTask.Status.FINISHED) {
			queryTask.cancel(true);
			queryTask = null;
		}

	}

	/**
	 * Returns false without starting when a user-ID load is marked running. Returns true once a
	 * new task has been executed with the given type.
	 */
	public boolean startUserIds(PageFriendsDynamicList dynamicList, int type) {
		if (userIdsRunning) {
			return false;
		}

		userIdsRunning = true;
		userIdsTask = new UserIdsLoadTask(dynamicList, type);
		userIdsTask.execute(new Void[0]);
		return true;
	}

	/**
	 * Unlike cancelWorldWide and cancelQuery, this clears the running flag only when the task is
	 * still unfinished; a finished task leaves the flag as it is.
	 */
	public void cancelUserIds() {
		if ((!userIdsRunning) || (userIdsTask == null)) {
			return;
		}

		if (userIdsTask.getStatus() != AsyncTask.Status.FINISHED) {
			userIdsRunning = false;
			userIdsTask.cancel(true);
			userIdsTask = null;
		}

	}

	public boolean startFollowed(PageFriendsDynamicList dynamicList, int type) {
		if (followedRunning) {
			return false;
		}

		followedRunning = true;
		followedTask = new FollowedUserIdsTask(dynamicList, type);
		followedTask.execute(new Void[0]);
		return true;
	}

	public void cancelFollowed() {
		if ((!followedRunning) || (followedTask == null)) {
			return;
		}

		if (followedTask.getStatus() != AsyncTask.Status.FINISHED) {
			followedRunning = false;
			followedTask.cancel(true);
			followedTask = null;
		}

	}
}
