/*
 * Turns queue messages for the mall specials page into loads. Message 0 reloads from the first
 * page, 200 loads from the current page, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialsInMall;

public class MallHandler
    implements Handler.Callback
{

    final PageSpecialsInMall mall;

    public MallHandler(PageSpecialsInMall pagespecialsinmall)
    {
        mall = pagespecialsinmall;
    }

    private void refreshMall(boolean flag)
    {
        if(flag)
            PageSpecialsInMall.setPageIndex(mall, 0);
        PageSpecialsInMall.getLoader(mall).start(mall);
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            refreshMall(true);
            break;

        case 200: 
            refreshMall(false);
            break;

        default:
            break;
        }
        // Returning false lets the Handler's own message handling run as well.
        return false;
    }
}
