/*
 * Starts a MapLoadTask only when running is false, and cancel stops it whether or not it has
 * finished. The map field is set in the constructor, but start uses its own argument.
 */
package unnamed;

import com.quararex.qieke.PageSpecialMap;

public class MapTaskController
{

    private MapLoadTask task;
    final PageSpecialMap map;
    private boolean running;

    public MapTaskController(PageSpecialMap pagespecialmap)
    {
        this(pagespecialmap, (byte)0);
    }

    private MapTaskController(PageSpecialMap pagespecialmap, byte byte0)
    {
        map = pagespecialmap;
        running = false;
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void start(PageSpecialMap pagespecialmap)
    {
        if(!running)
        {
            running = true;
            task = new MapLoadTask(pagespecialmap);
            task.execute(new Void[0]);
        }
    }

    public void cancel()
    {
        // There is no finished-status check: if running is set and a task exists, cancel is called
        // on it.
        if(running && task != null)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
