package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.uvanmobile.UVANApplication;

/**
 * Handler on the application's background thread. What 1 (UVANApplication.requestRefresh) starts
 * a cache clean sized by the free storage; any other code is only logged.
 */
public class AsyncHandler extends Handler
{

    public AsyncHandler(UVANApplication app, Looper looper)
    {
        super(looper);
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Logger.getInstance().debug("UVANApplication", "handleMessage: " + message.what);
        if (message.what == 1)
        {
            CacheManager.getInstance().startClean(UVANApplication.getFreeStorage());
        }
    }
}
