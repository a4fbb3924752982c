/*
 * Runs the launch check for the guide screen in the background by fetching a LaunchResult for the
 * current channel URL. On the UI thread, an ok response saves auto-login data, and code 100 also
 * clears the first-launch flag and may copy update counts into CellWifiLocator. Other response
 * codes go either to the response's own handler or into a QKException that is only logged.
 * activity is cleared afterwards, so the task reports at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGuideActivity;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;

public class ClaimLaunchTask extends AsyncTask<Void, Void, LaunchResult> {

	private PageGuideActivity activity;
	private Exception exception;

	public ClaimLaunchTask(PageGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Logger.getInstance().debug("PageGuideActivity", "ClaimNewLaunchTask onPreExecute");
	}

	@Override
	protected LaunchResult doInBackground(Void... params) {
		LaunchResult tmpResult = null;
		if (activity == null) {
			return new LaunchResult();
		}
		Logger.getInstance().debug("PageGuideActivity", "ClaimNewLaunchTask doInBackground");
		try {
			String channel = QKApiUtil.getChannelUrl();
			tmpResult = ImageRequestManager.getInstance().getCounts(channel);
		} catch (Exception e) {
			exception = e;
			tmpResult = new LaunchResult();
		}
		return tmpResult;
	}
	
	@Override
	protected void onPostExecute(LaunchResult result) {
		handleClaimResult(result);
	}
	
	@Override
    protected void onCancelled() {
        if (activity != null) {
            Logger.getInstance().debug("PageGuideActivity", "ClaimNewLaunchTask onCancelled");
			activity = null;
			super.onCancelled();
		}
    }
	
	// handle claim result
	protected void handleClaimResult(final LaunchResult result) {
		if (activity != null) {
			Logger.getInstance().debug("PageGuideActivity", "ClaimNewLaunchTask onPostExecute");
			// A null response, or one that is not ok, skips straight to logging any exception from
			// doInBackground.
			if (result.response != null && result.response.isOk()) {
				result.response.saveAutoLogin(activity);
				int code = result.response.getCode();
				if (code == 100) {
					QKApplication.clearFirstLaunch();
					Logger.getInstance().debug("PageGuideActivity", "ClaimNewLaunchTask succeed.");
					// Both counts are copied only when the cell count is positive. A cell count of
					// 0 leaves both static values unchanged, even when the wifi count is positive.
					if (result.cellUpdateCount > 0) {
						CellWifiLocator.cellUpdateCount = result.cellUpdateCount;
						CellWifiLocator.wifiUpdateCount = result.wifiUpdateCount;
					}
				} else if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						if (result.response.handleResponse(activity, result.response)) {
							// Returning here skips the exception logging and the clearing of
							// activity.
							return;
						}
					} else {
						exception = new QKException(result.response.getMessage());
					}
				}
			}
			if (exception != null) {
	    		Logger.getInstance().debug("PageGuideActivity", exception);
	    		exception = null;
		    }
			activity = null;
		}
	}

}
