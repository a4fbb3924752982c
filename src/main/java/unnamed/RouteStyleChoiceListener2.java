/*
 * Handles a choice in the route-style dialog. The clicked item's index becomes the route style
 * directly, and message 2 is queued on the map's handler. The title bar's second icon then changes
 * to match the style, and a walking or driving click event is recorded. Finally the dialog is
 * closed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenueMap;
import com.quararex.uvanmobile.R;

class RouteStyleChoiceListener2
    implements DialogInterface.OnClickListener
{

    final RouteStyleClickListener clickListener;

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // An index of 0 means walking, and any other index is treated as driving by the check
        // below.
        PageVenueMap.setRouteStyle(clickListener.venueMap, i);
        PageVenueMap.getHandler(clickListener.venueMap).sendEmptyMessage(2);
        if(PageVenueMap.getRouteStyle(clickListener.venueMap) == 0)
        {
            PageVenueMap.getTitleBar(clickListener.venueMap).setRightSecondIcon(R.drawable.ic_route_walking);
            PageVenueMap.trackWalkingRoute(clickListener.venueMap, "Button", "Click", "Venue_route_walking", 0);
        } else
        {
            PageVenueMap.getTitleBar(clickListener.venueMap).setRightSecondIcon(R.drawable.ic_route_drive);
            PageVenueMap.trackDrivingRoute(clickListener.venueMap, "Button", "Click", "Venue_route_drive", 0);
        }
        dialoginterface.cancel();
    }

    RouteStyleChoiceListener2(RouteStyleClickListener listener)
    {
        clickListener = listener;
    }
}
