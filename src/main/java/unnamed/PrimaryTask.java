package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.AppMain;
import com.quararex.uvanmobile.UVANApplication;

/**
 * Reports the first launch after installation to the server (AppMain's message 1); on code 100
 * the first-run flag is cleared and the locator's update counts are taken.
 */
public class PrimaryTask extends AsyncTask<Void, Void, LaunchResult> {

	private AppMain appMain;
	private Exception error;

	public PrimaryTask(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected LaunchResult doInBackground(Void... params) {
		try {
			return ImageRequestManager.getInstance().getCounts(QKApiUtil.getChannelUrl());
		} catch (Exception e) {
			error = e;
			return new LaunchResult();
		}
	}

	@Override
	protected void onPostExecute(LaunchResult result) {
		if (appMain == null) {
			return;
		}
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(appMain);
			if (result.response.isCode100()) {
				UVANApplication.clearFirstRun();
				if (result.cellUpdateCount > 0) {
					CellWifiLocator.cellUpdateCount = result.cellUpdateCount;
					CellWifiLocator.wifiUpdateCount = result.wifiUpdateCount;
				}
			} else if (result.response.isSpecialCode()) {
				if (result.response.handleResponse(appMain, result.response)) {
					return;
				}
			} else {
				error = new APIFailedException(result.response.getMessage());
			}
		}
		if (error != null) {
			Logger.getInstance().debug(AppMain.class.getSimpleName(), error);
		}
		appMain = null;
	}

	@Override
	protected void onCancelled() {
		appMain = null;
	}
}
