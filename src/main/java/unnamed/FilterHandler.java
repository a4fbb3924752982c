/*
 * Decides, for each message on the special-filter page's queue, whether to start a paging load or
 * report that no location is available. Messages 200 and 305 go through refreshLocation. Message
 * 306 checks location freshness first. When the location is stale it marks the paging state
 * pending and forwards a 305 request; otherwise it posts 305 straight to the request handler.
 * Every branch uses the paging state fetched from the page, and its pending flag is cleared before
 * a load is started.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialFilter;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class FilterHandler implements Handler.Callback
{
    final PageSpecialFilter filter;

    public FilterHandler(PageSpecialFilter pagespecialfilter)
    {
        this(pagespecialfilter, (byte)0);
    }

    private FilterHandler(PageSpecialFilter pagespecialfilter, byte byte0)
    {
        filter = pagespecialfilter;
    }

    /**
     * A true flag resets the page index to 0 before starting, so 305 reloads from the first page
     * while 200 continues from the current one. Pending is cleared in both branches, so the paging
     * state stops reporting that it is waiting.
     */
    private void refreshLocation(boolean flag) {
        if(QKLocation.isLastKnownStale())
        {
            PageSpecialFilter.getPagingState(filter).setPending(false);
            PageSpecialFilter.showMessage(filter, filter.getString(R.string.common_no_location));
        } else
        {
            PageSpecialFilter.getPagingState(filter).setPending(false);
            if(flag)
                PageSpecialFilter.setPageIndex(filter, 0);
            PageSpecialFilter.getPagingState(filter).start(filter);
        }
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what) {
    case 200:
            refreshLocation(false);
            break;
    default:
            // Unknown codes are only logged.
            Logger.getInstance().warn(PageSpecialFilter.getTag(), (new StringBuilder("Unknown message [")).append(message.what).append("] sent to queue").toString());
        break;
    case 305:
            refreshLocation(true);
            break;
    case 306:
            if(QKLocation.isLastKnownStale())
            {
                PageSpecialFilter.getPagingState(filter).setPending(true);
                // retry with message 305 once the location is refreshed
                PageSpecialFilter.forwardRequest(filter, PageSpecialFilter.getRequestHandler(filter), 305, 5);
                PageSpecialFilter.showMessage(filter, null);
            } else
            {
                PageSpecialFilter.getRequestHandler(filter).sendEmptyMessage(305);
            }
            break;
}
        // Returning false lets the Handler's own message handling run as well.
        return false;
    }
}
