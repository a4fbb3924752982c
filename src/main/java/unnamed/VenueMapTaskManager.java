/*
 * Keeps at most one venue load task and one route task in flight for the map page, each guarded by
 * its own loading flag. Nothing in this class clears a flag when its task finishes on its own.
 * Only the setters, or a cancel of an unfinished task, reset it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueMap;

public class VenueMapTaskManager
{

    private boolean venueLoading = false;
    private boolean routeLoading = false;
    private VenueMapLoadTask venueTask;
    private RouteDirectionsTask routeTask;

    public VenueMapTaskManager()
    {
        this((byte) 0);
    }

    private VenueMapTaskManager(byte byte0)
    {
    }

    public void setRouteLoading(boolean flag)
    {
        routeLoading = flag;
    }

    public void setVenueLoading(boolean flag)
    {
        venueLoading = flag;
    }

    public void loadVenueMap(PageVenueMap pagevenuemap)
    {
        // Ignored while a venue load is marked in progress.
        if(!venueLoading)
        {
            venueLoading = true;
            venueTask = new VenueMapLoadTask(pagevenuemap);
            venueTask.execute(new Void[0]);
        }
    }

    public void cancelVenue()
    {
        // A finished task is left alone, and its flag stays as it is.
        if(venueLoading && venueTask != null && venueTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            venueLoading = false;
            venueTask.cancel(true);
            venueTask = null;
        }
    }

    public void loadRoute(PageVenueMap pagevenuemap, String s, String s1, String s2, String s3)
    {
        if(!routeLoading)
        {
            routeLoading = true;
            routeTask = new RouteDirectionsTask(pagevenuemap);
            // s and s1 are the origin latitude and longitude, and s2 and s3 are the destination
            // latitude and longitude, in the order RouteDirectionsTask reads them.
            routeTask.execute(new String[] {
                s, s1, s2, s3
            });
        }
    }

    public void cancelRoute()
    {
        if(routeLoading && routeTask != null && routeTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            routeLoading = false;
            routeTask.cancel(true);
            routeTask = null;
        }
    }
}
