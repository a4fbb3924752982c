package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageTipList;

/**
 * State of PageTipList's two tabs: whether each is empty (so its hint shows) or loading, and
 * the UserTipsLoadTask of each; one load per tab at a time.
 */
public class TabState {

    final PageTipList page;
    private boolean recentEmpty = true;
    private boolean popularEmpty = true;
    private boolean recentLoading = false;
    private boolean popularLoading = false;
    private UserTipsLoadTask recentTask;
    private UserTipsLoadTask popularTask;

    public TabState(PageTipList page) {
        this.page = page;
    }

    public boolean isRecentEmpty() {
        return recentEmpty;
    }

    public void setRecentEmpty(boolean empty) {
        recentEmpty = empty;
    }

    public boolean isPopularEmpty() {
        return popularEmpty;
    }

    public void setPopularEmpty(boolean empty) {
        popularEmpty = empty;
    }

    public boolean isRecentLoading() {
        return recentLoading;
    }

    public void setRecentLoading(boolean loading) {
        recentLoading = loading;
    }

    public boolean isPopularLoading() {
        return popularLoading;
    }

    public void setPopularLoading(boolean loading) {
        popularLoading = loading;
    }

    /**
     * Starts loading the tab's current page, unless the tab is loading already.
     */
    public void load(boolean recent) {
        if (recent) {
            if (!recentLoading) {
                recentLoading = true;
                recentTask = new UserTipsLoadTask(page, true);
                recentTask.execute();
            }
        } else if (!popularLoading) {
            popularLoading = true;
            popularTask = new UserTipsLoadTask(page, false);
            popularTask.execute();
        }
    }

    public void cancelRecentTask() {
        if (recentTask != null && recentTask.getStatus() != AsyncTask.Status.FINISHED) {
            recentTask.cancel(true);
        }
        recentTask = null;
    }

    public void cancelPopularTask() {
        if (popularTask != null && popularTask.getStatus() != AsyncTask.Status.FINISHED) {
            popularTask.cancel(true);
        }
        popularTask = null;
    }
}
