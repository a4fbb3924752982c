/*
 * Starts the map page's loading controller on message 1 and ignores all other codes. Returning
 * false lets the Handler process the message too.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialMap;

public class MapHandler
    implements Handler.Callback
{

    final PageSpecialMap map;

    public MapHandler(PageSpecialMap pagespecialmap)
    {
        map = pagespecialmap;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            PageSpecialMap.getLoadingController(map).start(map);
            break;

        default:
            break;
        }
        return false;
    }
}
