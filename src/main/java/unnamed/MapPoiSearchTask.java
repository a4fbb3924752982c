/*
 * Fetches nearby POIs for the POI map page's latitude and longitude off the UI thread.
 * onPreExecute shows loading, and doInBackground requests a location URL. onPostExecute or
 * onCancelled then reports to the page, after which map is nulled so the page is notified once at
 * most. Request failures become an empty PoiResult, with the exception passed along as error.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSearchPOIMap;

public class MapPoiSearchTask extends AsyncTask<Void, Void, PoiResult>
{
    /**
     * Set on the background thread only when the request throws, then handed to the page in
     * deliverResult.
     */
    private Exception error;
    /**
     * Nulled after the first report, so a later result or cancel callback skips the page.
     */
    private PageSearchPOIMap map;
    
    public MapPoiSearchTask(PageSearchPOIMap m)
    {
        map = m;
    }
    
    protected void onPreExecute()
    {
        if (map != null)
        {
            PageSearchPOIMap.showLoading(map);
        }
    }
    
    protected PoiResult doInBackground(Void... params)
    {
        PoiResult result = fetchPoi();        
        return result;
    }
    
    /**
     * A null map yields an empty PoiResult with no request. Any exception yields an empty result
     * too, and it is recorded in error.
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
                // The type code comes from TypeCodeMapper for type 5, while BdMapSearchTask passes
                // 4.
                String url = QKApiUtil.getLocationUrl(PageSearchPOIMap.getLatitude(map),
                        PageSearchPOIMap.getLongitude(map), TypeCodeMapper.codeForType(5));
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
            PageSearchPOIMap.onSearchResult(map, result, error);
            map = null;
        }
    }
    
    protected void onCancelled()
    {
        if (null != map)
        {
            PageSearchPOIMap.onSearchCancelled(map);
            map = null;
            // super.onCancelled is reached only inside the null check, so a cancel after map was
            // cleared skips it.
            super.onCancelled();
        }
    }   
}
