/*
 * Loads the POI list for the page's current location in the background. onPreExecute takes the
 * last known location and builds the request string on the UI thread, and loadVenues sends it.
 * deliverResult or onCancelled then reports to the page once and sets list to null. Failures never
 * yield null: an empty InCommonResult is returned and the exception is kept for the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.QKLocation;

public class PoisListLoadTask extends AsyncTask
{

    private Exception error;
    private String address;
    private QKLocation location;
    private PageSpecialPoisList list;

    public PoisListLoadTask(PageSpecialPoisList pagespecialpoislist)
    {
       list = pagespecialpoislist;
    }

    @Override
    protected void onPreExecute()
    {
        if(list != null)
        {
            // Taken here and passed to buildPoisRequest; the location field is not read again in
            // this class.
            location = QKLocation.copyLastKnown();
            address = PageSpecialPoisList.buildPoisRequest(list, location);
        }
    }

    protected InCommonResult loadVenues()
    {
        Logger.getInstance().debug(PageSpecialPoisList.getTag(), "TaskVenue doInBackground");
        InCommonResult attentionresult;
          if(list == null)
        {
            attentionresult = new InCommonResult();
        } else
        {
            try
            {
                // Cleared before the request; the same flags array is then passed to
                // getPoiListWithCache.
                PageSpecialPoisList.getHasMoreFlags(list)[0] = false;
                ImageRequestManager apiclient = ImageRequestManager.getInstance();
                String s = address;
                boolean aflag[] = PageSpecialPoisList.getHasMoreFlags(list);
                boolean flag = false;
                boolean flag1;
                // Only the first page (index 0) passes true as the last argument.
                if(PageSpecialPoisList.getPageIndex(list) == 0)
                    flag1 = true;
                	else
                	{
                	  flag1 = false;
                	}
                InCommonResult attentionresult1 = apiclient.getPoiListWithCache(s, aflag, flag, flag1);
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
        if(list != null)
        {
            PageSpecialPoisList.onPoisLoaded(list, attentionresult, error);
            // Setting list to null makes any later onCancelled skip its callback.
            list = null;
        }
    }

    @Override
    protected void onCancelled()
    {
        if(list != null)
        {
            PageSpecialPoisList.stopLoadingAndUpdate(list);
            list = null;
            super.onCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadVenues();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverResult((InCommonResult)obj);
    }
}
