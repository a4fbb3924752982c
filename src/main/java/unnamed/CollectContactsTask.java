package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByPhoneNum;
import com.quararex.qieke.QKApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the address book (do=getContactListByUserId) so the server can suggest friends, as
 * PageAddFriends does. Nothing is shown; the upload time is remembered on success.
 */
public class CollectContactsTask extends AsyncTask<Void, Void, InCommonResult> {
    private PageAddFriendsByPhoneNum page;
    private Exception error;

    public CollectContactsTask(PageAddFriendsByPhoneNum page) {
        this.page = page;
    }

    protected InCommonResult doInBackground(Void... params) {
        if (this.page == null) {
            return new InCommonResult();
        }
        try {
            // Each contact goes as {"name":[n],"emails":[e],"tels":[t]}.
            List contacts = PlatformHelper.createInstance().getAppList(this.page);
            JSONArray array = new JSONArray();
            for (int i = 0; i < contacts.size(); i++) {
                String[] contact = (String[]) contacts.get(i);
                JSONObject object = new JSONObject();
                object.put("name", new JSONArray().put(contact[0]));
                object.put("emails", new JSONArray().put(contact[1]));
                object.put("tels", new JSONArray().put(contact[2]));
                array.put(object);
            }
            return ImageRequestManager.getInstance().getContactFriends(QKApiUtil.getContactListUrl(0, 50),
                    ScreenUtil.encryptText(array.toString()));
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    protected void onPostExecute(InCommonResult result) {
        if (this.page != null) {
            if (result.response != null && result.response.isOk()) {
                result.response.saveAutoLogin(this.page);
                if (result.response.isCode100()) {
                    ((QKApplication) QKApplication.getAppContext()).getAppPrefs().edit()
                            .putLong("autoUploadAddressBook", System.currentTimeMillis()).commit();
                }
            } else if (error != null) {
                Logger.getInstance().error(PageAddFriendsByPhoneNum.getClassName(), error);
            }
            PageAddFriendsByPhoneNum.getTaskHelper(this.page).setSuggestionRunning(false);
            this.page = null;
        }
    }

    protected void onCancelled() {
        if (this.page != null) {
            PageAddFriendsByPhoneNum.getTaskHelper(this.page).setSuggestionRunning(false);
            this.page = null;
            super.onCancelled();
        }
    }
}
