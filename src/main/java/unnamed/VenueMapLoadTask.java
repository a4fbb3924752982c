/*
 * AsyncTask that resolves the map page's latitude and longitude through a QKApiUtil location URL
 * and ImageRequestManager.getLatLng. It reports the PoiResult and any error to PageVenueMap.
 * Delivery and cancellation each drop the page reference, so only the first one reaches the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueMap;

public class VenueMapLoadTask extends AsyncTask
{

    private Exception error;
    private PageVenueMap venueMap;

    protected Object doInBackground(Object aobj[])
    {
        return loadVenue();
    }

    protected void onPostExecute(Object obj)
    {
        deliverVenue((PoiResult)obj);
    }

    public VenueMapLoadTask(PageVenueMap pagevenuemap)
    {
        this.venueMap = pagevenuemap;
    }

    protected void onPreExecute()
    {
        if (venueMap != null)
        {
            PageVenueMap.onVenueLoadStart(venueMap);
        }
    }

    protected PoiResult loadVenue()
    {
        PoiResult result;
        
		// With no page there is nothing to ask for, so an empty result is returned and error stays
		// null.
		if(venueMap == null) {
			
				result = new PoiResult();
				return result;
		}
		
        try
        {
            // The third argument is the code TypeCodeMapper maps for type 5.
            String s = QKApiUtil.getLocationUrl(PageVenueMap.getLatitude(venueMap), PageVenueMap.getLongitude(venueMap), TypeCodeMapper.codeForType(5));
            result = 
            		ImageRequestManager.getInstance().getLatLng(s);
            	
            return result;
        }
        catch(Exception e)
        {
            // On failure the page gets an empty PoiResult together with this exception.
            error = e;
            result = new PoiResult();
        }
        return result;
    }

    protected void deliverVenue(PoiResult result)
    {
        if (venueMap != null)
        {
            PageVenueMap.onVenueLoaded(venueMap, result, error);
            venueMap = null;
        }
    }

    protected void onCancelled()
    {
        if (venueMap != null)
        {
            PageVenueMap.onVenueLoadCancelled(venueMap);
            venueMap = null;
            super.onCancelled();
        }
    }
}
