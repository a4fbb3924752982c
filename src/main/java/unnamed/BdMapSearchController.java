/*
 * Lets at most one BdMapSearchTask start while the running flag is set. startSearch sets the flag,
 * cancelSearch clears it and cancels the task, and setRunning lets callers reset it directly.
 */
package unnamed;

import com.quararex.qieke.PageSearchPOIBDMap;

public class BdMapSearchController
{
    private BdMapSearchTask task;

    private boolean running = false;

    public void setRunning(boolean r)
    {
        running = r;
    }

    public void startSearch(PageSearchPOIBDMap map)
    {
        // A repeated call while running does nothing, so a burst of start requests launches only
        // one fetch.
        if (!running)
        {
            running = true;
            task = new BdMapSearchTask(map);
            task.execute(new Void[0]);
        }
    }

    public void cancelSearch()
    {
        if (running && task != null)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
