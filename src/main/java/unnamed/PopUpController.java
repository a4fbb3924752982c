/*
 * Starts the pop-up's image load with a single string argument and holds the special the pop-up
 * shows. start creates a task only when running is false.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialPopUp;
import com.quararex.qieke.basetype.Special;

public class PopUpController
{

    private Special special;
    private PopUpImageLoadTask task;
    private boolean running;

    public PopUpController()
    {
        this((byte)0);
    }

    private PopUpController(byte byte0)
    {
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void start(PageSpecialPopUp pagespecialpopup, String s)
    {
        if(!running)
        {
            running = true;
            task = new PopUpImageLoadTask(pagespecialpopup);
            // The string is passed as the only element, which the task reads as as[0].
            task.execute(new String[] {
                s
            });
        }
    }

    public void cancel()
    {
        // Cancels only an unfinished task, and only while running is set.
        if(running && task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }

    public Special getSpecial()
    {
        return special;
    }

    public void setSpecial(Special special1)
    {
        special = special1;
    }
}
