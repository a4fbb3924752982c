/*
 * Runs on the login Handler and reacts to the two messages that the timer tasks send. Message 0 is
 * the timeout: it reports a network error to the stored callback, clears that callback and
 * dismisses the progress dialog and the timer. Message 1 checks connectivity and, when connected,
 * shows the session step and starts the fast login with a FastLoginCallback wrapped for logging.
 * It then either fails the login at once with an error code or runs FastLoginThread. Exceptions
 * are logged, and every message is reported as handled.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.R;

final class LoginHandlerCallback implements Handler.Callback {
    /**
     * Passed on to OpenApiCaller and FastLoginThread; true selects the default UI.
     */
    final boolean needUI;

    LoginHandlerCallback(boolean needUI) {
        this.needUI = needUI;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean connected;
        try {
            switch (msg.what) {
                case 0:
                    if (OpenApiLogin.callback != null) {
                        OpenApiLogin.callback.onFailure(OpenApiLogin.activity.getString(R.string.error_network_invalid));
                    }

                    // With callback cleared, any later result, such as VerifySessionTask finishing
                    // after the timeout, reaches no caller.
                    OpenApiLogin.callback = null;
                    // dismissProgress also cancels the shared Timer, which drops any task still
                    // scheduled on it.
                    OpenApiLogin.dismissProgress();
                    break;
                case 1:
                    // A missing activity counts as not connected; otherwise an active network must
                    // exist and report isConnected.
                    if (OpenApiLogin.activity == null) {
                        connected = false;
                    } else {
                        ConnectivityManager connectivityManager = (ConnectivityManager)OpenApiLogin.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo == null) {
                            connected = false;
                        } else {
                            connected = networkInfo.isConnected();
                        }
                    }

                    // When not connected, the caller's onFailure gets the invalid-network message
                    // and no login is started.
                    if (connected) {
                        OpenApiLogin.showProgress(OpenApiLogin.stepSessionText);
                        Logger.getInstance().debug("OA2", "======= do oa fastlogin ==========");
                        FastLoginCallback fastLoginCallback = new FastLoginCallback(this);
                        Context context = OpenApiLogin.activity;
                        // OpenApiCaller receives the same request as named arguments before the
                        // local login path below runs.
                        OpenApiCaller.call(OpenApiCaller.LOGIN, OpenApiCaller.LOGIN_MODULE, this.needUI,
                                new String[]{"callBack", "needUI", "tryMobileLoginTimes", "tryCustomMobileLogin",
                                "showCountryList", "ctx", "attributes"},
                                new Object[]{fastLoginCallback, this.needUI, 5, true, false, context, null});
                        if (fastLoginCallback != null) {
                            LoggingCallbackWrapper wrapper = new LoggingCallbackWrapper(fastLoginCallback);
                            // Three outcomes: SessionState not initialized gives -10801099; a
                            // blocked network type gives -10801309 when
                            // NetworkInfoHelper.isNetworkRestricted holds and -10801303 otherwise;
                            // only in the remaining case is the login thread started.
                            if (!SessionState.isInitialized()) {
                                wrapper.onResult(-10801099, ErrorCodes.getMessage(-10801099), null, null);
                            } else {
                                if (NetworkTypeChecker.isBlocked(NetworkInfoHelper.getNetworkState(context))) {
                                    if (NetworkInfoHelper.isNetworkRestricted(context)) {
                                        wrapper.onResult(-10801309, ErrorCodes.getMessage(-10801309), null, null);
                                    } else {
                                        wrapper.onResult(-10801303, ErrorCodes.getMessage(-10801303), null, null);
                                    }
                                } else {
                                    // fastLogin and validateCodeLogin check for loginMode 15
                                    // before they overwrite the mode with 60.
                                    SessionState.markStart();
                                    SessionState.loginMode = 15;
                                    (new Thread(new FastLoginThread(context, true, wrapper, this.needUI, false, null))).start();
                                }
                            }
                        }
                    } else if (OpenApiLogin.callback != null) {
                        OpenApiLogin.callback.onFailure(OpenApiLogin.activity.getString(R.string.error_network_invalid));
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.getInstance().error("OA2", e);
        }

        // Returning true marks every message as handled, including what values other than 0 and 1,
        // which pass through the switch untouched.
        return true;
    }
}
