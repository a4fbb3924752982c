/*
 * Tracks whether external storage is mounted by listening for media mount and unmount broadcasts
 * and setting the application's static SD-card flag. Nothing is received until
 * registerMediaReceiver has been called. Every broadcast is logged, and only the two registered
 * actions change the flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.qieke.QKApplication;

public class MediaStateReceiver extends BroadcastReceiver
{

    final QKApplication app;

    /**
     * The byte argument is ignored; the public constructor always passes 0.
     */
    private MediaStateReceiver(QKApplication qkapplication, byte marker)
    {
        super();
        app = qkapplication;
    }

    public MediaStateReceiver(QKApplication qkapplication)
    {
        this(qkapplication, (byte) 0);
    }

    public void onReceive(Context context, Intent intent)
    {
        Logger.getInstance().debug("QKApplication", (new StringBuilder("Media state changed, intentAction:")).append(intent.getAction()).toString());
        if ("android.intent.action.MEDIA_UNMOUNTED".equals(intent.getAction()))
            QKApplication.setSdCardEnabled(false);
        else if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction()))
            QKApplication.setSdCardEnabled(true);
    }

    public void registerMediaReceiver()
    {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.MEDIA_MOUNTED");
        intentfilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        // Media broadcasts carry a file URI as their data, so a filter without this data scheme
        // would match none of them.
        intentfilter.addDataScheme("file");
        app.registerReceiver(this, intentfilter);
    }
}
