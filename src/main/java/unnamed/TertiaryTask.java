package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.AppMain;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the counts behind AppMain's notification button (getUserCount, message 4) and hands them
 * to AppMain.handleTaskResult.
 */
public class TertiaryTask extends AsyncTask<Void, Void, MsgCountResult> {

	private AppMain appMain;
	private Exception error;

	public TertiaryTask(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected MsgCountResult doInBackground(Void... params) {
		try {
			List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
			list.add(new SortableNameValuePair("do", "getUserCount"));
			return ImageRequestManager.getInstance().getUserCount(QKApiUtil.buildUrl(list));
		} catch (Exception e) {
			error = e;
			return new MsgCountResult();
		}
	}

	@Override
	protected void onPostExecute(MsgCountResult result) {
		if (appMain != null) {
			AppMain.handleTaskResult(appMain, result, error);
			appMain = null;
		}
	}

	@Override
	protected void onCancelled() {
		appMain = null;
	}
}
