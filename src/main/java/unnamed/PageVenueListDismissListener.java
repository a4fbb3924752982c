package unnamed;

import android.app.SearchManager;

import com.quararex.qieke.PageVenueList;

public class PageVenueListDismissListener implements SearchManager.OnDismissListener
{

    final PageVenueList venueList;

    public void onDismiss()
    {
        PageVenueList.getSearchBar(venueList).setVisibility(0);
    }

    public PageVenueListDismissListener(PageVenueList list)
    {
        venueList = list;
    }
}
