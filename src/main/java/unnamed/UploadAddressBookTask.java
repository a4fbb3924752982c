package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the address book the way the add-friends page does (getContactListByUserId with the
 * encoded contacts) and stores the time of the upload in the main screen's preferences, so it is
 * repeated after 30 days.
 */
public class UploadAddressBookTask extends AsyncTask<Void, Void, InCommonResult> {

    private Activity owner;

    private final SharedPreferences.Editor prefsEditor;

    private final String logTag;

    private Exception error;

    public UploadAddressBookTask(Activity owner, SharedPreferences.Editor prefsEditor, String logTag) {
        this.owner = owner;
        this.prefsEditor = prefsEditor;
        this.logTag = logTag;
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        InCommonResult result = new InCommonResult();
        if (owner == null) {
            return result;
        }
        try {
            List contacts = PlatformHelper.createInstance().getAppList(owner);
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
        if (owner == null) {
            return;
        }
        // 105 means the server already has this address book.
        if (result.response != null && result.response.isOk()
                && (result.response.isCode100() || result.response.isCode105())) {
            prefsEditor.putLong("autoUploadAddressBook", System.currentTimeMillis()).commit();
        }
        if (error != null) {
            Logger.getInstance().warn(logTag, error);
            error = null;
        }
        owner = null;
    }

    @Override
    protected void onCancelled() {
        owner = null;
        super.onCancelled();
    }
}
