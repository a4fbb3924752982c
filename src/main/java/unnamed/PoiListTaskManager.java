/*
 * Guards the venue list's single PoiListLoadTask with flags. running blocks a second start,
 * searching marks a location lookup in progress, and isBusy reports true if either is set.
 * pendingRefresh and ready are stored here for callers to set and read.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueList;
import com.quararex.qieke.basetype.QKLocation;

public class PoiListTaskManager
{

    private boolean running = false;
    private boolean searching = false;
    private boolean ready = true;
    private boolean pendingRefresh = false;
    private PoiListLoadTask task;

    public PoiListTaskManager()
    {
        this((byte) 0);
    }

    private PoiListTaskManager(byte byte0)
    {
    }

    /**
     * True while a load task is marked running or a location search is marked in progress.
     */
    public boolean isBusy()
    {
        return running || searching;
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void setSearching(boolean flag)
    {
        searching = flag;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean flag)
    {
        ready = flag;
    }

    public boolean isPendingRefresh()
    {
        return pendingRefresh;
    }

    public void setPendingRefresh(boolean flag)
    {
        pendingRefresh = flag;
    }

    public void start(PageVenueList pagevenuelist, QKLocation location)
    {
    	
        // Ignored while running is true. Within this class only stop() clears running, and only
        // for a task that has not finished.
        if(!running)
        {
            running = true;
            task = new PoiListLoadTask(pagevenuelist, location);
            task.execute(new Void[0]);
        }
    }

    public void stop()
    {
    	
        // cancel(true) may interrupt the background thread. The task's onCancelled then runs
        // instead of onPostExecute.
        if(running && task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
