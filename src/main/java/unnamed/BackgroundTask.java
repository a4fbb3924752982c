package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.uvanmobile.AppMain;

/**
 * Sends the log records the analytics agent has stored, after AppMain's start.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	public BackgroundTask(AppMain appMain) {
		this.context = appMain.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogReporter.flush(context);
		return null;
	}
}
