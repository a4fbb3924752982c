/*
 * Message 305 on the tab page's handler starts the page's tag loader; other codes are ignored, and
 * false keeps the message unconsumed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSearchTab;

public class TabMessageHandler implements Handler.Callback
{
    final PageSearchTab tab; 
    
    public TabMessageHandler(PageSearchTab t)
    {
        super();
        tab = t;
    }

    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 305:
            PageSearchTab.getTagLoader(tab).startSearch();
            break;
        default:
        }
        return false;
    }
}
