/*
 * Search dismiss callback that makes the venue list's search bar visible again once the system
 * search UI closes.
 */
package unnamed;

import android.app.SearchManager;
import android.view.View;

import com.quararex.qieke.PageVenueList;

public class PageVenueListDismissListener implements SearchManager.OnDismissListener
{

    final PageVenueList venueList;

    public void onDismiss()
    {
        PageVenueList.getSearchBar(venueList).setVisibility(View.VISIBLE);
    }

    public PageVenueListDismissListener(PageVenueList list)
    {
        venueList = list;
    }
}
