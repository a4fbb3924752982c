/*
 * One-shot AsyncTask that fetches a page of POIs for a location. onPreExecute builds the query on
 * the UI thread, doInBackground passes it to ImageRequestManager.getStreetInfo, and the result or
 * the cancellation is reported through static PageVenueList callbacks. The page reference is
 * cleared after the first report, so any later callback does nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueList;
import com.quararex.qieke.basetype.QKLocation;

public class PoiListLoadTask extends AsyncTask
{

    private QKLocation location;
    private Exception error;
    private PageVenueList venueList;
    private String query;
    
    protected Object doInBackground(Object aobj[])
    {
        return fetchPoiList();
    }

    protected void onPostExecute(Object obj)
    {
        deliverResult((PoiListResult)obj);
    }

    public PoiListLoadTask(PageVenueList pagevenuelist, QKLocation location)
    {
        this.venueList = pagevenuelist;
        this.location = location;
    }

    
    protected void onPreExecute()
    {

		if (venueList != null) {
			// The query is built here, before doInBackground reads it. With no page it stays null.
			query = PageVenueList.buildQuery(venueList, location);
		}
    }

    /**
     * A missing page, or a request that throws, yields an empty PoiListResult. The exception is
     * kept in error so deliverResult can pass it on.
     */
    protected PoiListResult fetchPoiList()
    {
    	PoiListResult result = null;
    	
    	if(venueList == null) {
    		result = new PoiListResult();
    	} else {
    		try {
        		// The third argument is true only when the page index is 0, that is, for the first
        		// page.
        		result = 
	        		ImageRequestManager.getInstance().getStreetInfo(
	        			query, false, PageVenueList.getPage(venueList) == 0, PageVenueList.getCacheFlags(venueList));
	
    		} catch(Exception e) {
    			error = e;
    			result = new PoiListResult();
    		}
    	}
        return result;
    }

    protected void deliverResult(PoiListResult result)
    {
        // The result and error go to the page once, and the page reference is then dropped.
        if (venueList != null)
        {
            PageVenueList.onPoiListLoaded(venueList, result, error, location);
            venueList = null;
        }
    }

    /**
     * super.onCancelled runs only on the first cancellation that still holds a page.
     */
    protected void onCancelled()
    {
        if (venueList != null)
        {
            PageVenueList.onPoiListCancelled(venueList);
            venueList = null;
            super.onCancelled();
        }
    }
}
