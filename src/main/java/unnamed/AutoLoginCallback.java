/*
 * Handles the result of the automatic login started by OpenApiLogin.autoLogin. On state 0 it
 * records the session time and, if no verification is already in progress and the session is not
 * empty, stores the session in OpenApiLogin's shared statics, sets loggedIn and starts a fresh
 * VerifySessionTask. Any other state is passed to OpenApiLogin.callback as a failure message, if a
 * callback is set.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

final class AutoLoginCallback implements ResultCallback {
    @Override
    public void onResult(int state, String resultString, String session) {
        Logger.getInstance().info("OA2", "oa autologin ....." + ErrorCodes.getMessage(state));
        switch (state) {
            case 0:
                Logger.getInstance().info("OA2", "STATE_OK");
                OpenApiLogin.sessionTime = System.currentTimeMillis();
                Logger.getInstance().info("OA2", "session :" + (TextUtils.isEmpty(session) ? "" : "***"));
                // loggedIn keeps a second verification from starting while one is running;
                // VerifySessionTask.handleResponse clears it when it finishes.
                if (!OpenApiLogin.loggedIn && !TextUtils.isEmpty(session)) {
                    OpenApiLogin.session = session;
                    OpenApiLogin.loggedIn = true;
                    if (OpenApiLogin.verifyTask != null) {
                        OpenApiLogin.verifyTask.cancel(true);
                        OpenApiLogin.verifyTask = null;
                    }

                    OpenApiLogin.verifyTask = new VerifySessionTask((Activity) OpenApiLogin.activity, session);
                    OpenApiLogin.verifyTask.execute(new Void[0]);
                }
                break;
            default:
                Logger.getInstance().info("OA2", "failed " + ErrorCodes.getMessage(state));
                Logger.getInstance().info("OA2", "STATE_AUTOLOGIN_FAILED");
                if (OpenApiLogin.callback != null) {
                    OpenApiLogin.callback.onFailure(ErrorCodes.getMessage(state));
                }
        }
    }
}
