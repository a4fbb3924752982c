/*
 * Fetches nearby POIs for the page's current latitude and longitude off the UI thread and reports
 * the outcome to the page. onPreExecute shows loading, doInBackground builds a location URL and
 * requests it, and either onPostExecute or onCancelled reports back. After the first report map is
 * nulled, so the page hears from one task at most once. Failures are not thrown: they are kept in
 * error and delivered with an empty PoiResult.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchPOIBDMap;

public class BdMapSearchTask extends AsyncTask<Void, Void, PoiResult>
{
    /**
     * Written on the background thread when the request throws and read on the UI thread in
     * deliverResult; it stays null on success.
     */
    private Exception error;
    /**
     * Cleared after the first report, so a later callback finds null and skips notifying the page.
     */
    private PageSearchPOIBDMap map;
    
    public BdMapSearchTask(PageSearchPOIBDMap m)
    {
        map = m;
    }
    
    protected void onPreExecute()
    {
        if (map != null)
        {
            PageSearchPOIBDMap.showLoading(map);
        }
    }
    
    protected PoiResult doInBackground(Void... params)
    {
        PoiResult result = fetchPoi();
        return result;
    }
    
    /**
     * A null map gives an empty PoiResult without any request. Any exception also gives an empty
     * result, but it records error.
     */
    protected PoiResult fetchPoi()
    {
        PoiResult ret = null;
        if (map == null)
        {
            ret = new PoiResult();
        }
        else
        {
            try
            {
                // The type code comes from TypeCodeMapper for type 4. The map task in
                // MapPoiSearchTask passes 5 instead.
                String url = QKApiUtil.getLocationUrl(PageSearchPOIBDMap.getLatitude(map),
                        PageSearchPOIBDMap.getLongitude(map), TypeCodeMapper.codeForType(4));
                ret = ImageRequestManager.getInstance().getLatLng(url);
            }
            catch (Exception e)
            {
                error = e;
                ret = new PoiResult();
            }
        }
        return ret;
    }
    
    protected void onPostExecute(PoiResult result)
    {
        deliverResult(result);
    }

    protected void deliverResult(PoiResult result)
    {
        if (map != null)
        {
            PageSearchPOIBDMap.onSearchResult(map, result, error);
            map = null;
        }        
    }
    
    protected void onCancelled()
    {
        if (map != null)
        {
            PageSearchPOIBDMap.onSearchCancelled(map);
            map = null;
        }
        // super.onCancelled runs even when map was already cleared by an earlier report.
        super.onCancelled();
    }
}
