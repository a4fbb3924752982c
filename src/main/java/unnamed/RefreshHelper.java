package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageWantToDo;

/**
 * Runs PageWantToDo's loads, one per tab (0 recent, 1 nearby) at a time; the page clears a
 * tab's loading flag when its load ends. stop cancels the running loads, release detaches the
 * page so no load starts any more.
 */
public class RefreshHelper {

    private PageWantToDo page;
    private boolean recentLoading = false;
    private boolean nearbyLoading = false;
    private WantToDoLoadTask recentTask;
    private WantToDoLoadTask nearbyTask;

    public RefreshHelper(PageWantToDo page) {
        this.page = page;
    }

    public void setRecentLoading(boolean loading) {
        recentLoading = loading;
    }

    public void setNearbyLoading(boolean loading) {
        nearbyLoading = loading;
    }

    public void load(int tab) {
        if (page == null) {
            return;
        }
        if (tab == 0) {
            if (!recentLoading) {
                recentLoading = true;
                recentTask = new WantToDoLoadTask(page, 0);
                recentTask.execute();
            }
        } else if (!nearbyLoading) {
            nearbyLoading = true;
            nearbyTask = new WantToDoLoadTask(page, 1);
            nearbyTask.execute();
        }
    }

    public void stop() {
        if (recentTask != null && recentTask.getStatus() != AsyncTask.Status.FINISHED) {
            recentTask.cancel(true);
        }
        if (nearbyTask != null && nearbyTask.getStatus() != AsyncTask.Status.FINISHED) {
            nearbyTask.cancel(true);
        }
    }

    public void release() {
        recentTask = null;
        nearbyTask = null;
        page = null;
    }
}
