package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Logs in with the number typed in the phone login dialog ("code-number"); the listener gets the
 * session as the last value.
 */
class MobileLoginTask extends AsyncTask<String, Void, LoginResult> {
    private final DetailedCallback listener;
    private final Context context;
    private final String phone;

    MobileLoginTask(DetailedCallback listener, Context context, boolean isFirstAttempt, String phone, boolean retry,
            String countryCode) {
        this.listener = listener;
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected LoginResult doInBackground(String... params) {
        LoginResult result = LoginClient.request(context, "oaFastLogin", "mobile", phone, "imei", ScreenUtil.getDeviceId3());
        if (result.code == 0) {
            AppInitializer.setSavedToken(result.token);
            AppInitializer.setSavedUser(result.uid);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        listener.onResult(result.code, ErrorCodes.getMessage(result.code), result.userName, result.token);
    }
}
