/*
 * Turns message 1 on the map page's handler into a call to the page's search controller, which
 * starts a POI search for that page; other message codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSearchPOIBDMap;

public class BdMapMessageHandler implements Handler.Callback
{
    final PageSearchPOIBDMap map;
    
    public BdMapMessageHandler(PageSearchPOIBDMap m)
    {
        super();
        map = m;
    }

    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            PageSearchPOIBDMap.getSearchController(map).startSearch(map);
            break;
        default:
        }
        // Returning false tells Handler the message is not consumed, so the Handler's own
        // handleMessage still runs afterwards.
        return false;
    }
}
