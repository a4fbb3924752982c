package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.uvanmobile.AppMain;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the user's mobile number for AppMain (message 7): asks the server for the sign SMS (port
 * and text, getSmsSign) and sends it from this phone, so the server learns the number.
 */
public class ServiceHelper extends AsyncTask<Void, Void, ApiResult> {

	private AppMain appMain;
	private Exception error;

	public ServiceHelper(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		try {
			List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
			list.add(new SortableNameValuePair("do", "getSmsSign"));
			return ImageRequestManager.getInstance().checkStatus(QKApiUtil.buildUrl(list));
		} catch (Exception e) {
			error = e;
			return new ApiResult();
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		if (appMain == null) {
			return;
		}
		if (result.response != null && result.response.isOk() && result.response.isCode100()) {
			JSONObject data = result.response.getBody().optJSONObject("data");
			if (data != null && SmsUtil.isSimReady()) {
				String port = data.optString("port");
				String content = data.optString("content");
				if (!TextUtils.isEmpty(port) && !TextUtils.isEmpty(content)) {
					SmsUtil.sendSms(content, port);
					// AppMain asks once per user.
					AppMain.getPrefsEditor(appMain).putBoolean("has_send_sms_for_mobile" + Settings.getUserId(), true).commit();
				}
			}
		}
		if (error != null) {
			Logger.getInstance().warn(AppMain.class.getSimpleName(), error);
		}
		appMain = null;
	}

	@Override
	protected void onCancelled() {
		appMain = null;
	}
}
