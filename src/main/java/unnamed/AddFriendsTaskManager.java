/*
 * Allows at most one of each of four AsyncTasks to run for the add-friends page: friend detail,
 * contact upload, add request by user id, and ignore request. Each kind has a task reference and a
 * running flag. Its start method runs only when the flag is false, and then sets it. Its cancel
 * method clears the flag and cancels the task. The public setters also write the flags. Nothing in
 * this class clears a flag when its task completes, so a later start of that kind is refused until
 * the matching setter sets the flag back to false.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriends;

/**
 * 
 * @描述：添加好友页上的任务管理类，每种任务同时只能运行一个
 * 
 */
public class AddFriendsTaskManager {
	private FetchFriendDetailTask detailTask;
	private boolean detailRunning = false;
	private UploadContactsTask contactsTask;
	private boolean contactsRunning = false;
	private FetchUserIdsTask idsTask;
	private boolean idsRunning = false;
	private FetchFriendListTask friendListTask;
	private boolean friendListRunning = false;
	/**
	 * Starts as true and is read and written only through isEmpty and setEmpty.
	 */
	private boolean loadEnabled = true;
	
	public AddFriendsTaskManager() {

	}
	
	public void setLoadingFriends(boolean bool) {
		this.detailRunning = bool;
	}
	
	public void setUploadingContacts(boolean bool) {
		this.contactsRunning = bool;
	}
	
	public boolean isEmpty() {
		return this.loadEnabled;
	}
	
	public void setEmpty(boolean bool) {
		this.loadEnabled = bool;
	}
	
	public void setSendingRequest(boolean bool) {
		this.idsRunning = bool;
	}
	
	public void setIgnoring(boolean bool) {
		this.friendListRunning = bool;
	}
	
	// 每种任务同时只能运行一个
	// 启动Detail任务
	public void startDetailTask(PageAddFriends page) {
		// The flag, not the task's status, guards the start: while it is still true from an
		// earlier run, this call does nothing. A new task object is created each time because an
		// AsyncTask can be executed only once.
		if (!this.detailRunning) {
			this.detailRunning = true;
			this.detailTask = new FetchFriendDetailTask(page);
			this.detailTask.execute(new Void[0]);
		}
	}	
	
	// 停止Detail任务
	public void cancelDetailTask() {
		// Does nothing unless a task is recorded and not yet FINISHED, so for a finished task the
		// flag and the reference stay as they are. cancel(true) may interrupt the background
		// thread, and the task then gets onCancelled instead of onPostExecute.
		if (this.detailRunning && (this.detailTask != null) && 
				(this.detailTask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.detailRunning = false;
			this.detailTask.cancel(true);
			this.detailTask = null;
		}
	}
	
	// 启动Contacts任务
	public void startContactsTask(PageAddFriends page) {
		if (!this.contactsRunning) {
			this.contactsRunning = true;
			this.contactsTask = new UploadContactsTask(page);
			this.contactsTask.execute(new Void[0]);
		}
	}
	
	// 停止Contacts任务
	public void cancelContactsTask() {
		if (this.contactsRunning && (this.contactsTask != null) && (this.contactsTask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.contactsRunning = false;
			this.contactsTask.cancel(true);
			this.contactsTask = null;
		}
	}
	
	// 启动ids任务
	public boolean startIdsTask(PageAddFriends page, int userId) {
		// Returns true only when a new request was started. On false, the message handler keeps
		// the contact entry in the list.
		if (!this.idsRunning) {
			this.idsRunning = true;
			this.idsTask = new FetchUserIdsTask(page, userId);
			this.idsTask.execute(new Void[0]);
			return true;
		}
		return false;
	}
	
	// 停止ids任务
	public void cancelIdsTask() {
		if (this.idsRunning && (this.idsTask != null) && (this.idsTask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.idsRunning = false;
			this.idsTask.cancel(true);
			this.idsTask = null;
		}
	}
	
	// 启动FriendList任务
	public boolean startFriendListTask(PageAddFriends page, int userId) {
		// Same single-run rule as startIdsTask, for the ignore request: false means an earlier one
		// is still flagged as running.
		if (!this.friendListRunning) {
			this.friendListRunning = true;
			this.friendListTask = new FetchFriendListTask(page, userId);
			this.friendListTask.execute(new Void[0]);
			return true;
		}
		return false;
	}
	
	// 停止FriendList任务
	public void cancelFriendListTask() {
		if (this.friendListRunning && (this.friendListTask != null) && (this.friendListTask.getStatus() != AsyncTask.Status.FINISHED)) {
			this.friendListRunning = false;
			this.friendListTask.cancel(true);
			this.friendListTask = null;
		}
	}
}
