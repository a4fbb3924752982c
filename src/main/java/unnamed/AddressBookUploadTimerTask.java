package unnamed;

import com.quararex.uvanmobile.AppMain;

import java.util.TimerTask;

/**
 * Runs on its timer's thread and asks AppMain's handler to upload the address book.
 */
public class AddressBookUploadTimerTask extends TimerTask {

	final AppMain appMain;

	public AddressBookUploadTimerTask(AppMain appMain) {
		this.appMain = appMain;
	}

	public void run() {
		AppMain.getHandler(appMain).sendEmptyMessage(9);
	}
}
