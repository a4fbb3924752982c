/*
 * Owns the background tasks of the message screen: the list load, the history load, the
 * older-comment load, the group delete and the message delete. Each kind has a busy flag, and its
 * start method creates and executes a new task only while the flag is false. Its cancel method
 * acts only if the flag is set and the task is not FINISHED, and then clears the flag and the
 * reference. Tasks and the screen also clear flags directly through the setters, for example in
 * their onCancelled handlers.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;

public class PageMsgTaskController {
	private MessageListLoadTask listTask;
	/**
	 * historyTask holds a PageMsgLoadTask, while the HistoryLoadTask class is the one kept in
	 * olderTask.
	 */
	private PageMsgLoadTask historyTask;
	private HistoryLoadTask olderTask;
	private DeleteGroupTask deleteGroupTask;
	private DeleteMessageTask deleteMessageTask;
	
	/**
	 * A flag stays true from a start until a cancel here or a setter call clears it.
	 */
	private boolean listLoading = false;
	private boolean historyLoading = false;
	private boolean olderLoading = false;
	private boolean deleteLoading = false;
	private boolean deleteMessageLoading = false;
	
	/**
	 * These three permissions are only stored and returned here; nothing in this class reads them.
	 */
	private boolean reloadAllowed = true;
	private boolean historyAllowed = true;
	private boolean deleteAllowed = true;
	
	public boolean getListLoading() {
		return this.listLoading;
	}
	
	public void setListLoading(boolean value) {
		this.listLoading = value;
	}
	
	public boolean getHistoryLoading() {
		return this.historyLoading;
	}
	
	public void setHistoryLoading(boolean value) {
		this.historyLoading = value;
	}
	
	public boolean getOlderLoading() {
		return this.olderLoading;
	}

	public void setOlderLoading(boolean value) {
		this.olderLoading = value;
	}
	
	public boolean getReloadAllowed() {
		return this.reloadAllowed;
	}
	
	public void setReloadAllowed(boolean value) {
		this.reloadAllowed = value;
	}
	
	public boolean getHistoryAllowed() {
		return this.historyAllowed;
	}
	
	public void setHistoryAllowed(boolean value) {
		this.historyAllowed = value;
		
	}
	
	public boolean getDeleteAllowed() {
		return this.deleteAllowed;
	}
	
	public void setDeleteAllowed(boolean value) {
		this.deleteAllowed = value;
	}
	
	public void setDeleteLoading(boolean value) {
		this.deleteLoading = value;
	}
	
	public void setDeleteMessageLoading(boolean value) {
		this.deleteMessageLoading = value;
	}
	
	/**
	 * A new task is built for each start because an AsyncTask can run only once; calls made while
	 * a delete is in progress are ignored.
	 */
	public void startDeleteGroup(PageMSG page) {
		if (!this.deleteLoading) {
			this.deleteLoading = true;
			
			this.deleteGroupTask = new DeleteGroupTask(page);
			this.deleteGroupTask.execute();
		}
	}
	
	public void cancelDeleteGroup() {
		// If the task has already finished, nothing changes, and deleteLoading keeps whatever
		// value it has until setDeleteLoading is called.
		if (this.deleteLoading && this.deleteGroupTask != null && this.deleteGroupTask.getStatus() != AsyncTask.Status.FINISHED) {
			
			this.deleteLoading = false;
			this.deleteGroupTask.cancel(true);
			this.deleteGroupTask = null;
		}
	}
	
	/**
	 * A PageMsgLoadTask is used for the history load; the handler starts it for tab 0.
	 */
	public void startHistory(PageMSG page) {
		if (!this.historyLoading) {
			this.historyLoading = true;
			this.historyTask = new PageMsgLoadTask(page);
			this.historyTask.execute();
		}
	}

	public void cancelHistory() {
		if (this.historyLoading && this.historyTask != null && this.historyTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.historyLoading = false;
			this.historyTask.cancel(true);
			this.historyTask = null;
		}
	}

	/**
	 * Started for tab 1; MessageListLoadTask clears the flag through onListLoadCancelled only
	 * indirectly, via the page.
	 */
	public void startListLoad(PageMSG page) {
		if (!this.listLoading) {
			this.listLoading = true;
			this.listTask = new MessageListLoadTask(page);
			this.listTask.execute();
		}
	}

	public void cancelListLoad() {
		if (this.listLoading && this.listTask != null && this.listTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.listLoading = false;
			this.listTask.cancel(true);
			this.listTask = null;
		}
	}

	/**
	 * Started for tab 2 using HistoryLoadTask, which reads the older-page URL when it begins.
	 */
	public void startOlderLoad(PageMSG page) {
		if (!this.olderLoading) {
			this.olderLoading = true;
			this.olderTask = new HistoryLoadTask(page);
			this.olderTask.execute();
		}
	}

	public void cancelOlderLoad() {
		if (this.olderLoading && this.olderTask != null && this.olderTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.olderLoading = false;
			this.olderTask.cancel(true);
			this.olderTask = null;
		}
	}

	/**
	 * The handler passes the tapped item's id as groupId and the page's current target id as
	 * targetId.
	 */
	public void startDeleteMessage(PageMSG page, int groupId, int targetId) {
		if(!this.deleteMessageLoading) {
			this.deleteMessageLoading = true;
			this.deleteMessageTask = new DeleteMessageTask(page, groupId, targetId);
			this.deleteMessageTask.execute();
		}
	}

	public void cancelDeleteMessage() {
		// cancel(true) may interrupt the worker thread; the task's onCancelled also clears
		// deleteMessageLoading through the setter.
		if (this.deleteMessageLoading && this.deleteMessageTask != null && this.deleteMessageTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.deleteMessageLoading = false;
			this.deleteMessageTask.cancel(true);
			this.deleteMessageTask = null;
		}
	}
}
