package unnamed;

import android.content.Context;

/**
 * Auto login with the token saved by an earlier login, on a background thread. The result is
 * posted back and delivered to the callback on the main thread, with the session as the last
 * value.
 */
class LoginRunnable implements Runnable {
    private final Context context;
    private final ResultCallback callback;
    private final String mobile;
    private LoginResult result;

    LoginRunnable(Context context, boolean showProgress, ResultCallback callback, boolean needUI, String mobile) {
        this.context = context;
        this.callback = callback;
        this.mobile = mobile;
    }

    public void run() {
        if (result == null) {
            result = LoginClient.request(context, "oaAutoLogin", "token", AppInitializer.getSavedToken(), "mobile", mobile);
            if (result.code == 0) {
                AppInitializer.setSavedToken(result.token);
                AppInitializer.setSavedUser(result.uid);
            }
            SessionState.handler.post(this);
        } else {
            callback.onResult(result.code, ErrorCodes.getMessage(result.code), result.token);
        }
    }
}
