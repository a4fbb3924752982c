package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.PageVenueTodo;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

/**
 * The to-dos of PageVenueTodo's venue, kept across a configuration change. items stays null
 * until the first page arrives. One TodoLoadTask runs at a time; its reply goes to the page set
 * with setActivity (none after onRetainNonConfigurationInstance, when it is dropped).
 */
public class TodoData {

    private PageVenueTodo activity;
    private int poiId;
    private ArrayList items = null;
    private boolean loading = false;
    private TodoLoadTask task;

    public TodoData(PageVenueTodo activity) {
        this.activity = activity;
    }

    public void setActivity(PageVenueTodo activity) {
        this.activity = activity;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Loads the page's current page of to-dos, unless a load is running.
     */
    public void load() {
        if (!loading && activity != null) {
            loading = true;
            task = new TodoLoadTask(this, activity);
            task.execute();
        }
    }

    public void cancel() {
        if (loading && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        loading = false;
        task = null;
    }

    /**
     * Page 0 replaces the list, later pages add to it; the page index advances only when a page
     * arrived. A failure shows its message in the page's empty area.
     */
    void onLoaded(InCommonResult result, Exception error, int page) {
        loading = false;
        task = null;
        if (activity == null) {
            return;
        }
        PageVenueTodo.hideProgress(activity);
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(activity);
            if (result.response.isCode100()) {
                if (page == 0 || items == null) {
                    items = new ArrayList();
                }
                if (result.items != null) {
                    items.addAll(result.items);
                }
                PageVenueTodo.nextPageIndex(activity);
                PageVenueTodo.refreshList(activity);
                if (page == 0) {
                    PageVenueTodo.requestScrollToTop(activity);
                }
                if (items.isEmpty()) {
                    activity.showEmptyMessage(activity.getString(R.string.wanttogo_empty_hint));
                }
                return;
            } else if (!result.response.isSpecialCode()) {
                error = new APIFailedException(result.response.getMessage());
            } else if (result.response.handleResponse(activity, result.response)) {
                return;
            }
        }
        String message = error != null ? ErrorHandler.getErrorMessage(activity, error) : null;
        activity.showEmptyMessage(message != null ? message
                : activity.getString(R.string.common_request_failed));
    }

    void onCancelled() {
        if (activity != null) {
            PageVenueTodo.hideProgress(activity);
        }
    }
}
