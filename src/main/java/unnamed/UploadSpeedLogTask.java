package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Posts the request timing records kept under the "speed_log" cache key, once a day. The records
 * are dropped and the day is stored in the main screen's preferences only after the server took
 * them.
 */
public class UploadSpeedLogTask extends AsyncTask<Void, Void, Boolean> {

    private final SharedPreferences.Editor prefsEditor;

    private final String logTag;

    public UploadSpeedLogTask(SharedPreferences.Editor prefsEditor, String logTag) {
        this.prefsEditor = prefsEditor;
        this.logTag = logTag;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean sent = false;
        String records = ImageRequestManager.getInstance().getStringCache("speed_log");
        try {
            if (TextUtils.isEmpty(records)) {
                sent = true;
            } else {
                List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
                list.add(new SortableNameValuePair("do", "sendLog"));
                list.add(new SortableNameValuePair("type", "speed"));
                sent = ImageRequestManager.getInstance().sendLog(QKApiUtil.buildUrl(list), records);
                if (sent) {
                    ImageRequestManager.getInstance().putStringCache("speed_log", "");
                }
            }
        } catch (Exception e) {
            Logger.getInstance().warn(logTag, e);
        }
        return sent;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (sent) {
            prefsEditor.putString("postSpeedLogDate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
        }
    }
}
