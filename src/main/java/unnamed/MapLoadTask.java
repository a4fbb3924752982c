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
            PageSpecialMap.showProgress(map);
    }

    /**
     * Runs off the UI thread. A failed request returns an empty MapResult and keeps the exception
     * for deliverResult, so the page always gets a result.
     */
    protected MapResult loadData()
    {
        MapResult mapresult;
        if(map == null)
        {
            mapresult = new MapResult();
        } else
        {
            try
            {
                String s = UrlBuilder.getLocationUrl(PageSpecialMap.getLatitude(map), PageSpecialMap.getLongitude(map), GeoUtil.codeForType(5));
                MapResult mapresult1 = ApiClient.getInstance().getLatLng(s);
                mapresult = mapresult1;
            }
            catch(Exception exception)
            {
                error = exception;
                mapresult = new MapResult();
            }
        }
        return mapresult;
    }

    /**
     * Clearing map means the result is delivered at most once and the page is not held after the
     * task ends.
     */
    protected void deliverResult(MapResult mapresult)
    {
        if(map != null)
        {
            PageSpecialMap.handleMapResult(map, mapresult, error);
            map = null;
        }
    }

    @Override
    protected void onCancelled()
    {
        // Cleans up only while still attached, so a task that already delivered does nothing here.
        if(map != null)
        {
            PageSpecialMap.clearLoadingState(map);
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
        deliverResult((MapResult)obj);
    }
}
