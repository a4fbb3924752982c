/*
 * Handles the result of the code-and-uuid login started by OpenApiLogin.validateCodeLogin. State
 * 0, with a non-empty session and no verification already in progress, saves the session and its
 * time in OpenApiLogin's statics and sets loggedIn. It then shows the login step and replaces any
 * running VerifySessionTask with a new one. Every other state passes that code's message to the
 * stored callback's onFailure, if a callback is set.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

final class ValidateCodeCallback implements DetailedCallback {
    @Override
    public void onResult(int state, String resultString, String extra, String session) {
        Logger.getInstance().debug("OA2", "OA validateCodeLogin :" + ErrorCodes.getMessage(state));
        switch (state) {
            case 0:
                Logger.getInstance().info("OA2", "STATE_OK");
                OpenApiLogin.sessionTime = System.currentTimeMillis();
                // The log records only whether a session exists; its value is masked as ***.
                Logger.getInstance().info("OA2", "session :" + (TextUtils.isEmpty(session) ? "" : "***"));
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
