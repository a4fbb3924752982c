/*
 * Click handler that sends message 2 to the venue list's handler. PoiListHandler treats code 2 as
 * locate and reload.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueList;

public class VenueListLocateClickListener
    implements View.OnClickListener
{

    final PageVenueList venueList;

    public void onClick(View view)
    {
        PageVenueList.getHandler(venueList).sendEmptyMessage(2);
    }

    public VenueListLocateClickListener(PageVenueList list)
    {
        venueList = list;
    }
}
