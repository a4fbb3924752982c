/*
 * Lets at most one SpecialSearchTask start for the page while running is false. cancelSearch
 * cancels and drops an unfinished task but leaves running as it is, so a new start needs
 * setRunning(false) first.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchSpecial;

public class SpecialSearchController
{
    private SpecialSearchTask task;
    private PageSearchSpecial page;
    private boolean running;
    
    public SpecialSearchController(PageSearchSpecial p)
    {
        page = p;
    }

    public void setRunning(boolean r)
    {
        running = r;
    }

    public void startSearch()
    {
        if (!running)
        {
            running = true;
            task = new SpecialSearchTask(page);
            task.execute(new Void[0]);
        }
    }

    public void cancelSearch()
    {
        if (null != task && running && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            // cancel(true) may interrupt the worker thread, and it makes AsyncTask call the task's
            // onCancelled instead of onPostExecute.
            task.cancel(true);
            task = null;
        }
    }    
}
