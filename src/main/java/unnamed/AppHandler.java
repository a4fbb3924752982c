/*
 * Runs cache maintenance on whichever looper is passed in, chosen by the message code. Code 1
 * cleans the cache, using the application's reported available storage. Code 2 clears it. Every
 * message is logged first, and any other code is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.qieke.QKApplication;

public class AppHandler extends Handler
{

    final QKApplication app;

    public AppHandler(QKApplication qkapplication, Looper looper)
    {
        super(looper);
        app = qkapplication;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        Logger.getInstance().debug("QKApplication", (new StringBuilder("handleMessage: ")).append(message.what).toString());
        switch (message.what)
        {
        case 1:
            CacheManager.getInstance().startClean(QKApplication.getAvailableStorage());
            break;
        case 2:
            CacheManager.getInstance().startClear();
            break;
        default:
            break;
        }
    }
}
