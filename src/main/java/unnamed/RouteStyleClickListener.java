/*
 * Route-style button. While no style is chosen (-1) it opens a single-choice dialog whose pick is
 * handled by RouteStyleChoiceListener2. Otherwise it toggles the style and updates the icon.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.PageVenueMap;
import com.quararex.uvanmobile.R;

public class RouteStyleClickListener
    implements View.OnClickListener
{

    final PageVenueMap venueMap;

    public void onClick(View view)
    {
        // Passing -1 as the checked item opens the list with nothing preselected.
        if(PageVenueMap.getRouteStyle(venueMap) == -1)
            (new AlertDialog.Builder(venueMap)).setTitle(R.string.page_venue_map_route_style).setSingleChoiceItems(R.array.view_route_style, PageVenueMap.getRouteStyle(venueMap), new RouteStyleChoiceListener2(this)).create().show();
        else
        if(PageVenueMap.getRouteStyle(venueMap) == 0)
        {
            // The style toggles between 0 and 1. For example, 0 becomes 1, shows the drive icon
            // and queues message 2 on the map handler.
            PageVenueMap.setRouteStyle(venueMap, 1);
            PageVenueMap.getTitleBar(venueMap).setRightSecondIcon(R.drawable.ic_route_drive);
            PageVenueMap.getHandler(venueMap).sendEmptyMessage(2);
        } else
        {
            PageVenueMap.setRouteStyle(venueMap, 0);
            PageVenueMap.getTitleBar(venueMap).setRightSecondIcon(R.drawable.ic_route_walking);
            PageVenueMap.getHandler(venueMap).sendEmptyMessage(2);
        }
    }

    public RouteStyleClickListener(PageVenueMap map)
    {
        venueMap = map;
    }
}
