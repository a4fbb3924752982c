/*
 * Holds the PageMe user, a loaded flag, an unread count, one user-info task and one icon task.
 * Each start method runs its task only while its flag is clear. Each cancel method clears the flag
 * and drops the task, but only when the task has not finished. The flags can also be set directly
 * through their setters.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.basetype.User;

public class PageMeTaskController {
	private User user;
	public User getUser() {
	    return user;
	}
	public void setUser(User user) {
	    this.user = user;
	}
	public boolean isUserLoaded() {
	    return userLoaded;
	}
	public void setUserLoaded(boolean userLoaded) {
	    this.userLoaded = userLoaded;
	}
	public int getUnreadCount() {
	    return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
	    this.unreadCount = unreadCount;
	}
	private boolean userLoaded = false;
	private int unreadCount = 0;
	private UserIconLoadTask iconTask;
	private UserInfoLoadTask userInfoTask;

	private boolean userInfoLoading = false;
	private boolean iconLoading = false;

	/**
	 * True while either flag is set; for example, user info done but icon still loading gives
	 * true.
	 */
	public boolean isLoading()
	{
	    return userInfoLoading || iconLoading;
	}
	               
	public PageMeTaskController() {
	}

	/**
	 * Points an existing user-info task at the given page, so its result and its cancel notice go
	 * there; the icon task is not relinked.
	 */
	public void attachPage(PageMe page) {
		// UserInfoLoadTask has been created, link it to the page
		if (userInfoTask != null) {
			userInfoTask.setPage(page);
		}
	}

	public void setUserInfoLoading(boolean userInfoLoading) {
		this.userInfoLoading = userInfoLoading;
	}

	public void setIconLoading(boolean iconLoading) {
		this.iconLoading = iconLoading;
	}

	public boolean isUserInfoLoading() {
		return userInfoLoading;
	}
	
    public void startUserInfoLoad(PageMe page) {
        // Ignored while a user-info load is flagged, so repeated what-1 messages from
        // PageMeMessageHandler start only one task.
        if (!userInfoLoading) {
            userInfoLoading = true;
            userInfoTask = new UserInfoLoadTask(page);
            userInfoTask.execute();
        }
    }
    
    public void cancelUserInfoLoad() {
        if (userInfoLoading) {
            if (userInfoTask != null) {
                // A finished task is left in place, so its flag stays set until setUserInfoLoading
                // clears it.
                if (userInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
                    userInfoLoading = false;
                    userInfoTask.cancel(true);
                    userInfoTask = null;
                }
            }
        }
    }
    
    /**
     * The url is the single execute parameter, which UserIconLoadTask reads as params[0].
     */
    public void startIconLoad(PageMe page, String url) {
        if (!iconLoading ) {
            iconLoading  = true;
            iconTask = new UserIconLoadTask(page);
            iconTask.execute(url);
        }
    }
    
    public void cancelIconLoad() {
        if (iconLoading) {
            if (iconTask != null) {
                if (iconTask.getStatus() != AsyncTask.Status.FINISHED) {
                    iconLoading = false;
                    iconTask.cancel(true);
                    iconTask = null;
                }
            }
        }
    }
}
