package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMyAttention;

/**
 * A {@link MyAttentionTaskManager} controls the task of updating the attention and follow views.
 */
public class MyAttentionTaskManager {

    private MyAttentionLoadTask attentionTask;

    private MyAttentionFollowLoadTask followTask;

    /**
     * Set while a load has been requested through the handler but has not started yet.
     */
    private boolean pending = false;

    private boolean attentionLoading = false;

    private boolean followLoading = false;

    private boolean tabFlag0 = false;

    private boolean tabFlag1 = false;

    private boolean refreshing = false;

    public MyAttentionTaskManager() {
        // default constructor
    }

    public boolean hasPending() {
        // Busy while a load is queued or either task is still flagged as loading.
        return pending || attentionLoading || followLoading;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isAttentionLoading() {
        return attentionLoading;
    }

    public void setAttentionLoading(boolean loading) {
        attentionLoading = loading;
    }

    /**
     * Starts a new {@link MyAttentionLoadTask} if not running.
     *
     * @param attention the {@link PageMyAttention} to start the task with
     */
    public void startAttentionLoad(PageMyAttention attention) {
        // A second start while the flag is set is ignored. Only cancelAttentionLoad or
        // setAttentionLoading(false) clears the flag.
        if (!attentionLoading) {
            attentionLoading = true;
            attentionTask = new MyAttentionLoadTask(attention);
            attentionTask.execute();
        }
    }

    /**
     * Cancels a running {@link MyAttentionLoadTask}.
     */
    public void cancelAttentionLoad() {
        // Also runs when the flag is already clear, so a stale task reference is still dropped.
        if (attentionLoading || attentionTask != null) {
            attentionLoading = false;
            // A finished task is not cancelled, so onCancelled does not fire for it.
            if (attentionTask != null && attentionTask.getStatus() != AsyncTask.Status.FINISHED) {
                attentionTask.cancel(true);
            }
            attentionTask = null;
        }
    }

    public boolean isFollowLoading() {
        return followLoading;
    }

    public void setFollowLoading(boolean loading) {
        followLoading = loading;
    }

    /**
     * Starts a new {@link MyAttentionFollowLoadTask} if not running.
     *
     * @param attention the {@link PageMyAttention} to start the task with
     */
    public void startFollowLoad(PageMyAttention attention) {
        if (!followLoading) {
            followLoading = true;
            followTask = new MyAttentionFollowLoadTask(attention);
            followTask.execute();
        }
    }

    /**
     * Cancels a running {@link MyAttentionFollowLoadTask}.
     */
    public void cancelFollowLoad() {
        if (followLoading || followTask != null) {
            followLoading = false;
            if (followTask != null && followTask.getStatus() != AsyncTask.Status.FINISHED) {
                followTask.cancel(true);
            }
            followTask = null;
        }
    }

    /**
     * Cancels all running tasks.
     */
    public void cancelAll() {
        // Attention first, then follow. Each one is a no-op when nothing is held.
        cancelAttentionLoad();
        cancelFollowLoad();
    }

    /**
     * Any position other than 0 uses the second flag. For example, 1, 2 and -1 all read tabFlag1.
     */
    public boolean getTabFlag(int position) {
        return position == 0 ? tabFlag0 : tabFlag1;
    }

    /**
     * Same mapping as getTabFlag: 0 sets the first flag and every other position sets the second.
     */
    public void setTabFlag(boolean flag, int position) {
        if (position == 0) {
            tabFlag0 = flag;
        } else {
            tabFlag1 = flag;
        }
    }

}
