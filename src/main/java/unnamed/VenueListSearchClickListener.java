/*
 * Click handler that records a Poilist_search_nopoi_near click event and then calls
 * onSearchRequested, which opens the activity's search UI.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueList;

public class VenueListSearchClickListener
    implements View.OnClickListener
{

    final PageVenueList venueList;

    public void onClick(View view)
    {
        PageVenueList.trackSearchEvent(venueList, "Button", "Click", "Poilist_search_nopoi_near", 0);
        venueList.onSearchRequested();
    }

    public VenueListSearchClickListener(PageVenueList list)
    {
        venueList = list;
    }
}
