/*
 * Receives the result of the login started by OpenApiLogin.loginWithCallback. State 0, with a
 * non-empty session and no verification already in progress, stores the session in OpenApiLogin's
 * statics, moves the progress dialog to the login step and runs a new VerifySessionTask. Any other
 * state goes straight to the caller's onFailure with the message for that code.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

final class DirectLoginCallback implements ResultCallback {
    @Override
    public void onResult(int state, String resultString, String session) {
        Logger.getInstance().info("OA2", " oa " + ErrorCodes.getMessage(state) + " code : " + state);
        if (state == 0) {
            Logger.getInstance().info("OA2", "STATE_OK");
            OpenApiLogin.sessionTime = System.currentTimeMillis();
            Logger.getInstance().info("OA2", "session :" + (TextUtils.isEmpty(session) ? "" : "***"));
            if (!OpenApiLogin.loggedIn && !TextUtils.isEmpty(session)) {
                OpenApiLogin.session = session;
                OpenApiLogin.loggedIn = true;
                // Cancel any earlier verification so only one task writes the shared login state.
                if (OpenApiLogin.verifyTask != null) {
                    OpenApiLogin.verifyTask.cancel(true);
                    OpenApiLogin.verifyTask = null;
                }

                OpenApiLogin.showProgress(OpenApiLogin.stepLoginText);

                OpenApiLogin.verifyTask = new VerifySessionTask((Activity) OpenApiLogin.activity, session);
                OpenApiLogin.verifyTask.execute(new Void[0]);
            }
        } else {
            OpenApiLogin.callback.onFailure(ErrorCodes.getMessage(state));
        }
    }
}
