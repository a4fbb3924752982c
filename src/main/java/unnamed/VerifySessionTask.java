/*
 * Verifies a newly obtained session with the server in the background and applies the result on
 * the main thread. doInBackground builds a verifySession request containing the session, sends it
 * through ImageRequestManager.getToken and keeps any exception in error. onPostExecute passes the
 * response to handleResponse. That method sorts the response into success, the 104 case, special
 * codes or an error, notifies OpenApiLogin.callback and clears OpenApiLogin.loggedIn. When
 * SessionState is initialized it also sends login feedback and may send a report.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.error.QKException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class VerifySessionTask extends AsyncTask {
    Activity activity;
    String session;
    /**
     * Set in the background by requestSession, and by handleResponse for response codes other than
     * 104; handleResponse shows it and then clears it.
     */
    Exception error = null;
    String requestBody;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.requestSession();
    }

    @Override
    protected void onPostExecute(Object result) {
        // null here means there was no activity or the request threw.
        this.handleResponse((ResponseResult) result);
    }

    public VerifySessionTask(Activity activity, String session) {
        this.activity = activity;
        this.session = session;
        Logger.getInstance().info("OA2", "mSession is" + (TextUtils.isEmpty(this.session) ? "" : "***"));
    }

    protected ResponseResult requestSession() {
        ResponseResult result = null;
        // With no activity the request is skipped and null is returned.
        if (this.activity != null) {
            String session = this.session;
            List params = new ArrayList();
            params.add(new SortableNameValuePair("do", "verifySession"));
            params.add(new SortableNameValuePair("sn_session", session));
            this.requestBody = QKApiUtil.buildUrl(params);

            try {
                // Any exception leaves result null and is kept in error for handleResponse to
                // show.
                result = ImageRequestManager.getInstance().getToken(this.requestBody);
            } catch (Exception e) {
                this.error = e;
                e.printStackTrace();
            }
        }

        return result;
    }

    protected void handleResponse(ResponseResult response) {
        boolean isSuccess = false;
        // Feedback defaults used when nothing better is known: failure, code -1 and an empty
        // message.
        int code = -1;
        String message = "";
        if (this.activity != null) {
            // A null or not-ok response goes straight to the error and feedback steps; if no
            // exception was recorded, no message is shown, but loggedIn is still cleared.
            if (response != null && response.response.isOk()) {
                if (!TextUtils.isEmpty(response.code)) {
                    // response.code must be numeric text, because parseInt throws otherwise; for
                    // example, "104" gives 104.
                    code = Integer.parseInt(response.code);
                }

                if (!response.response.isCode100()) {
                    // A response without a response code records no error, so only the feedback
                    // below follows.
                    if (response.response.hasResponseCode()) {
                        // Special codes end here. The progress is dismissed and loggedIn is
                        // cleared, and the feedback below is skipped.
                        if (response.response.isSpecialCode()) {
                            if (response.response.handleResponse(this.activity, response.response)) {
                                this.activity = null;
                            }

                            OpenApiLogin.dismissProgress();
                            OpenApiLogin.loggedIn = false;
                            return;
                        }

                        // Code 104 reaches the caller through onExists and counts as neither
                        // success nor error.
                        if (response.response.isCode104()) {
                            if (OpenApiLogin.callback != null) {
                                OpenApiLogin.callback.onExists(response.response);
                            }
                        } else {
                            // Any other code becomes a QKException, so ErrorHandler shows the
                            // server's message text in a long toast.
                            this.error = new QKException(response.response.getMessage());
                        }
                    }
                } else {
                    // Success: the token becomes the feedback message and the code is reported as
                    // 0, whatever response.code held.
                    isSuccess = true;
                    message = response.token;
                    code = 0;
                    if (OpenApiLogin.callback != null) {
                        // The success text replaces the login step in the dialog; the dialog is
                        // not dismissed here.
                        OpenApiLogin.showProgress(OpenApiLogin.stepSuccessText);
                        OpenApiLogin.callback.onSuccess(response.response);
                    }
                }
            }

            // The error is shown as a toast first. If a caller is waiting, the dialog and timer
            // are then dismissed and onFailure gets the same text.
            if (this.error != null) {
                ErrorHandler.showError(this.activity, this.error);
                if (OpenApiLogin.callback != null) {
                    OpenApiLogin.dismissProgress();
                    LoginCallback loginCallback = OpenApiLogin.callback;
                    String errorMessage = ErrorHandler.getErrorMessage(this.activity, this.error);
                    boolean hasSession;
                    // A session counts as recent when it is non-empty and was obtained less than
                    // 180000 ms ago; for example, a sessionTime from 200 s ago gives false.
                    if (!TextUtils.isEmpty(OpenApiLogin.session) && System.currentTimeMillis() - OpenApiLogin.sessionTime < 180000L) {
                        hasSession = true;
                    } else {
                        hasSession = false;
                    }

                    loginCallback.onFailure(errorMessage);
                }

                // Clearing error keeps the same exception from being shown again.
                this.error = null;
            }

            // Clearing loggedIn lets the next login callback start a new verification. Clearing
            // activity makes onCancelled and any repeated handleResponse call do nothing.
            OpenApiLogin.loggedIn = false;
            this.activity = null;
            // Feedback uses OpenApiLogin's current activity, because this task's own activity has
            // just been cleared.
            Context context = OpenApiLogin.activity;
            if (SessionState.isInitialized()) {
                LogWriter.debug("OpenAPI", "loginFeedBack " + isSuccess + " " + code + " " + message);
                OpenApiCaller.call(OpenApiCaller.LOGIN_FEEDBACK, OpenApiCaller.FEEDBACK_MODULE, false,
                        new String[]{"ctx", OpenApiCaller.KEY_SUCCESS, OpenApiCaller.KEY_CODE, OpenApiCaller.KEY_MESSAGE},
                        new Object[]{context, isSuccess, code, message});
                ReportFlags.feedbackSent = true;
                // Modes 10, 21, 70, 80 and 90 skip the report. Every other mode, including 15 and
                // 60 set by the entry points, sends a LoginReportTask and an event with the
                // elapsed time.
                switch (SessionState.loginMode) {
                    case 10:
                    case 21:
                    case 70:
                    case 80:
                    case 90:
                        break;
                    default:
                        (new LoginReportTask(context, isSuccess, code, message, SessionState.loginMode)).execute(new String[0]);
                        // Milliseconds since SessionState.startTime; for example, a start 2500 ms
                        // earlier gives 2500.
                        long elapsed = (new Date()).getTime() - SessionState.startTime.getTime();
                        EventTracker.track(context, new EventRecord(context, SessionState.loginMode, "199", SessionState.startTime.getTime(), code, elapsed, message));
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Clearing activity marks the task as cancelled, and super.onCancelled runs only when the
        // task was still active.
        if (this.activity != null) {
            this.activity = null;
            super.onCancelled();
        }
    }
}
