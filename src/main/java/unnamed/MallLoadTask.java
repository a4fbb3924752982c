/*
 * Fetches the special list for a mall page in the background and hands the result back to the
 * page. onPreExecute reads the request string on the UI thread and loadMall uses it off that
 * thread. deliverResult or onCancelled then reports back once and sets mall to null, so no later
 * callback reaches the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialsInMall;

public class MallLoadTask extends AsyncTask
{

    private Exception error;
    private String keyword;
    private PageSpecialsInMall mall;

    public MallLoadTask(PageSpecialsInMall pagespecialsinmall)
    {
        this.mall = pagespecialsinmall;
    }

    @Override
    protected void onPreExecute()
    {
        // Read here on the UI thread; the background step uses only the stored keyword.
        if(mall != null)
            keyword = PageSpecialsInMall.getMallRequest(mall);
    }

    /**
     * Returns null when mall is null or the request throws; when it throws, the exception is kept
     * in error for deliverResult.
     */
    protected InCommonResult loadMall()
    {
        InCommonResult attentionresult = null;
        Logger.getInstance().debug("PageMallList", "TaskVenue doInBackground");
        if(mall != null)
        {
            try
            {
                // Clears the first loading flag before the request; the same array is then passed
                // to getSpecialList.
                PageSpecialsInMall.getLoadingFlags(mall)[0] = false;
                ImageRequestManager apiclient = ImageRequestManager.getInstance();
                String s = keyword;
                boolean aflag[] = PageSpecialsInMall.getLoadingFlags(mall);
                boolean flag1;
                // Page index 0 passes true as the last argument; any other page passes false.
                if(PageSpecialsInMall.getPageIndex(mall) == 0)
                    flag1 = true;
                	else
                	{
                      flag1 = false;
                	}
                attentionresult = apiclient.getSpecialList(s, aflag, false, flag1);
            }
            catch(Exception exception)
            {
                error = exception;
            }
        }
        return attentionresult;
    }

    protected void deliverResult(InCommonResult attentionresult)
    {
        if(mall != null)
        {
            PageSpecialsInMall.onSpecialsLoaded(mall, attentionresult, error);
            // Setting mall to null turns a later onCancelled into a no-op.
            mall = null;
        }
    }

    @Override
    protected void onCancelled()
    {
        if(mall != null)
        {
            PageSpecialsInMall.stopLoadingAndUpdate(mall);
            mall = null;
            super.onCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadMall();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverResult((InCommonResult)obj);
    }
}
