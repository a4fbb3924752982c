package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsList;

/**
 * Allows one friends-list load and one removal at a time. The busy flags are cleared via the
 * setters or by cancelling.
 */
public class FriendsListTaskManager {
    private boolean friendsListLoading;
    private boolean removing;
    private boolean reloadPending;
    private boolean enabled;
    private FriendsListLoadTask friendsListTask;
    private FriendRemoveTask removeTask;

    public FriendsListTaskManager() {
        friendsListLoading = false;
        removing = false;
        reloadPending = false;
        enabled = true;
    }

    public void setFriendsListLoading(final boolean friendsListLoading) {
        this.friendsListLoading = friendsListLoading;
    }

    public void setRemoving(final boolean removing) {
        this.removing = removing;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void loadFriendsList(final PageFriendsList friendsList) {
        // A load requested while another is running is dropped, not queued.
        if (friendsListLoading) {
            return;
        }

        friendsListLoading = true;
        friendsListTask = new FriendsListLoadTask(friendsList);
        friendsListTask.execute();
    }

    public void cancelFriendsList() {
        if (!friendsListLoading || friendsListTask == null) {
            return;
        }

        // A task that has already finished is left alone, and the flag stays as last set.
        if (friendsListTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }

        // The flag is cleared before cancel, so a new load can start straight away.
        friendsListLoading = false;

        friendsListTask.cancel(true);
        friendsListTask = null;
    }

    public void removeFriend(final PageFriendsList friendsList, final int userId) {
        // A second removal during a running one is dropped, not queued.
        if (removing) {
            return;
        }

        removing = true;
        removeTask = new FriendRemoveTask(friendsList, userId);
        removeTask.execute();
    }

    public void cancelRemove() {
        if (!removing || removeTask == null) {
            return;
        }

        if (removeTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }

        removing = false;

        removeTask.cancel(true);
        removeTask = null;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public void setReloadPending(final boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public boolean isFriendsListLoading() {
        return friendsListLoading;
    }
}
