/*
 * Starts a MallLoadTask for the mall page only when running is false.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialsInMall;

public class MallTaskController
{

    private MallLoadTask task;
    private boolean running;

    public boolean isRunning()
    {
        return running;
    }

    public void setRunning(boolean flag)
    {
        running = flag;
    }

    public void start(PageSpecialsInMall pagespecialsinmall)
    {
        if(!running)
        {
            running = true;
            task = new MallLoadTask(pagespecialsinmall);
            task.execute(new Void[0]);
        }
    }

    public void cancel()
    {
        // Only an unfinished task is cancelled; when the task has finished, running keeps its
        // value and changes only through setRunning.
        if(running && task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            running = false;
            task.cancel(true);
            task = null;
        }
    }
}
