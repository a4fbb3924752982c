/*
 * Fetches search results off the UI thread for the search result page. The keyword is built in
 * onPreExecute, and loadSearchResult sends it with the page's has-more flags and false for both
 * boolean options. deliverResult passes the result and any error back. A failed request yields an
 * empty InCommonResult rather than null.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialSearchResult;

public class SearchResultLoadTask extends AsyncTask
{

    private String keyword;
    private Exception error;
    private PageSpecialSearchResult result;

    public SearchResultLoadTask(PageSpecialSearchResult pagespecialsearchresult)
    {
        result = pagespecialsearchresult;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(result != null)
            keyword = PageSpecialSearchResult.buildSearchRequest(result);
    }

    protected InCommonResult loadSearchResult()
    {
        InCommonResult attentionresult;
        if(result == null)
        {
            attentionresult = new InCommonResult();
        } else
        {
            try
            {
                ImageRequestManager apiclient = ImageRequestManager.getInstance();
                String s = keyword;
                boolean aflag[] = PageSpecialSearchResult.getHasMoreFlags(result);
                // The has-more flags are not cleared first, and no page index is checked.
                InCommonResult attentionresult1 = apiclient.getSpecials(s, aflag, false, false);
                attentionresult = attentionresult1;
            }
            catch(Exception exception)
            {
                error = exception;
                attentionresult = new InCommonResult();
            }
        }
        return attentionresult;
    }

    protected void deliverResult(InCommonResult attentionresult)
    {
        // Calls the base onPostExecute directly; the page callback follows only when result is not
        // null.
        super.onPostExecute(attentionresult);
        if(result != null)
            PageSpecialSearchResult.onSearchLoaded(result, attentionresult, error);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // result is never set to null in this class, so it points to the same page here as in
        // deliverResult.
        PageSpecialSearchResult.stopPending(result);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadSearchResult();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverResult((InCommonResult)obj);
    }
}
