package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.AppMain;
import com.quararex.uvanmobile.UVANApplication;

/**
 * Reloads the signed-in user while the app starts (AppMain's message 5). Once it is loaded the
 * start is over: the work AppMain left for then runs (version check, delayed start work, push
 * service, badges).
 */
public class QuaternaryTask extends AsyncTask<Void, Void, ActivateResult> {

	private AppMain appMain;
	private Exception error;

	public QuaternaryTask(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected ActivateResult doInBackground(Void... params) {
		try {
			return ImageRequestManager.getInstance().getUser(QKApiUtil.getLoginUserUrl(), false, false);
		} catch (Exception e) {
			error = e;
			return new ActivateResult();
		}
	}

	@Override
	protected void onPostExecute(ActivateResult result) {
		if (appMain == null) {
			return;
		}
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(appMain);
			if (result.response.isCode100()) {
				if (result.user != null) {
					if (Settings.getCurrentUser() != null) {
						Settings.getCurrentUser().userName = result.user.getNickname();
						Settings.getCurrentUser().icon35 = result.user.getIcon35();
					}
					UVANApplication.markBackground();
					AppMain.runVersionCheck(appMain);
					AppMain.triggerDelayedInit(appMain);
					AppMain.ensurePushService(appMain);
					appMain.updateTabBadges();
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
			Logger.getInstance().error(AppMain.class.getSimpleName(), error);
		}
		appMain = null;
	}

	@Override
	protected void onCancelled() {
		appMain = null;
	}
}
