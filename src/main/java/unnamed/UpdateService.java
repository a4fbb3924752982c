package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One version check: asks checkVersion, fills the UpdateInfo from a 201 (update offered) or 202
 * (update forced) reply and offers the download when the offered version is not the installed
 * one. Only the latest check is kept; reset cancels it.
 */
public class UpdateService extends AsyncTask<Void, Void, Boolean>
{
    private static UpdateService current = null;

    private final String version;
    private final Activity activity;
    private final UpdateInfo info;
    private Exception error;

    UpdateService(String version, Activity activity, UpdateInfo info)
    {
        this.version = version;
        this.activity = activity;
        this.info = info;
        current = this;
    }

    public static void reset()
    {
        if (current != null)
        {
            current.cancel(true);
            current = null;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try
        {
            List<SortableNameValuePair> formList = new ArrayList<SortableNameValuePair>();
            formList.add(new SortableNameValuePair("do", "checkVersion"));
            formList.add(new SortableNameValuePair("appID", "200"));
            String url = QKApiUtil.buildUrl(formList);
            HttpRequestManager requestManager = HttpRequestManager.getInstance();
            ServerResponse response = requestManager.parseResult(url, requestManager.requestString(url, false));
            if (response.isCode201() || response.isCode202())
            {
                JSONObject data = response.getBody().getJSONObject("data");
                info.url = data.getString("url");
                info.versionName = data.optString("v");
                info.description = data.optString("desc");
                info.forced = response.isCode202();
                return !version.equals(info.versionName);
            }
        } catch (Exception e)
        {
            error = e;
            Logger.getInstance().error("UpdateService", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean hasUpdate)
    {
        UpdateState.running = false;
        if (activity.isFinishing())
            return;
        if (hasUpdate)
        {
            if (info.forced)
                new AlertDialogHelper(activity, info.url, R.string.common_hint, info.description,
                        R.string.common_isee, 0, true).show2();
            else
                new AlertDialogHelper(activity, info.url, R.string.common_hint, info.description,
                        R.string.version_begin_download, R.string.version_download_later, false).show2();
        }
        else if (!UpdateChecker.isAutoCheck())
        {
            if (error != null)
                ErrorHandler.showError(activity, error);
            else
                Toast.makeText(activity, R.string.version_is_newest, Toast.LENGTH_SHORT).show();
        }
    }
}
