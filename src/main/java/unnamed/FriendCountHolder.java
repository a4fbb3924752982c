package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendChannel;
import com.quararex.qieke.basetype.FriendCount;

/**
 * Holder of friend counts and of the task that loads them.
 * 
 *
 */
public class FriendCountHolder {

    private boolean loaded;
    private FriendCount friendCount;
    private boolean running;
    private FriendCountTask task;
    
    public FriendCountHolder() {
        loaded=false;
        running=false;
    }

    

    public void setCounts(FriendCount friendCount) {
        this.friendCount = friendCount;
    }
    public FriendCount getCounts() {
        return friendCount;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Called to start loading IF NOT YET DONE.
     */
    public void startLoading(PageFriendChannel page) {
        // Guards on running alone. loaded is not checked, so a reload proceeds even after the
        // counts are loaded.
        if (!isRunning()) {
            running=true;
            task=new FriendCountTask(page);
            task.execute();
        }
    }

    /**
     * Called to cancel loading; either that or loading has completed.
     * 
     * 2 things: 1. stop async task; 2. set param "loading" to false.
     */
    public void stopLoading() {
        // Unlike the other holders, this resets running and drops the task even when the task has
        // finished, so the next startLoading always begins a new task.
        if (running || task != null) {
            running=false;
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
            task=null; 
        }
    }
}
