package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.quararex.uvanmobile.UVANApplication;

/**
 * Runs once when the application starts: records whether a network is up and whether requests
 * must go through a proxy. getProxyHost may query the APN provider, so this runs off the main
 * thread.
 */
public class AppStartupTask extends AsyncTask<Void, Void, Void>
{

    private final UVANApplication app;

    public AppStartupTask(UVANApplication app)
    {
        this.app = app;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        UVANApplication.setDataEnabled(info != null && info.isAvailable());
        UVANApplication.setProxyEnabled(UVANApplication.getProxyHost() != null);
        return null;
    }
}
