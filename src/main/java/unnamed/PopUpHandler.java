/*
 * On message 1, passes the message's obj, cast to String, to the pop-up presenter's start; other
 * codes are ignored. The obj must be a String or null, or the cast throws ClassCastException.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialPopUp;

public class PopUpHandler
    implements Handler.Callback
{

    final PageSpecialPopUp popUp;

    public PopUpHandler(PageSpecialPopUp pagespecialpopup)
    {
        this(pagespecialpopup, (byte)0);
    }

    private PopUpHandler(PageSpecialPopUp pagespecialpopup, byte byte0)
    {
        popUp = pagespecialpopup;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            PageSpecialPopUp.getPresenter(popUp).start(popUp, (String)message.obj);
            break;

        default:
            break;
        }
        return false;
    }
}
