/*
 * AsyncTask that requests a route between two coordinates from the Google Directions web API and
 * hands the result to a PageVenueMap. Its parameters are origin latitude, origin longitude,
 * destination latitude and destination longitude, as strings. A progress dialog opened in
 * onPreExecute is closed on delivery or on cancellation, and the page reference is then dropped.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueMap;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class RouteDirectionsTask extends AsyncTask
{

    private PageVenueMap venueMap;
    private MyProgressDialog progressDialog;

    protected Object doInBackground(Object aobj[])
    {
        return fetchRoute((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        deliverRoute((RouteResult)obj);
    }

    public RouteDirectionsTask(PageVenueMap pagevenuemap)
    {
        this.venueMap = pagevenuemap;
    }

    protected void onPreExecute()
    {
        if (venueMap != null)
        {
            progressDialog = new MyProgressDialog(venueMap, venueMap.getString(R.string.page_venue_map_get_route_ing), this);
            progressDialog.show();
        }
    }

    /**
     * With params {"31.2","121.4","31.3","121.5"} and style 0, the URL ends in
     * origin=31.2,121.4&destination=31.3,121.5&sensor=false&mode=walking&language=zh. Fewer than
     * four params, or a failed request, gives an empty RouteResult.
     */
    protected 
    RouteResult fetchRoute(String params[])
    {
        RouteResult result;
        
        if (venueMap == null)
        {
            result = new RouteResult();
            return result;
        }
        
        String olat;
        String olon;
        String dlat;
        String dlon;
        StringBuffer buffer;
        
        try
        {
            olat = params[0];
            olon = params[1];
            dlat = params[2];
            dlon = params[3];
            
            buffer = new StringBuffer();
            buffer.append("http://maps.google.com/maps/api/directions/json?");
            buffer.append((new StringBuilder("origin=")).append(olat).append(",").append(olon).toString());
            buffer.append((new StringBuilder("&destination=")).append(dlat).append(",").append(dlon).toString());
            buffer.append("&sensor=false");
            
            // Style 0 walks. Any other value, -1 included, drives.
            if (PageVenueMap.getRouteStyle(venueMap) == 0) {
                buffer.append("&mode=walking");
            } else {
                buffer.append("&mode=driving");
            }
            
            buffer.append("&language=zh");
            
            result = 
                ImageRequestManager.getInstance().getRoute(buffer.toString());
            
            return result;
    
        }
        catch (Exception exception)
        {
            // The exception is logged, and the caller gets an empty RouteResult rather than null.
            Logger.getInstance().error(PageVenueMap.getLogTag(), exception);
        }
        result = new RouteResult();
        return result;
    }

    /**
     * The page is told first and the dialog is closed afterwards. Dropping the page reference
     * makes a later cancel do nothing.
     */
    protected void deliverRoute(RouteResult routeresult)
    {
        if (venueMap != null)
        {
            if (venueMap != null)
            {
                PageVenueMap.onRouteLoaded(venueMap, routeresult);
                progressDialog.cancel();
                progressDialog = null;
            }
            venueMap = null;
        }
    }

    /**
     * The page is told and the dialog is closed before super.onCancelled runs.
     */
    protected void onCancelled()
    {
        if (venueMap != null)
        {
            if (venueMap != null)
            {
                PageVenueMap.onRouteCancelled(venueMap);
                progressDialog.cancel();
                progressDialog = null;
            }
            venueMap = null;
            super.onCancelled();
        }
    }
}
