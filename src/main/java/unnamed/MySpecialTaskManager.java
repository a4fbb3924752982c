package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMySpecial;

/**
 * A {@link MySpecialTaskManager} controls the task of updating the special view.
 */
public class MySpecialTaskManager {

    private MySpecialLoadTask specialTask;

    private MySpecialDeleteTask deleteTask;

    private boolean specialLoading = false;

    private boolean deleting = false;

    private boolean pending = false;

    private boolean enabled = true;

    public MySpecialTaskManager() {
        // default constructor
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Busy while a load runs, while a delete runs, or while a load is pending.
     */
    public boolean isBusy() {
        return specialLoading || pending || deleting;
    }

    public void setSpecialLoading(boolean loading) {
        specialLoading = loading;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    /**
     * Starts a new {@link MySpecialLoadTask} if not running.
     *
     * @param special the {@link PageMySpecial} to start the task with
     */
    public void startSpecialLoad(PageMySpecial special) {
        if (!specialLoading) {
            specialLoading = true;
            specialTask = new MySpecialLoadTask(special);
            specialTask.execute();
        }
    }

    /**
     * Cancels a running {@link MySpecialLoadTask}.
     */
    public void cancelSpecialLoad() {
        // Acts only when the flag is set and the task is unfinished. Otherwise the flag and
        // reference stay as they are, so after a finished load specialLoading stays true until
        // setSpecialLoading(false).
        if (specialLoading && specialTask != null && specialTask.getStatus() != AsyncTask.Status.FINISHED) {
            specialLoading = false;
            specialTask.cancel(true);
            specialTask = null;
        }
    }

    /**
     * Starts a new {@link MySpecialDeleteTask} if not running.
     *
     * @param special the {@link PageMySpecial} to start the task with
     */
    public void startDelete(PageMySpecial special, int groupIndex, int childIndex, int itemIndex) {
        // Only one delete at a time. A request made while one runs is dropped, not queued.
        if (!deleting) {
            deleting = true;
            deleteTask = new MySpecialDeleteTask(special, groupIndex, childIndex, itemIndex);
            deleteTask.execute();
        }
    }

    /**
     * Cancels a running {@link MySpecialDeleteTask}.
     */
    public void cancelDelete() {
        // Like the load cancel, this leaves deleting set when the task has already finished.
        if (deleting && deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleting = false;
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

}
