/*
 * Tracks a paging load for the filter page with three flags and keeps the current FilterSearchTask
 * in loadTask. start launches a task only when running is false, and cancel clears running and
 * drops the task. paused is stored and reported, but nothing in this class acts on it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialFilter;

public class FilterTaskController
{

    private boolean pending = false;
    private boolean running = false;
    private boolean paused = false;

    public FilterTaskController() {
        this((byte)0);
    }

    private FilterTaskController(byte byte0) {
    }

    public boolean isPending()
    {
        // Reports busy while waiting (pending) as well as while loading (running).
        return pending || running;
    }

    public void setPending(boolean flag)
    {
        pending = flag;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void start(PageSpecialFilter pagespecialfilter)
    {
        if(!running)
        {
            running = true;
            loadTask = new FilterSearchTask(pagespecialfilter);
            // Runs with no arguments on AsyncTask's executor.
            loadTask.execute(new Void[0]);
        }
    }

    public void cancel()
    {
        if(running || loadTask != null)
        {
            running = false;
            // A finished task is not cancelled, but loadTask is set to null either way.
            if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
                loadTask.cancel(true);
            loadTask = null;
        }
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean flag)
    {
        paused = flag;
    }

    public void destroy()
    {
        cancel();
    }

    private FilterSearchTask loadTask;
}
