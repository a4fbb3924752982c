/*
 * Fetches search tags for a query built from the special page's location. onPreExecute builds the
 * keyword on the UI thread, and doInBackground requests tags with it. deliverResult then passes
 * the result and any caught exception to the page, while onCancelled tells the page to stop its
 * tag loader. Request failures never propagate: they become an empty InCommonResult, with the
 * exception in error.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchSpecial;

public class SpecialSearchTask extends AsyncTask<Void, Void, InCommonResult>
{
    /**
     * Set in onPreExecute; AsyncTask makes it visible to doInBackground. It stays null when page
     * is null, and fetchResult then skips the request.
     */
    private String keyword;
    /**
     * Filled only when the tag request throws, and passed to the page with the result.
     */
    private Exception error;
    private PageSearchSpecial page;
    
    public SpecialSearchTask(PageSearchSpecial p)
    {
        page = p;
    }
    
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (page != null)
        {
            keyword = PageSearchSpecial.buildLocationQuery(page);
        }
    }
    
    protected InCommonResult doInBackground(Void... params)
    {
        InCommonResult ret = fetchResult();
        return ret;
    }
        
    protected InCommonResult fetchResult()
    {
        InCommonResult ret = null;
        // A null page gives an empty result without a request. Any exception from the request also
        // gives an empty result and is recorded.
        if (page == null)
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
        if (page != null)
        {
            // The page gets the result even if it is empty, and error tells it whether the request
            // failed.
            PageSearchSpecial.handleSpecialTagResult(page, result, error);
        }
    }

    protected void onCancelled()
    {
        super.onCancelled();
        // The page is told to stop its loader on cancel, whether or not page is null.
        PageSearchSpecial.stopSpecialTagLoader(page);
    }    
}
