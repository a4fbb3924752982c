package unnamed;

import android.content.Context;

/**
 * Fast login of this phone (with the number when it is known) on a background thread. The result
 * is posted back and delivered to the callback on the main thread, with the session as the last
 * value.
 */
class FastLoginThread implements Runnable {
    private final Context context;
    private final DetailedCallback callback;
    private final String mobile;
    private LoginResult result;

    FastLoginThread(Context context, boolean showProgress, DetailedCallback callback, boolean needUI,
            boolean retry, String mobile) {
        this.context = context;
        this.callback = callback;
        this.mobile = mobile;
    }

    public void run() {
        if (result == null) {
            result = LoginClient.request(context, "oaFastLogin", "mobile", mobile, "imei", ScreenUtil.getDeviceId3());
            if (result.code == 0) {
                AppInitializer.setSavedToken(result.token);
                AppInitializer.setSavedUser(result.uid);
            }
            SessionState.handler.post(this);
        } else {
            callback.onResult(result.code, ErrorCodes.getMessage(result.code), result.userName, result.token);
        }
    }
}
