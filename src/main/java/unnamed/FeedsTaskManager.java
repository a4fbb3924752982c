package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Holder of state of PageFeedsCheckIn.
 * 
 * 
 */
public class FeedsTaskManager {

    final PageFeedsCheckIn page;
    private GetAttenFeedsTask attenTask;
    private DeleteCommentTask deleteTask;
    private boolean attenLoading;
    private boolean deleteLoading;

    public FeedsTaskManager(PageFeedsCheckIn page) {
        super();
        this.page = page;
        attenLoading = false;
        deleteLoading = false;
    }

    public void setAttenLoading(boolean attenLoading) {
        this.attenLoading = attenLoading;
    }

    public void setDeleteLoading(boolean deleteLoading) {
        this.deleteLoading = deleteLoading;
    }
    


    /**
     * Called to start loading IF NOT YET DONE.
     */
    public void startAttenTask() {
        // Only one atten task runs at a time. attenLoading must be cleared, by
        // setAttenLoading(false) or a cancel, before another can start. A new AsyncTask is built
        // each time because one instance executes only once.
        if (!attenLoading) {
            attenLoading = true;
            attenTask = new GetAttenFeedsTask(page);
            attenTask.execute();
        }
    }

    /**
     * Called to cancel loading; either that or loading has completed.
     * 
     * 2 things: 1. stop async task; 2. set param "loading" to false.
     */
    public void cancelAttenTask() {
        // A task that has already finished is left alone, and attenLoading is not reset by this
        // method.
        if (attenLoading && attenTask != null && attenTask.getStatus() != AsyncTask.Status.FINISHED) {
            attenLoading = false;
            attenTask.cancel(true);
            attenTask = null;
        }
    }
    

    

    /**
     * Called to start loading IF NOT YET DONE.
     */
    public void startDeleteTask(int deleteCommentId) {
        // The same single-run rule as startAttenTask applies, guarded by deleteLoading.
        if (!deleteLoading) {
            deleteLoading = true;
            deleteTask = new DeleteCommentTask(page);
            deleteTask.execute(deleteCommentId);
        }
    }

    /**
     * Called to cancel loading; either that or loading has completed.
     * 
     * 2 things: 1. stop async task; 2. set param "loading" to false.
     */
    public void cancelDeleteTask() {
        if (deleteLoading && deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteLoading = false;
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

}
