/*
 * Turns the scan task's messages into location lookups. A new task starts only when none exists or
 * the previous one has finished, so at most one lookup runs at a time and messages arriving
 * meanwhile are dropped.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

class LocateMessageHandler implements Handler.Callback {
	final CellWifiLocator owner;

	LocateMessageHandler(CellWifiLocator owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		// Codes 2 (CDMA) and 1 (GSM) both start a CellLocateTask, which reads isGsm itself.
		case 2:
			if (owner.locateTask == null || owner.locateTask.getStatus() == AsyncTask.Status.FINISHED) {

				owner.locateTask = new CellLocateTask(owner);
				owner.locateTask.execute(new Void[0]);
			}
			break;
		case 1:
			if (owner.locateTask == null || owner.locateTask.getStatus() == AsyncTask.Status.FINISHED) {

				owner.locateTask = new CellLocateTask(owner);
				owner.locateTask.execute(new Void[0]);
			}
			break;
		case 3:
			if (owner.locateTask == null || owner.locateTask.getStatus() == AsyncTask.Status.FINISHED) {
				owner.locateTask = new WifiLocateTask(owner);
				owner.locateTask.execute(new Void[0]);
			}
			break;
		}

		return false;
	}

}
