/*
 * Lets at most one MapPoiSearchTask start while running is set. startSearch sets the flag, and
 * cancelSearch clears it only when it cancels an unfinished task.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchPOIMap;

public class MapPoiSearchController
{
    final PageSearchPOIMap map;
    
    private MapPoiSearchTask task;

    private boolean running;
    
    public MapPoiSearchController(PageSearchPOIMap m)
    {
        super();
        map = m;
        running = false;
    }

    public void setRunning(boolean r)
    {
        running = r;
    }

    /**
     * The task uses the page passed here, not the map given to the constructor.
     */
    public void startSearch(PageSearchPOIMap m)
    {
        if (!running)
        {
            running = true;
            task = new MapPoiSearchTask(m);
            task.execute(new Void[0]);
        }
    }

    public void cancelSearch()
    {
        // If the task already FINISHED, nothing changes here, and clearing running is left to
        // setRunning.
        if (running && task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
