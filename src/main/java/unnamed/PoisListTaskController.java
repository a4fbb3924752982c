/*
 * Holds the POI list page's load task with two flags: pending while waiting for a location and
 * running while a task is active. start creates a task only when running is false.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialPoisList;

public class PoisListTaskController
{
    private PoisListLoadTask task;
    private boolean pending = false;
    private boolean running = false;

    public boolean isBusy()
    {
        return pending || running;
    }

    public void setPending(boolean flag)
    {
        pending = flag;
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void start(PageSpecialPoisList pagespecialpoislist)
    {
        if(!running)
        {
            running = true;
            task = new PoisListLoadTask(pagespecialpoislist);
            task.execute(new Void[0]);
        }
    }

    public void cancel()
    {
        // A finished task is left alone and running is not reset here; callers clear it through
        // setRunning.
        if(running && task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
