package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Sends up to 200 stored location records in one report. Only if the report succeeds does it
 * delete them and push the next upload a day later.
 */
public class LocationUploadTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public LocationUploadTask(Context context) {
        this.context = context;
    }

    protected Void uploadLocations() {
        try {
            RecordStore recordStore = RecordStore.getInstance(context);
            ArrayList<String[]> records = recordStore.queryRecords(200);
            boolean result = false;

            if (records != null && records.size() > 0) {
                long largestTime = 0;
                StringBuffer postLocationData = new StringBuffer();
                int recordNumber = records.size();

                // Records are joined with newlines and no trailing one, so "a", "b" gives "a\nb".
                // record[1] must be numeric text, or the whole upload is skipped.
                for (int i = 0; i < recordNumber; i++) {
                    String[] record = records.get(i);
                    postLocationData.append(record[0]);

                    if (i != recordNumber - 1) {
                        postLocationData.append("\n");
                    }

                    long currentTime = Long.parseLong(record[1]);

                    if (currentTime > largestTime) {
                        largestTime = currentTime;
                    }
                }

                String locationString = postLocationData.toString();
                StatsReporter reporter = StatsReporter.getInstance(context);
                result = reporter.report(locationString, true);

                // Records are deleted only after a successful report, keyed on the newest time
                // that was sent, so a failed report keeps them for the next run.
                if (result) {
                    RecordStore.getInstance(context).deleteBefore(largestTime);
                }
            } else {
                // Even with nothing stored, a report is still sent, with null data.
                StatsReporter reporter = StatsReporter.getInstance(context);
                result = reporter.report(null, true);
            }

            if (result) {
                // 86400000 ms is 24 hours from now.
                context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit().putLong("next_upload_time", 86400000L + System.currentTimeMillis()).commit();
            }
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return uploadLocations();
    }
}
