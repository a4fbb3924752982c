/*
 * Message 305 on the special search page starts its tag loader; other codes are ignored, and
 * returning false lets the Handler's own handleMessage still run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSearchSpecial;

public class SpecialMessageHandler implements Handler.Callback
{
    final PageSearchSpecial page;
    
    public SpecialMessageHandler(PageSearchSpecial p)
    {
        super();
        page = p;
    }

    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 305:
            PageSearchSpecial.getSpecialTagLoader(page).startSearch();
            break;
        default:
        }
        return false;
    }

}
