package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks for an SMS validate code for a phone number. Posted to the main thread, it runs the request
 * in the background; the callback gets -10801102 when the code was sent, with the uuid to log in
 * with as the third value.
 */
class TaskRunnable extends AsyncTask<Void, Void, LoginResult> implements Runnable {
    private final Context context;
    private final DetailedCallback callback;
    private final String phone;

    TaskRunnable(Context context, DetailedCallback callback, String phone) {
        this.context = context;
        this.callback = callback;
        this.phone = phone;
    }

    public void run() {
        execute(new Void[0]);
    }

    @Override
    protected LoginResult doInBackground(Void... params) {
        return LoginClient.request(context, "oaSendCode", "mobile", phone);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        String message = result.message;
        if (NetworkTypeChecker.isEmpty(message)) {
            message = ErrorCodes.getMessage(result.code);
        }
        callback.onResult(result.code, message, result.token, result.userName);
    }
}
