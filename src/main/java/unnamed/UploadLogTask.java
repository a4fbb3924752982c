package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;

/**
 * Sends the log records the analytics agent has stored.
 */
public class UploadLogTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public UploadLogTask(PageMainTabGroup tabGroup) {
        this.context = tabGroup.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogReporter.flush(context);
        return null;
    }
}
