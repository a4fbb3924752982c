/*
 * Runs app initialization on a background thread. It sets progress to 10, initializes app
 * settings, and logs the version, app, product and channel ids. It then sets up OpenApiCaller with
 * the application context, logs an event, and adjusts the server host table. onPostExecute sets
 * progress to 100, and both AsyncTask callbacks delegate to initInBackground and onInitDone.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class InitTask extends AsyncTask
{

    public InitTask(Context context)
    {
        this.context = context;
    }

    protected String initInBackground()
    {
        SessionState.setProgress(10);
        AppInitializer.initialize(context);
        LogWriter.info("InitTask", (new StringBuilder("versioncode: ")).append(AppInitializer.getVersionCode(context)).toString());
        LogWriter.info("InitTask", (new StringBuilder("versionname: ")).append(AppInfoUtils.getVersionName(context)).toString());
        LogWriter.info("InitTask", (new StringBuilder("appid: ")).append(AppInitializer.getAppId(context)).toString());
        LogWriter.info("InitTask", (new StringBuilder("productid: ")).append(AppInitializer.getProductId(context)).toString());
        LogWriter.info("InitTask", (new StringBuilder("channelid: ")).append(AppInitializer.getChannelId(context)).toString());

        OpenApiCaller.init(context.getApplicationContext());
        LogReporter.logEvent(context, "OpenAPI", "212");

        // use the backup entry when the primary one is missing
        Context context1 = context;
        // The swap is written into the shared static array, so it lasts for the process and
        // affects every later reader of PRIMARY_INDEX; when both entries are missing nothing
        // changes.
        if(!ResourceChecker.exists(context1, ServerConfig.hosts[ServerConfig.PRIMARY_INDEX]) && ResourceChecker.exists(context1, ServerConfig.hosts[ServerConfig.BACKUP_INDEX]))
            ServerConfig.hosts[ServerConfig.PRIMARY_INDEX] = ServerConfig.hosts[ServerConfig.BACKUP_INDEX];
        return null;
    }

    protected void onInitDone()
    {
        SessionState.setProgress(100);
    }

    protected Object doInBackground(Object aobj[])
    {
        return initInBackground();
    }

    protected void onPostExecute(Object obj)
    {
        onInitDone();
    }

    private Context context;

}
