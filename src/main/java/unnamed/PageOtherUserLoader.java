/*
 * Runs five independent background tasks for another user's page, each with its own running flag
 * and task field, so each kind has at most one task in flight. A start method sets its flag and
 * executes a new task, and the matching cancel method stops only an unfinished task. Nothing in
 * this class clears a flag when a task completes, so whoever handles a task's end must call the
 * matching setter before that kind can start again. The stored user supplies the id for the
 * relation and friend tasks.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

public class PageOtherUserLoader {
    
    /**
     * This must be set before onBindInfosChanged or onPhotosChanged, which read its user id.
     */
    private User user;
    
    private int mode = 0;
    private boolean profileRunning = false;
    private boolean remarkRunning = false;
    private boolean relationRunning = false;
    private boolean friendRunning = false;
    private boolean pictureRunning = false;
    
    /**
     * Each field holds the latest task of its kind. It is replaced on each start and nulled only
     * by a successful cancel.
     */
    private LoadDetailsTask profileTask;
    private LoadImageTask2 remarkTask;
    private RequestUsersTask relationTask;
    private RequestFriendsTask friendTask;
    private ExchangePhoneTask2 pictureTask;
    
    /**
     * Returns true while any flag is set, including for tasks that finished but whose flag no
     * setter has cleared.
     */
    public boolean isBusy() {
        return profileRunning || remarkRunning ||
                relationRunning || friendRunning ||
                pictureRunning;
    }
    
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getMode() {
        return mode;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The set*Running setters are the only way to clear a flag after a normal finish. Setting one
     * to true without starting a task blocks that kind's start method.
     */
    public void setProfileRunning(boolean profileRunning) {
        this.profileRunning = profileRunning;
    }

    public void setRemarkRunning(boolean remarkRunning) {
        this.remarkRunning = remarkRunning;
    }

    public void setRelationRunning(boolean relationRunning) {
        this.relationRunning = relationRunning;
    }

    public void setFriendRunning(boolean friendRunning) {
        this.friendRunning = friendRunning;
    }

    public void setPictureRunning(boolean pictureRunning) {
        this.pictureRunning = pictureRunning;
    }

    public void onRefresh(PageOtherUser activity) {
        if (!profileRunning) {
            profileRunning = true;
            profileTask = new LoadDetailsTask(activity);
            profileTask.execute();
        }
    }
    
    /**
     * Cancels only a task that has not finished. After a normal finish the flag stays true, and
     * later onRefresh calls are ignored until setProfileRunning(false) clears it.
     */
    public void cancelProfile() {
        if (profileRunning) {
            if (profileTask != null &&
                    profileTask.getStatus() != AsyncTask.Status.FINISHED) {
                profileRunning = false;
                profileTask.cancel(true);
                profileTask = null;
            }
        }
    }
    
    public void onStatusUpdated(PageOtherUser activity, String url) {
        if (!remarkRunning) {
            remarkRunning = true;
            remarkTask = new LoadImageTask2(activity);
            // The url goes to the task as its single execute argument.
            remarkTask.execute(new String[] {url});
        }
    }
    
    /**
     * As with cancelProfile, a finished task leaves remarkRunning true.
     */
    public void cancelRemark() {
        if (remarkRunning) {
            if (remarkTask != null &&
                    remarkTask.getStatus() != AsyncTask.Status.FINISHED) {
                remarkRunning = false;
                remarkTask.cancel(true);
                remarkTask = null;
            }
        }
    }
    
    /**
     * Requires a user from setUser. Its id is converted with String.valueOf, so 42 becomes "42".
     */
    public void onBindInfosChanged(PageOtherUser activity) {
        if (!relationRunning) {
            relationRunning = true;
            relationTask = new RequestUsersTask(activity);
            relationTask.execute(new String[] {String.valueOf(getUser().getUserId())});
        }
    }
    
    public void cancelRelation() {
        if (relationRunning) {
            if (relationTask != null &&
                    relationTask.getStatus() != AsyncTask.Status.FINISHED) {
                relationRunning = false;
                relationTask.cancel(true);
                relationTask = null;
            }
        }
    }
    
    /**
     * Has the same user requirement as onBindInfosChanged, but the id goes to the task constructor
     * instead of execute().
     */
    public void onPhotosChanged(PageOtherUser activity) {
        if (!friendRunning) {
            friendRunning = true;
            friendTask = new RequestFriendsTask(activity, getUser().getUserId());
            friendTask.execute();
        }
    }
    
    public void cancelFriend() {
        if (friendRunning) {
            if (friendTask != null &&
                    friendTask.getStatus() != AsyncTask.Status.FINISHED) {
                friendRunning = false;
                friendTask.cancel(true);
                friendTask = null;
            }
        }
    }
    
    public void onUserChanged(PageOtherUser activity, int connectCode) {
        if (!pictureRunning) {
            pictureRunning = true;
            pictureTask = new ExchangePhoneTask2(activity);
            // connectCode is boxed and passed as the task's single execute argument.
            pictureTask.execute(new Integer[] {Integer.valueOf(connectCode)});
        }
    }
    
    /**
     * Clearing the field drops the old task, and the next onUserChanged builds a fresh one.
     */
    public void cancelPicture() {
        if (pictureRunning) {
            if (pictureTask != null &&
                    pictureTask.getStatus() != AsyncTask.Status.FINISHED) {
                pictureRunning = false;
                pictureTask.cancel(true);
                pictureTask = null;
            }
        }
    }
}
