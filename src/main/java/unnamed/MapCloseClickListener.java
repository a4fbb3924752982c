/*
 * Click handler that sets the PageVenueMap's info panel to GONE, so the panel takes no layout
 * space until it is shown again.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueMap;

public class MapCloseClickListener
    implements View.OnClickListener
{

    final PageVenueMap venueMap;

    public void onClick(View view)
    {
        PageVenueMap.getInfoPanel(venueMap).setVisibility(View.GONE);
    }

    public MapCloseClickListener(PageVenueMap map)
    {
        venueMap = map;
    }
}
