package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMallList;

/**
 * Runs at most one page load for a PageMallList; the loading flag blocks a second start until it
 * is cleared.
 */
public class MallListLoadController {
    private boolean loading = false;
    private MallListLoadTask task;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void loadPage(PageMallList page) {
        if (!loading) {
            loading = true;
            task = new MallListLoadTask(page);
            task.execute();
        }
    }

    public void cancelVenue() {
        if (loading && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            loading = false;
            task.cancel(true);
            task = null;
        }
    }
}
