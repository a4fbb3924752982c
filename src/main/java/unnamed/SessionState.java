package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

/**
 * State of the OpenAPI login module: how far its start-up got, the mode of the login running and
 * when it started (for the reports), and the handler its dialogs are posted to.
 */
class SessionState {
    /**
     * Runs the module's dialogs and callbacks on the main thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kind of login running: 15 SMS login, 40 auto login, 60 fast login, 70 user command.
     */
    static int loginMode = 0;

    static Date startTime = new Date();

    private static int progress = 0;

    private static ProgressDialog progressDialog;

    static void reset() {
        progress = 0;
        loginMode = 0;
    }

    static void markStart() {
        startTime = new Date();
    }

    /**
     * InitTask sets 10 when it starts and 100 when it is done.
     */
    static void setProgress(int value) {
        progress = value;
    }

    static boolean isInitialized() {
        return progress == 100;
    }

    static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void showProgress(Context context, String message) {
        dismissProgress();
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    static void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogWriter.error("SessionState", "dismiss", e);
            }
            progressDialog = null;
        }
    }
}
