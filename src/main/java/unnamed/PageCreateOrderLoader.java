/*
 * Keeps order loads to one at a time: startLoad does nothing while running is true. Only
 * cancelLoad or setRunning(false) clears running, so a task that finished normally still blocks
 * the next start until one of those is called.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCreateOrder;

public class PageCreateOrderLoader {
    private boolean running = false;
    private PageCreateOrderLoadTask loadTask;
    
    public boolean getRunning() {
        return running;
    }
    
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    public void startLoad(PageCreateOrder page) {
        if (!running) {
            running = true;
            loadTask = new PageCreateOrderLoadTask(page);
            loadTask.execute();
        }
    }
    
    public void cancelLoad() {
        // Only a task that has not finished is cancelled. cancel(true) may interrupt the request
        // thread, and the task's onCancelled then resets the page's loading state.
        if (running  && loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            running = false;
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    
}
