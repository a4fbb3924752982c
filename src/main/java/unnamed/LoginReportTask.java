package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Reports the outcome of a login (success, code, message and login mode) to the login server.
 */
class LoginReportTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final boolean success;
    private final int code;
    private final String message;
    private final int mode;

    LoginReportTask(Context context, boolean success, int code, String message, int mode) {
        this.context = context;
        this.success = success;
        this.code = code;
        this.message = message;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(String... params) {
        LoginClient.request(context, "oaLoginReport", "success", success ? "1" : "0", "code", String.valueOf(code),
                "message", message, "mode", String.valueOf(mode));
        return null;
    }
}
