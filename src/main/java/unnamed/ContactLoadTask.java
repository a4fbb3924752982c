package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageAddFriendsToContacts;

import java.util.List;

/**
 * One load of PageAddFriendsToContacts: reads the phone's contacts (one entry per number) and the
 * friends from the server, then puts the contacts into the page's cachedFriends and hands the
 * friends to the page, which sorts them by the contacts.
 */
public class ContactLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    final PageAddFriendsToContacts page;
    private String url;
    private List contacts;
    private Exception error;

    public ContactLoadTask(PageAddFriendsToContacts page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        url = page.buildRequestParams();
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        InCommonResult result = new InCommonResult();
        try {
            contacts = PlatformHelper.createInstance().getTaskList(page);
            HttpRequestManager requestManager = HttpRequestManager.getInstance();
            result.response = requestManager.parseResult(url, requestManager.requestString(url, false));
            if (result.response != null && result.response.isCode100()) {
                result.items = FriendInfo.listFromJson(result.response.getBody());
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (contacts != null) {
            PageAddFriendsToContacts.getCachedFriends(page).clear();
            PageAddFriendsToContacts.getCachedFriends(page).addAll(contacts);
        }
        page.onLoadResult(result, error);
    }

    @Override
    protected void onCancelled() {
        page.onLoadFinished();
    }
}
