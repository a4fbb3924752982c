/*
 * Allows at most one login task and one sync task at a time. Each kind has a running flag and the
 * last task started. A start call is ignored while its flag is set. A cancel acts only if the task
 * exists and is not FINISHED, and then clears the flag and the reference. The login task's
 * onCancelled also clears loginRunning through setLoginRunning.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageLoginTencent;

public class LoginTaskController {
	private boolean loginRunning = false;
	private boolean syncRunning  = false;

	private LoginTencentTask loginTask;
	private TencentAuthUrlTask syncTask;
	
	public void setLoginRunning(boolean running) {
		this.loginRunning = running;
	}
	
	public void setSyncRunning(boolean running) {
		this.syncRunning = running;
	}
	
	public void startLogin(PageLoginTencent page, String token, String tokenSecret, String lastKey) {
		// A new task is built each time because an AsyncTask can be executed only once.
		if (!this.loginRunning) {
			this.loginRunning = true;
			this.loginTask = new LoginTencentTask(page, token, tokenSecret, lastKey);
			this.loginTask.execute();
		}
	}
	
	public void cancelLogin() {
		// If the task has already finished, nothing changes here, and loginRunning stays as it is
		// until a setter clears it.
		if (this.loginRunning && this.loginTask != null && this.loginTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.loginRunning = false;
			this.loginTask.cancel(true);
			this.loginTask = null;
		}
	}
	
	public void startSync(PageLoginTencent page) {
		if (!this.syncRunning) {
			this.syncRunning = true;
			this.syncTask = new TencentAuthUrlTask(page);
			this.syncTask.execute();
		}
	}
	
	public void cancelSync() {
		// cancel(true) may interrupt the worker thread.
		if (this.syncRunning && this.syncTask != null && this.syncTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.syncRunning = false;
			this.syncTask.cancel(true);
			this.syncTask = null;
		}
	}

}
