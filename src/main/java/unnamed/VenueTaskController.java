package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;

/**
 * Runs the tab group's sort type load, one at a time. The load stays cancellable until its result
 * has been handled.
 */
public class VenueTaskController {

    private boolean cancellable = false;

    private SpeTypesTask task;

    public void setCancellable(boolean flag) {
        cancellable = flag;
    }

    /**
     * Ignored while a load is running.
     */
    public void start(PageMainTabGroup tabGroup) {
        if (!cancellable) {
            cancellable = true;
            task = new SpeTypesTask(tabGroup);
            task.execute(new Void[0]);
        }
    }

    public void cancelAll() {
        if (cancellable && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        cancellable = false;
        task = null;
    }
}
