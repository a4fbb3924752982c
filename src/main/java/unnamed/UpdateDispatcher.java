package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Starts version checks, one at a time: a check asked for while another runs is dropped.
 */
public class UpdateDispatcher
{
    private static UpdateDispatcher instance = null;

    private UpdateDispatcher()
    {
    }

    public static synchronized UpdateDispatcher getInstance(Context context)
    {
        if (instance == null)
            instance = new UpdateDispatcher();
        return instance;
    }

    /**
     * version is the installed version name; the server's offer is compared with it.
     */
    public void checkForUpdate(String version, Activity activity, UpdateInfo info)
    {
        if (UpdateState.running)
            return;
        UpdateState.running = true;
        new UpdateService(version, activity, info).execute();
    }
}
