/*
 * Handles the result of the fast login that LoginHandlerCallback starts. On state 0 it records the
 * session time and, if no verification is in progress and the session is not empty, stores the
 * session in OpenApiLogin's statics, sets loggedIn, shows the login step and replaces any running
 * VerifySessionTask with a new one. Every other state is reported to OpenApiLogin.callback as a
 * failure message, if a callback is set.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

class FastLoginCallback implements DetailedCallback {
    final LoginHandlerCallback handler;

    FastLoginCallback(LoginHandlerCallback handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(int state, String resultString, String extra, String session) {
        Logger.getInstance().debug("OA2", "======= oa fastlogin callback code : " + state);
        switch (state) {
            case 0:
                Logger.getInstance().info("OA2", "STATE_OK");
                // sessionTime is updated on every success, even when the session below is not
                // used. VerifySessionTask compares it with the clock to judge whether the session
                // is under 180000 ms old.
                OpenApiLogin.sessionTime = System.currentTimeMillis();
                Logger.getInstance().info("OA2", "session :" + (TextUtils.isEmpty(session) ? "" : "***"));
                // An empty session, or a login already marked in progress, leaves the shared state
                // untouched and starts no verification.
                if (!OpenApiLogin.loggedIn && !TextUtils.isEmpty(session)) {
                    OpenApiLogin.session = session;
                    OpenApiLogin.loggedIn = true;
                    if (OpenApiLogin.verifyTask != null) {
                        OpenApiLogin.verifyTask.cancel(true);
                        OpenApiLogin.verifyTask = null;
                    }

                    OpenApiLogin.showProgress(OpenApiLogin.stepLoginText);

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
