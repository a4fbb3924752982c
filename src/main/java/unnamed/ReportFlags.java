package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * After a login succeeded, tells the login server whether the app has already sent its login
 * feedback, then clears the flag for the next login.
 */
class ReportFlags extends AsyncTask<String, Void, Void> {
    /**
     * Set when the feedback of a login went out (VerifySessionTask).
     */
    static boolean feedbackSent = false;

    private final Context context;

    ReportFlags(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        LoginClient.request(context, "oaLoginReport", "success", "1", "feedback", feedbackSent ? "1" : "0");
        feedbackSent = false;
        return null;
    }
}
