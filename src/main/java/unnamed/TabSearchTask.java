/*
 * Fetches search tags for a query built from the tab page's location. The keyword is made on the
 * UI thread in onPreExecute, used in doInBackground, and the result goes back through
 * deliverResult together with any caught exception. On cancel, the page's tag loader is stopped. A
 * failed request never throws out of the task: it becomes an empty InCommonResult, with error set.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchTab;

public class TabSearchTask extends AsyncTask<Void, Void, InCommonResult>
{
    /**
     * Built before the background step runs; it stays null when tab is null, and then no request
     * is made.
     */
    private String keyword;
    /**
     * Holds the exception from a failed tag request, and is null otherwise.
     */
    private Exception error;
    private PageSearchTab tab;
    
    public TabSearchTask(PageSearchTab t)
    {
        tab = t;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        if (tab != null)
        {
            keyword = PageSearchTab.buildLocationQuery(tab);
        }
    }
    
    protected InCommonResult doInBackground(Void... params)
    {
        InCommonResult result = fetchResult();
        return result;
    }
        
    protected InCommonResult fetchResult()
    {
        InCommonResult ret = null;
        // A null tab gives an empty result without any request. An exception from the request also
        // gives an empty result, and error records it.
        if (tab == null)
        {
            ret = new InCommonResult();
        }
        else
        {
            try
            {
                ret = ImageRequestManager.getInstance().getSearchTags(keyword, false, true);
            }
            catch (Exception e)
            {
                error = e;
                ret = new InCommonResult();
            }
        }
        return ret;
    }

    protected void onPostExecute(InCommonResult result)
    {
        deliverResult(result);
    }

    protected void deliverResult(InCommonResult result)
    {
        super.onPostExecute(result); 
        if (tab != null)
        {
            // The page receives both result and error, so an empty result with a null error means
            // the request succeeded.
            PageSearchTab.handleSpecialTagResult(tab, result, error);
        }
    }
    
    protected void onCancelled()
    {
        super.onCancelled();
        // The loader stop is requested on every cancel, whether or not tab is null.
        PageSearchTab.stopTagLoader(tab);        
    }    
}
