/*
 * Message callback that drives location and POI loading for the venue list. Code 2 begins a
 * refresh: with a stale fix it clears the list and calls startLocating, otherwise it loads at once
 * from the fresh fix. Code 1 adopts a fresh fix and reloads from page 0, 200 reloads the current
 * page, and 3 shows the empty view. Every load passes through refreshLocation, which either starts
 * the task manager or falls back to cached street info.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageVenueList;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class PoiListHandler implements Handler.Callback
{

    /**
     * Always clears the searching flag first. With flag1 true the list restarts from page 0 before
     * it loads.
     */
    private void refreshLocation(boolean flag1)
    {
        PageVenueList.getTaskManager(venueList).setSearching(false);
        if(flag1)
            PageVenueList.setPage(venueList, 0);
        // The cache fallback applies only when the fix is stale and the page holds no location of
        // its own. Otherwise a network load through the task manager follows.
        if(QKLocation.isLastKnownStale() && PageVenueList.getLocation(venueList) == null)
        {
            try
            {
                PoiListResult poilistresult = ImageRequestManager.getInstance().getCachedStreetInfo();
                // When cached POIs exist they are shown with a toast, and loading and auto-load
                // are turned off so no further pages are requested. A null cache, a cache with no
                // POIs, or an exception shows the no-location hint and the failure status instead.
                if(poilistresult != null && poilistresult.pois != null)
                {
                    Toast.makeText(venueList, R.string.page_poilist_position_cache, Toast.LENGTH_SHORT).show();
                    PageVenueList.showPoiList(venueList, poilistresult.pois, poilistresult.shareInfo, null);
                    PageVenueList.setHint(venueList, (String) null);
                    PageVenueList.getAdapter(venueList).setLoadingState(false);
                    PageVenueList.getListView(venueList).setAutoLoadEnabled(false);
                } else
                {
                    PageVenueList.setHint(venueList, venueList.getString(R.string.page_poilist_hint_no_location));
                    PageVenueList.showStatus(venueList, venueList.getString(R.string.page_poilist_location_failed), 0.0F, true);
                }
            }
            catch(Exception exception2)
            {
                PageVenueList.setHint(venueList, venueList.getString(R.string.page_poilist_hint_no_location));
                PageVenueList.showStatus(venueList, venueList.getString(R.string.page_poilist_location_failed), 0.0F, true);
            }
            PageVenueList.refreshList(venueList);
            PageVenueList.getTaskManager(venueList).setPendingRefresh(false);
        }
        else
        {
            // start() is ignored while running is set. A pending refresh therefore stops any
            // unfinished task first, which clears running and lets the new start go through.
            if(PageVenueList.getTaskManager(venueList).isPendingRefresh())
                PageVenueList.getTaskManager(venueList).stop();
            PageVenueList.getTaskManager(venueList).start(venueList, PageVenueList.getLocation(venueList));
        }
    }

    public boolean handleMessage(Message message)
    {
    	
        switch(message.what) {
        
        // 200 reloads without resetting the page index.
        case 200:
            PageVenueList.getEmptyView(venueList).setVisibility(View.GONE);
            refreshLocation(false);
            break;

        // A stale fix leaves the page's location unchanged. If that location is also null,
        // refreshLocation takes the cache path.
        case 1: // '\001'
            if(!QKLocation.isLastKnownStale())
                PageVenueList.setLocation(venueList, QKLocation.copyLastKnown());
            refreshLocation(true);
            break;

        // Setting pendingRefresh here makes refreshLocation cancel any task still in flight before
        // it starts a new one.
        case 2: // '\002'
            PageVenueList.getEmptyView(venueList).setVisibility(View.GONE);
            PageVenueList.getTaskManager(venueList).setPendingRefresh(true);
            PageVenueList.showStatus(venueList, venueList.getString(R.string.page_poilist_getLocation), 0.0F, true);
            // A stale fix clears the list, marks searching and calls startLocating with the page
            // handler and the arguments 1 and 5. A fresh fix is copied and loaded at once from
            // page 0.
            if(QKLocation.isLastKnownStale())
            {
                PageVenueList.resetList(venueList);
                PageVenueList.getTaskManager(venueList).setSearching(true);
                PageVenueList.refreshList(venueList);
                PageVenueList.setHint(venueList, (String) null);
                PageVenueList.startLocating(venueList, PageVenueList.getHandler(venueList), 1, 5);
            } else
            {
                PageVenueList.setLocation(venueList, QKLocation.copyLastKnown());
                refreshLocation(true);
            }
            break;

        // Other codes are ignored.
        case 3: // '\003'
            PageVenueList.getEmptyView(venueList).setVisibility(View.VISIBLE);
            break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public PoiListHandler(PageVenueList pagevenuelist)
    {
        this(pagevenuelist, (byte) 0);
    }

    private PoiListHandler(PageVenueList pagevenuelist, byte byte0)
    {
        this.venueList = pagevenuelist;
    }
    
    final PageVenueList venueList;

}
