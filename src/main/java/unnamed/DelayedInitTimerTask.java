package unnamed;

import com.quararex.uvanmobile.AppMain;

import java.util.TimerTask;

/**
 * Runs on its timer's thread a few seconds after AppMain starts and asks its handler for the
 * delayed start work.
 */
public class DelayedInitTimerTask extends TimerTask {

	final AppMain appMain;

	public DelayedInitTimerTask(AppMain appMain) {
		this.appMain = appMain;
	}

	public void run() {
		AppMain.getHandler(appMain).sendEmptyMessage(8);
	}
}
