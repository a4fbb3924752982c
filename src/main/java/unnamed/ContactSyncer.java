package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageAddFriendsToContacts;

/**
 * Loads PageAddFriendsToContacts's list: the phone's contacts into the page's cachedFriends, and
 * the friends from the server, which it hands to the page. Enabled while a load runs; the page
 * disables it when the load has finished.
 */
public class ContactSyncer {

    final PageAddFriendsToContacts page;
    private boolean enabled;
    private ContactLoadTask task;

    public ContactSyncer(PageAddFriendsToContacts page) {
        this.page = page;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts a load, unless one runs.
     */
    public void sync() {
        if (!enabled) {
            enabled = true;
            task = new ContactLoadTask(page);
            task.execute();
        }
    }

    public void release() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        task = null;
    }
}
