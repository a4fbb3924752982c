/*
 * Loads the contact list for the safety-report page in the background, sorted with
 * NameComparator(1). It then filters and reorders the list on the UI thread before filling the
 * page's contacts and adapter. A loading indicator shows for the whole run, with a "no contacts"
 * message when nothing comes back. Both end paths reset the ContactsLoader's running flag so the
 * next start is accepted.
 */
package unnamed;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.quararex.qieke.PageReportSafety;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadContactsTask extends AsyncTask<Void, Integer, List> {
    private PageReportSafety page;

    public LoadContactsTask(PageReportSafety page) {
        super();
        this.page = page;
    }

    protected void onPreExecute() {
        if(this.page != null) {
            PageReportSafety.showLoading(this.page, true, null);
        }
    }

    /**
     * A null page, or a null list from PlatformHelper, gives null, which onPostExecute treats as
     * an empty result.
     */
    protected List doInBackground(Void... params) {
        if(this.page == null) {
            return null;
        }
        List taskList = PlatformHelper.createInstance().getTaskList(this.page);
        if(null == taskList) {
            return null;
        }
        Collections.sort(taskList, new NameComparator(1));
        return taskList;
    }

    protected void onPostExecute(List fedPersonList) {
        String message = null;
        if(this.page != null) {
            if(fedPersonList != null && fedPersonList.size() > 0) {
                PageReportSafety.getContacts(this.page).clear();
                List logged = new ArrayList();
                // Walks backwards so that removing entry i never shifts the entries still to
                // visit. Entries whose getAuthSecret() is not a global phone number are dropped.
                // Entries whose getAutoId() passes ScreenUtil.containsFamilyTerm are marked logged
                // in and moved to logged, inserted at 0 to keep their sorted order. Example: [A
                // family, B bad number, C] gives logged [A], list [C] and contacts [A, C]. A list
                // emptied only by this filtering shows no message.
                int i = fedPersonList.size() - 1;
                while(true) {
                    if(i < 0) {
                        break;
                    }
                    if(!PhoneNumberUtils.isGlobalPhoneNumber(((AuthInfo) fedPersonList.get(i)).getAuthSecret())) {
                        fedPersonList.remove(i);
                    }
                    else if(ScreenUtil.containsFamilyTerm(((AuthInfo) fedPersonList.get(i)).getAutoId())) {
                        AuthInfo person = (AuthInfo) fedPersonList.get(i);
                        person.setLoggedIn(true);
                        logged.add(0, person);
                        fedPersonList.remove(i);
                    }
                    --i;
                }
                PageReportSafety.getContacts(this.page).addAll(logged);
                PageReportSafety.getContacts(this.page).addAll(fedPersonList);
                PageReportSafety.getAdapter(this.page).setItems(PageReportSafety.getContacts(this.page));
                PageReportSafety.getListView(this.page).setAdapter(PageReportSafety.getAdapter(this.page));
                PageReportSafety.getAdapter(this.page).notifyDataSetChanged();
            }
            else {
                PageReportSafety.getContacts(this.page).clear();
                PageReportSafety.getAdapter(this.page).notifyDataSetChanged();
                message = this.page.getString(R.string.addfriends_contacts_none);
            }
            PageReportSafety.showLoading(this.page, false, message);
            PageReportSafety.getContactsLoader(this.page).setRunning(false);
            this.page = null;
        }
    }

    protected void onCancelled() {
        if(this.page != null) {
            PageReportSafety.showLoading(this.page, false, null);
            PageReportSafety.getContactsLoader(this.page).setRunning(false);
            this.page = null;
            super.onCancelled();
        }
    }
}
