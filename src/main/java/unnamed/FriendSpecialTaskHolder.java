package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendSpecial;

public class FriendSpecialTaskHolder {

    private FriendSpecialTask task;
    private boolean running;
    private boolean enabled;
    
    public FriendSpecialTaskHolder() {
        super();
        running=false;
        enabled=true;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isRunning() {
        return running;
    }
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    /**
     * Called to start loading IF NOT YET DONE.
     */
    public void startLoading(PageFriendSpecial page) {
        // Guards on running alone, and enabled is not consulted here.
        if (!isRunning()) {
            running=true;
            task=new FriendSpecialTask(page);
            task.execute();
        }
    }

    /**
     * Called to cancel loading; either that or loading has completed.
     * 
     * 2 things: 1. stop async task; 2. set param "loading" to false.
     */
    public void stopLoading() {
        // A finished task is left in place and running is not cleared by this method.
        // setRunning(false) must be called before the next startLoading can run.
        if (running && task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            running=false;
            task.cancel(true);
            task=null; 
        }
    }
}
