/*
 * Starts a SearchResultLoadTask for the page passed to the constructor only when running is false.
 * setPending writes that running flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialSearchResult;

public class SearchResultTaskController
{

    private boolean running;
    private SearchResultLoadTask task;
    private PageSpecialSearchResult result;

    public SearchResultTaskController(PageSpecialSearchResult pagespecialsearchresult)
    {
        result = pagespecialsearchresult;
    }

    public void setPending(boolean flag)
    {
        running = flag;
    }

    public void start()
    {
        if(!running)
        {
            running = true;
            task = new SearchResultLoadTask(result);
            task.execute(new Void[0]);
        }
    }

    public void cancel()
    {
        // cancel leaves running set, so start stays blocked until setPending(false) is called.
        if(task != null && running && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            task.cancel(true);
            task = null;
        }
    }
}
