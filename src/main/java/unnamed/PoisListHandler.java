/*
 * Drives location-dependent loading of the POI list page. Messages 0 and 200 show the loading
 * state and start a load, from page 0 or from the current page. When the last known location is
 * stale, the loader is marked pending and message 1 is forwarded to this page's handler with
 * argument 5. Message 1 then either reports a location failure or clears pending and starts the
 * load.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class PoisListHandler
    implements Handler.Callback
{

    final PageSpecialPoisList list;

    public PoisListHandler(PageSpecialPoisList pagespecialpoislist)
    {
        list = pagespecialpoislist;
    }

    private void refreshList(boolean flag)
    {
        if(flag)
            PageSpecialPoisList.setPageIndex(list, 0);
        // Shown before the location check, so the loading state appears even while the page waits
        // for a location.
        PageSpecialPoisList.showViewState(list, true, null);
        if(QKLocation.isLastKnownStale())
        {
            PageSpecialPoisList.getLoader(list).setPending(true);
            PageSpecialPoisList.forwardLoad(list, PageSpecialPoisList.getHandler(list), 1, 5);
        } else
        {
            PageSpecialPoisList.getLoader(list).start(list);
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            refreshList(true);
            break;

        case 1:
            // If the location is still stale here, the wait ends with the location_failed message
            // instead of a load.
            if(QKLocation.isLastKnownStale())
            {
                PageSpecialPoisList.getLoader(list).setPending(false);
                PageSpecialPoisList.showViewState(list, false, list.getString(R.string.location_failed));
            } else
            {
                PageSpecialPoisList.getLoader(list).setPending(false);
                PageSpecialPoisList.getLoader(list).start(list);
            }
            break;

        case 200: 
            refreshList(false);
            break;

        default:
            break;
        }
        return false;
    }
}
