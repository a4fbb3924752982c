/*
 * Keeps at most one task of each kind running for the friends page and holds the page's load and
 * display flags. Each start method checks its running flag, sets it and executes a new task; each
 * stop method cancels a task that has not finished and clears both the flag and the reference. In
 * this class the flags are reset only by the stop methods or through the public setters, so a kind
 * whose flag is left set after its task ends cannot be started again.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.qieke.basetype.FriendCount;

public class FriendsTaskManager {
	final PageFriendsWithReqAndExh page;
	
	private ExhListLoadTask friendsTask;
	private ExhInfoLoadTask flagTask;
	private ExhDataLoadTask syncTask;
	
	private FriendRequestTask2 requestTask;
	// handle all the requests
	private FriendRequestTask fetchTask;
	private FriendRemoveTask2 removeTask;
	private ExchangePhoneTask exchangeTask;
	
	/**
	 * Set and read by the page; the manager itself never uses it.
	 */
	private FriendCount friendCount;
	private boolean loaded;
	private boolean friendsRunning;
	private boolean flagRunning;
	private boolean syncRunning;
	private boolean requestRunning;

	private boolean fetchRunning;
	private boolean removeRunning;
	private boolean exchangeRunning;
	
	/**
	 * All three start true and change only through their setters: isRequestListEmpty returns
	 * showRequests, isAllListEmpty returns showExchange and isExchangeListEmpty returns
	 * showFriends.
	 */
	private boolean showRequests;
	private boolean showExchange;
	private boolean showFriends;
	
	public FriendsTaskManager(PageFriendsWithReqAndExh page) {
		this.page = page;
		
		loaded = false;
		friendsRunning = false;
		flagRunning = false;
		syncRunning = false;
		requestRunning = false;
	
		fetchRunning = false;
		removeRunning = false;
		exchangeRunning = false;
		
		showRequests = true;
		showExchange = true;
		showFriends = true;
	}
	
	
	public void setFriendCount(FriendCount friendCount) {
		this.friendCount = friendCount;
	}
	
	public FriendCount getFriendCount() {
		return friendCount;
	}
		
	public boolean isLoaded() {
		return loaded;
	}
	
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	
	/**
	 * Reports friendsRunning, the flag for the tab-0 list load task.
	 */
	public boolean isRequestListLoading() {
		return friendsRunning;
	}

	public void setFriendsRunning(boolean friendsRunning) {
		this.friendsRunning = friendsRunning;
	}

	/**
	 * Reports syncRunning, the flag for the tab-2 data load task.
	 */
	public boolean isExchangeListLoading() {
		return syncRunning;
	}

	public void setSyncRunning(boolean syncRunning) {
		this.syncRunning = syncRunning;
	}

	public boolean isRequestListEmpty() {
		return showRequests;
	}

	public void setRequestListEmpty(boolean showRequests) {
		this.showRequests = showRequests;
	}

	public boolean isAllListEmpty() {
		return showExchange;
	}

	public void setShowExchange(boolean showExchange) {
		this.showExchange = showExchange;
	}

	public boolean isExchangeListEmpty() {
		return showFriends;
	}

	public void setExchangeListEmpty(boolean showFriends) {
		this.showFriends = showFriends;
	}

	public void setRequestRunning(boolean requestRunning) {
		this.requestRunning = requestRunning;
	}

	public void setFetchRunning(boolean fetchRunning) {
		this.fetchRunning = fetchRunning;
	}

	public void setRemoveRunning(boolean removeRunning) {
		this.removeRunning = removeRunning;
	}

	public void setExchangeRunning(boolean exchangeRunning) {
		this.exchangeRunning = exchangeRunning;
	}

	public void setFlagRunning(boolean flagRunning) {
		this.flagRunning = flagRunning;
	}
	
	
	
	public void stopExchangeTask() {
		// Does nothing when the task has already finished, leaving exchangeRunning as it was;
		// cancel(true) may interrupt the background thread.
		if (exchangeRunning && exchangeTask != null) {
			if (exchangeTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.exchangeRunning = false;
				exchangeTask.cancel(true);
				exchangeTask = null;
			}
		}
	}
	
	public void startExchangeTask(PageFriendsWithReqAndExh page, ExchangePhone exchangePhone, int action) {
		// A call while the flag is set is dropped without queuing, so rapid taps run only the
		// first exchange.
		if (exchangeRunning == false) {
			exchangeRunning = true;
			exchangeTask = new ExchangePhoneTask(page, exchangePhone, action);
			exchangeTask.execute();
		}
	}
	
	public void stopRemoveTask() {
		if (removeRunning && removeTask != null) {
			if (removeTask.getStatus() != AsyncTask.Status.FINISHED) {
				removeRunning = false;
				removeTask.cancel(true);
				removeTask = null;
			}
		}
	}
	
	public void startRemoveTask(PageFriendsWithReqAndExh page, int userId) {
		if (removeRunning == false) {
			removeRunning = true;
			removeTask = new FriendRemoveTask2(page, userId);
			removeTask.execute();
		}
	}

	public void stopFetchTask() {
		if (fetchRunning && fetchTask != null) {
			if (fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchRunning = false;
				fetchTask.cancel(true);
				fetchTask = null;
			}
		}
	}
	
	public void startFetchTask(PageFriendsWithReqAndExh page) {
		if (fetchRunning == false) {
			fetchRunning = true;
			fetchTask = new FriendRequestTask(page);
			fetchTask.execute();
		}
	}

	
	public void stopRequestTask() {
		if (requestRunning && requestTask != null) {
			if (requestTask.getStatus() != AsyncTask.Status.FINISHED) {
				requestRunning = false;
				requestTask.cancel(true);
				requestTask = null;
			}
		}
	}
	
	/**
	 * The userId and accept of a dropped call are discarded, and the page is not told.
	 */
	public void startRequestTask(PageFriendsWithReqAndExh page, int userId, int accept) {
		if (requestRunning == false) {
			requestRunning = true;
			requestTask = new FriendRequestTask2(page, userId, accept);
			requestTask.execute();
		}
	}

	public void stopSyncTask() {
		if (syncRunning && syncTask != null) {
			if (syncTask.getStatus() != AsyncTask.Status.FINISHED) {
				syncRunning = false;
				syncTask.cancel(true);
				syncTask = null;
			}
		}
	}

	public void startSyncTask(PageFriendsWithReqAndExh page) {
		if (syncRunning == false) {
			syncRunning = true;

			syncTask = new ExhDataLoadTask(page);
			syncTask.execute();
		}
	}

	public void stopFriendsTask() {
		if (friendsRunning && friendsTask != null) {
			if (friendsTask.getStatus() != AsyncTask.Status.FINISHED) {
				friendsRunning = false;
				friendsTask.cancel(true);
				friendsTask = null;
			}
		}
	}

	public void startFriendsTask(PageFriendsWithReqAndExh page) {
		if (friendsRunning == false) {
			friendsRunning = true;
			friendsTask = new ExhListLoadTask(page);
			friendsTask.execute();
		}
	}

	public void stopFlagTask() {
		// Unlike the other stop methods, this one clears flagRunning and the reference whenever
		// either is set, even when the task has already finished.
		if (flagRunning || flagTask != null) {
			flagRunning = false;
			if (flagTask != null) {
				if (flagTask.getStatus() != AsyncTask.Status.FINISHED) {
					flagTask.cancel(true);
				}
				flagTask = null;
			}
		}
	}
	
	/**
	 * Reports flagRunning, the flag for the tab-1 info load task.
	 */
	public boolean isAllListLoading() {
		return flagRunning;
	}

	public void startFlagTask(PageFriendsWithReqAndExh page) {
		if (flagRunning == false) {
			flagRunning = true;
			flagTask = new ExhInfoLoadTask(page);
			flagTask.execute();
		}
	}
	
}
