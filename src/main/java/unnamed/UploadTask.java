package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.uvanmobile.AppMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * AppMain's daily post of the request timing records kept under "speed_log". The records are
 * dropped and the day stored only once the server took them.
 */
public class UploadTask extends AsyncTask<Void, Void, Boolean> {

	private AppMain appMain;

	public UploadTask(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean sent = false;
		String records = ImageRequestManager.getInstance().getStringCache("speed_log");
		try {
			if (TextUtils.isEmpty(records)) {
				sent = true;
			} else {
				List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
				list.add(new SortableNameValuePair("do", "sendLog"));
				list.add(new SortableNameValuePair("type", "speed"));
				sent = ImageRequestManager.getInstance().sendLog(QKApiUtil.buildUrl(list), records);
				if (sent) {
					ImageRequestManager.getInstance().putStringCache("speed_log", "");
				}
			}
		} catch (Exception e) {
			Logger.getInstance().warn(AppMain.class.getSimpleName(), e);
		}
		return sent;
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		if (appMain != null && sent) {
			AppMain.getPrefsEditor(appMain).putString("postSpeedLogDate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
		}
		appMain = null;
	}
}
