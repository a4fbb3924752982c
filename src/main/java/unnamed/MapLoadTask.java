/*
 * Loads point data for the map's current latitude and longitude in the background. onPreExecute
 * clears the POI layer first, and loadData builds the location URL and fetches the result.
 * deliverResult then passes the result and any error to the page and drops the page reference, so
 * later callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialMap;

public class MapLoadTask extends AsyncTask
{

    private PageSpecialMap map;
    private Exception error;

    public MapLoadTask(PageSpecialMap pagespecialmap)
    {
        this.map = pagespecialmap;
    }

    @Override
    protected void onPreExecute()
    {
        if(map != null)
            PageSpecialMap.clearPoiLayer(map);
    }

    /**
     * Runs off the UI thread. A failed request returns an empty PoiResult and keeps the exception
     * for deliverResult, so the page always gets a result.
     */
    protected PoiResult loadData()
    {
        PoiResult mapresult;
        if(map == null)
        {
            mapresult = new PoiResult();
        } else
        {
            try
            {
                // The type code comes from TypeCodeMapper for 5; the coordinates are read from the
                // page on the worker thread.
                String s = QKApiUtil.getLocationUrl(PageSpecialMap.getLatitude(map), PageSpecialMap.getLongitude(map), TypeCodeMapper.codeForType(5));
                PoiResult mapresult1 = ImageRequestManager.getInstance().getLatLng(s);
                mapresult = mapresult1;
            }
            catch(Exception exception)
            {
                error = exception;
                mapresult = new PoiResult();
            }
        }
        return mapresult;
    }

    protected void deliverResult(PoiResult mapresult)
    {
        if(map != null)
        {
            PageSpecialMap.handleCenterResult(map, mapresult, error);
            map = null;
        }
    }

    @Override
    protected void onCancelled()
    {
        if(map != null)
        {
            PageSpecialMap.finishLoading(map);
            // Setting map to null ends the task's link to the page after the loading state is
            // finished.
            map = null;
            super.onCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadData();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        deliverResult((PoiResult)obj);
    }
}
