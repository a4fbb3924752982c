package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Logs in with an SMS validate code and the uuid it was sent with; the callback gets the session
 * as the last value.
 */
class ValidateCodeTask extends AsyncTask<String, Void, LoginResult> {
    private final Activity activity;
    private final String code;
    private final String uuid;
    private final DetailedCallback callback;

    ValidateCodeTask(Activity activity, boolean needUI, String code, String uuid, DetailedCallback callback, boolean showProgress) {
        this.activity = activity;
        this.code = code;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    protected LoginResult doInBackground(String... params) {
        LoginResult result = LoginClient.request(activity, "oaCodeLogin", "code", code, "uuid", uuid);
        if (result.code == 0) {
            AppInitializer.setSavedToken(result.token);
            AppInitializer.setSavedUser(result.uid);
        }
        return result;
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        callback.onResult(result.code, ErrorCodes.getMessage(result.code), result.userName, result.token);
    }
}
