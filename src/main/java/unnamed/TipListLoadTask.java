/*
 * AsyncTask that loads one page of tips into PageVenueTips. onPreExecute builds the query URL and,
 * for a first page with no tips yet, shows a cached copy at once. doInBackground then fetches the
 * list, and deliverTips or onCancelled reports back to the page before the reference is dropped.
 * setTips replaces the target page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueTips;

import java.util.ArrayList;
import java.util.List;

public class TipListLoadTask extends AsyncTask
{

    private PageVenueTips tips;
    private Exception error;
    private String query;

    protected Object doInBackground(Object aobj[])
    {
        return fetchTips();
    }

    protected void onPostExecute(Object obj)
    {
        deliverTips((InCommonResult)obj);
    }

    public TipListLoadTask(PageVenueTips pagevenuetips)
    {
        this.tips = pagevenuetips;
    }

    public void setTips(PageVenueTips pagevenuetips)
    {
        this.tips = pagevenuetips;
    }

    /**
     * This runs on the UI thread before fetchTips, so query is set before it is read. If building
     * fails the exception is swallowed, query may stay null and no cached tips are shown.
     */
    protected void onPreExecute()
    {
    	Logger.getInstance().debug("PageVenueTips", "GetTipListTask onPreExecute");
        if(tips != null)
        {
            PageVenueTips.showLoading(tips);
            PageVenueTips.clearMessage(tips);
            
            try
            {
                // The value from getPageIndex() is what is sent as poiID.
                int poiId = PageVenueTips.getTipState(tips).getPageIndex();
                int page  = PageVenueTips.getPage(tips);

                List<SortableNameValuePair> params   = new ArrayList<SortableNameValuePair>();

                params.add(new SortableNameValuePair("do",       "getPoiTips"));
                params.add(new SortableNameValuePair("poiID",    String.valueOf(poiId)));
                params.add(new SortableNameValuePair("page",     String.valueOf(page)));
                // Each request asks for 20 tips.
                params.add(new SortableNameValuePair("pageSize", String.valueOf(20)));

                query = QKApiUtil.buildUrl(params);

                // The cached read happens only for page 0 while the tip list is null or empty.
                // With poiID 42, for example, the params are do=getPoiTips, poiID=42, page=0 and
                // pageSize=20.
                if(PageVenueTips.getPage(tips) == 0 && (PageVenueTips.getTipState(tips).getTipsList() == null || PageVenueTips.getTipState(tips).getTipsList().isEmpty()))
                {
                    InCommonResult incommonresult = 
                    		ImageRequestManager.getInstance().getTipList(query, true, false,
                    				PageVenueTips.getCacheFlags(tips));

                    
                    // The first cache flag is cleared right after the cached read.
                    PageVenueTips.getCacheFlags(tips)[0] = false;
                    
                    if(incommonresult != null && incommonresult.items != null)
                    {
                        PageVenueTips.showTips(tips, incommonresult.items);
                        if(PageVenueTips.getPage(tips) == 0)
                            PageVenueTips.refreshList(tips);
                    }
                }
            }
    
            catch(Exception _ex) { }
        }
    }

    /**
     * Returns null when there is no page or the request throws. In the second case error holds the
     * exception for deliverTips.
     */
    protected InCommonResult fetchTips()
    {
    	Logger.getInstance().debug("PageVenueTips", "GetTipListTask doInBackground");
        InCommonResult incommonresult=null;
        
        if(tips != null)
            try
            {
                // The third argument is true only for page 0.
                if(PageVenueTips.getPage(tips) == 0)
                {
                    incommonresult = 
                    		ImageRequestManager.getInstance().getTipList(query, false, true, PageVenueTips.getCacheFlags(tips));
                    
                } else {
                    incommonresult = 
                    		ImageRequestManager.getInstance().getTipList(query, false, false, PageVenueTips.getCacheFlags(tips));
                }

            }
            catch(Exception exception)
            {
                error = exception;
            }
        return incommonresult;
    }

    protected void deliverTips(InCommonResult incommonresult)
    {
    	Logger.getInstance().debug("PageVenueTips", "GetTipListTask onPostExecute");
        // A null result is passed on as it is, together with any error.
        if(tips != null)
        {
            PageVenueTips.onTipsLoaded(tips, incommonresult, error);
            tips = null;
        }
    }

    protected void onCancelled()
    {
    	Logger.getInstance().debug("PageVenueTips", "GetTipListTask onCancelled");
        if(tips != null)
        {
            PageVenueTips.onTipsCancelled(tips);
            // The tip state's loading flag is also cleared here, which a normal delivery does not
            // do.
            PageVenueTips.getTipState(tips).setLoading(false);
            tips = null;
            super.onCancelled();
        }
    }
}
