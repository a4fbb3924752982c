package unnamed;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.quararex.qieke.PageAddFriendsByPhoneNum;
import com.quararex.uvanmobile.R;

import java.util.Collections;
import java.util.List;

/**
 * Loads the phone's contacts, sorted by name, into the invite list. Entries without a usable
 * phone number are left out.
 */
public class LoadContactsTask2 extends AsyncTask<Void, Integer, List> {
    private PageAddFriendsByPhoneNum page;

    public LoadContactsTask2(PageAddFriendsByPhoneNum page) {
        super();
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            PageAddFriendsByPhoneNum.updateLoadingState(this.page, true, null);
        }
    }

    protected List doInBackground(Void... params) {
        if(this.page == null) {
            return null;
        }
        List contactList = PlatformHelper.createInstance().getTaskList(this.page);
        if(null == contactList) {
            return null;
        }
        Collections.sort(contactList, new NameComparator(1));
        return contactList;
    }

    protected void onPostExecute(List contactList) {
        String message = null;
        if(this.page != null) {
            PageAddFriendsByPhoneNum.getContacts(this.page).clear();
            if(contactList != null) {
                for(int i = 0; i < contactList.size(); i++) {
                    if(PhoneNumberUtils.isGlobalPhoneNumber(((AuthInfo) contactList.get(i)).getAuthSecret())) {
                        PageAddFriendsByPhoneNum.getContacts(this.page).add(contactList.get(i));
                    }
                }
            }
            if(PageAddFriendsByPhoneNum.getContacts(this.page).size() == 0) {
                message = this.page.getString(R.string.addfriends_contacts_none);
            }
            // setItems also resets every row to unchecked.
            PageAddFriendsByPhoneNum.getAdapter(this.page).setItems(PageAddFriendsByPhoneNum.getContacts(this.page));
            PageAddFriendsByPhoneNum.getAdapter(this.page).notifyDataSetChanged();
            PageAddFriendsByPhoneNum.updateLoadingState(this.page, false, message);
            PageAddFriendsByPhoneNum.getTaskHelper(this.page).setSmsRunning(false);
            this.page = null;
        }
    }

    protected void onCancelled() {
        if(this.page != null) {
            PageAddFriendsByPhoneNum.updateLoadingState(this.page, false, null);
            PageAddFriendsByPhoneNum.getTaskHelper(this.page).setSmsRunning(false);
            this.page = null;
            super.onCancelled();
        }
    }
}
