/*
 * Click handler that switches the map between centring on the user's location and centring on the
 * point of interest. It flips the page's flag first, because both the title bar icon and the
 * recentring read the new value back. The icon then shows the other mode, the one a further tap
 * will switch to.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueMap;
import com.quararex.uvanmobile.R;

public class MapModeToggleClickListener
    implements View.OnClickListener
{

    final PageVenueMap venueMap;

    public void onClick(View view)
    {
        PageVenueMap.setShowingMyLocation(venueMap, !PageVenueMap.isShowingMyLocation(venueMap));
        if(PageVenueMap.isShowingMyLocation(venueMap))
            PageVenueMap.getTitleBar(venueMap).setRightIcon(R.drawable.ic_switch_poi);
        else
            PageVenueMap.getTitleBar(venueMap).setRightIcon(R.drawable.ic_switch_me);
        PageVenueMap.updateMapCenter(venueMap, PageVenueMap.isShowingMyLocation(venueMap));
    }

    public MapModeToggleClickListener(PageVenueMap map)
    {
        venueMap = map;
    }
}
