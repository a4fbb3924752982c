/*
 * Starts and stops three background tasks for the add-friends-by-phone page: one
 * LoadContactsTask2, one SendInviteSmsTask and one CollectContactsTask, each built around the same
 * page. Each task has its own running flag. A start call creates and runs a new task only while
 * that flag is false, and the flag stays true until a stop call or a setter clears it.
 * SendInviteSmsTask clears its flag through setFriendsRunning(false) when it finishes or is
 * cancelled, so startFriends can launch it again.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByPhoneNum;

public class AddFriendsTaskController {

	final PageAddFriendsByPhoneNum activity;
	
	private LoadContactsTask2 smsTask;
	private boolean smsRunning;
	private SendInviteSmsTask friendsTask;
	private boolean friendsRunning;
	private CollectContactsTask suggestionTask;
	private boolean suggestionRunning;
	
	public AddFriendsTaskController(PageAddFriendsByPhoneNum context) {
		this.activity = context;
		this.smsRunning = false;
		this.friendsRunning = false;
		this.suggestionRunning = false;
	}
	
	public void setSmsRunning(boolean smsRunning) {
		this.smsRunning = smsRunning;
	}
	
	public void setFriendsRunning(boolean friendsRunning) {
		this.friendsRunning = friendsRunning;
	}
	
	public void setSuggestionRunning(boolean suggestionRunning) {
		this.suggestionRunning = suggestionRunning;
	}
	
	public void startSms() {
		if(!smsRunning) {
			smsRunning = true;
			smsTask = new LoadContactsTask2(activity);
			smsTask.execute();
		}
	}
	
	/**
	 * Stops when the flag is set or when the task has not reached FINISHED, so a task whose flag
	 * was already cleared is still cancelled. cancel(true) may interrupt its background work.
	 */
	public void stopSms() {
		if(smsRunning || (smsTask != null && 
				smsTask.getStatus() != AsyncTask.Status.FINISHED)) {
			smsRunning = false;
			if(smsTask != null) {
				smsTask.cancel(true);
				smsTask = null;
			}
		}
	}
	
	public void startFriends() {
		if(!friendsRunning) {
			friendsRunning = true;
			friendsTask = new SendInviteSmsTask(activity);
			friendsTask.execute();
		}
	}
	
	public void stopFriends() {
		if(friendsRunning || (friendsTask != null && 
				friendsTask.getStatus() != AsyncTask.Status.FINISHED)) {
			friendsRunning = false;
			if(friendsTask != null) {
				friendsTask.cancel(true);
				friendsTask = null;
			}
		}
	}
	
	public void startSuggestion() {
		if(!suggestionRunning) {
			suggestionRunning = true;
			suggestionTask = new CollectContactsTask(activity);
			suggestionTask.execute();
		}
	}
	
	public void stopSuggestion() {
		if(suggestionRunning || (suggestionTask != null && 
				suggestionTask.getStatus() != AsyncTask.Status.FINISHED)) {
			suggestionRunning = false;
			if(suggestionTask != null) {
				suggestionTask.cancel(true);
				suggestionTask = null;
			}
		}
	}
}
