/*
 * Lets only one push-state task run at a time for the push page: start does nothing while the
 * running flag is set. cancel stops a task that has not finished yet.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUserPush;

/**
 * 设置推送状态任务。
 */
public class SetPushStateController {
    /**
     * The byte parameter only selects this constructor, and the public one delegates here.
     */
    private SetPushStateController(PageUserPush t, byte ignored) {
        activity = t;
        running = false;
    }

    public SetPushStateController(PageUserPush t) {
        this(t, (byte) 0);
    }

    final PageUserPush activity;
    private boolean running;
    private SetPushStateTask task;

    public void setRunning(boolean b) {
        running = b;
    }

    /**
     * The flag is not cleared when the task ends normally, so setRunning must reset it or later
     * start calls are ignored.
     */
    public void start(PageUserPush page) {
        if (running) {
            return;
        }
        running = true;
        task = new SetPushStateTask(page);
        task.execute(new Void[0]);
    }

    /**
     * Does nothing when idle, when no task exists or when the task has finished. Otherwise it
     * clears the flag and interrupts the task.
     */
    public void cancel() {
        if (running == false || task == null) {
            return;
        } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }
        running = false;
        task.cancel(true);
        task = null;
    }
}
