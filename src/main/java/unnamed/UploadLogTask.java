package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the log records the analytics agent has stored.
 */
public class UploadLogTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public UploadLogTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogReporter.flush(context);
        return null;
    }
}
