/*
 * Message callback for the venue map. Code 1 starts the venue load through the task manager. Code
 * 2 requests a route from the user's location to the venue and does nothing while the user's
 * location is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageVenueMap;

public class VenueMapHandler implements Handler.Callback
{

    public boolean handleMessage(Message message)
    {
        switch(message.what) {
        case 1: // '\001'
            PageVenueMap.getTaskManager(venueMap).loadVenueMap(venueMap);
            break;

        case 2: // '\002'
            // The coordinates go as strings in origin lat, origin lng, destination lat,
            // destination lng order, matching the params[0..3] that RouteDirectionsTask reads.
            if(PageVenueMap.getMyLocation(venueMap) != null)
                PageVenueMap.getTaskManager(venueMap).loadRoute(venueMap, String.valueOf(PageVenueMap.getMyLocation(venueMap).lat), String.valueOf(PageVenueMap.getMyLocation(venueMap).lng), String.valueOf(PageVenueMap.getVenue(venueMap).lat), String.valueOf(PageVenueMap.getVenue(venueMap).lng));
            break;
        }
        return false;
    }

    public VenueMapHandler(PageVenueMap map)
    {
        venueMap = map;
    }
    
    final PageVenueMap venueMap;
}
