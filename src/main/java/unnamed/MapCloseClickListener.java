package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueMap;

public class MapCloseClickListener
    implements View.OnClickListener
{

    final PageVenueMap venueMap;

    public void onClick(View view)
    {
        PageVenueMap.getInfoPanel(venueMap).setVisibility(8);
    }

    public MapCloseClickListener(PageVenueMap map)
    {
        venueMap = map;
    }
}
