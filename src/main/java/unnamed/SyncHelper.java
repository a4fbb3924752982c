package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.AppMain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the address book for AppMain the way the add-friends page does (getContactListByUserId
 * with the encoded contacts) and stores the time of the upload, so it is repeated after 30 days.
 */
public class SyncHelper extends AsyncTask<Void, Void, InCommonResult> {

	private AppMain appMain;
	private Exception error;

	public SyncHelper(AppMain appMain) {
		this.appMain = appMain;
	}

	@Override
	protected InCommonResult doInBackground(Void... params) {
		InCommonResult result = new InCommonResult();
		try {
			List contacts = PlatformHelper.createInstance().getAppList(appMain);
			String data = null;
			if (contacts.size() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < contacts.size(); i++) {
					// name, email and phone, each in a one-element array
					String[] contact = (String[]) contacts.get(i);
					JSONObject json = new JSONObject();
					json.put("name", new JSONArray().put(contact[0]));
					json.put("emails", new JSONArray().put(contact[1]));
					json.put("tels", new JSONArray().put(contact[2]));
					array.put(json);
				}
				data = ScreenUtil.encryptText(array.toString());
			}
			result = ImageRequestManager.getInstance().getContactFriends(QKApiUtil.getContactListUrl(0, 50), data);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		if (appMain == null) {
			return;
		}
		// 105 means the server already has this address book.
		if (result.response != null && result.response.isOk()
				&& (result.response.isCode100() || result.response.isCode105())) {
			AppMain.getPrefsEditor(appMain).putLong("autoUploadAddressBook", System.currentTimeMillis()).commit();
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
