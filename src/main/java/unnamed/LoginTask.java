/*
 * Runs one login attempt as an AsyncTask: onPreExecute may show progress, doInBackground calls
 * doLogin on a worker thread, and onPostExecute hands the LoginResult to handleResult on the UI
 * thread. handleResult dismisses progress, resets the RateLimiter, records timing reports through
 * EventTracker, then dispatches on the result code to the LoginListener. Dialogs and toasts appear
 * only when showProgress is set. The extra report kind depends on the first-attempt and retry
 * flags given at construction.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

public class LoginTask extends AsyncTask
{

    /**
     * isFirstAttempt and isRetry pick which extra report handleResult records; showErrorToast is
     * only passed on to ErrorDialogHelper.
     */
    public LoginTask(Context context, boolean showProgress, LoginListener listener, boolean isFirstAttempt, boolean isRetry, boolean showErrorToast, VerifyRequest loginApi)
    {
        commonReport = null;
        phoneReport = null;
        mobileReport = null;
        cmccReport = null;

        this.context = context;
        this.loginApi = loginApi;
        this.showProgress = showProgress;
        this.listener = listener;
        this.isFirstAttempt = isFirstAttempt;
        this.isRetry = isRetry;
        this.showErrorToast = showErrorToast;
    }

    public void setListener(LoginListener listener)
    {
        this.listener = listener;
    }

    // in state 15 the report code gets the suffix "01"
    private void sendReport(EventRecord eventrecord)
    {
        // Nothing is sent here: the record's code is only rewritten in place before the caller
        // records it, e.g. "110" becomes "11001".
        if(eventrecord != null && SessionState.loginMode == 15)
        {
            String s = eventrecord.getCode();
            s = (new StringBuilder(String.valueOf(s))).append("01").toString();
            eventrecord.setCode(s);
        }
    }

    //若60秒内已有一次请求，禁止重新验证,直接返回代表请求过于频繁的结果
    //否则完成一次API请求，并返回该结果
    protected LoginResult doLogin()
    {
        // shouldRefresh also stores the current time when it passes, and a blocked call gets
        // -10801019 without touching the network.
        if(!RateLimiter.shouldRefresh())
            return new LoginResult(-10801019);
        else
            return loginApi.perform();
    }

    protected void handleResult(LoginResult r)
    {
        super.onPostExecute(r);

        if(showProgress) SessionState.dismissProgress();
        // reset sets the stored time to 0, so once any result arrives a new attempt passes the
        // limiter at once.
        RateLimiter.reset();

        //本次开始读取到当前的时间,以毫秒为单位
        long duration = (new Date()).getTime() - SessionState.startTime.getTime();
        // Exactly one extra report is built: "130" for a first attempt, "120" for a retry,
        // otherwise "110"; isFirstAttempt wins when both flags are set. All reports share the
        // start time, duration and result fields.
        if(isFirstAttempt)
            mobileReport = new EventRecord(context, SessionState.loginMode, "130", SessionState.startTime.getTime(), r.code, duration, 1, r.userName, r.token, r.uid, (byte)0);
        else
        if(!isRetry)
            phoneReport = new EventRecord(context, SessionState.loginMode, "110", SessionState.startTime.getTime(), r.code, duration, 1, r.userName, r.token, r.uid, (byte)0);
        else
            cmccReport = new EventRecord(context, SessionState.loginMode, "120", SessionState.startTime.getTime(), r.code, duration, 1, r.userName, r.token, r.uid, (byte)0);
        // The "0" report is made for every result and recorded without sendReport's suffix
        // rewrite.
        commonReport = new EventRecord(context, SessionState.loginMode, "0", SessionState.startTime.getTime(), r.code, duration, 1, r.userName, r.token, r.uid, (byte)0);
        if(commonReport != null)
            EventTracker.record(context, commonReport);
        if(phoneReport != null)
        {
            sendReport(phoneReport);
            EventTracker.record(context, phoneReport);
        }
        if(mobileReport != null)
        {
            sendReport(mobileReport);
            EventTracker.record(context, mobileReport);
        }
        if(cmccReport != null)
        {
            sendReport(cmccReport);
            EventTracker.record(context, cmccReport);
        }

        // Recording order is the common report, then the single extra one, then one flush for
        // both.
        EventTracker.flush(context, null);

        try
        {
            // On success the listener gets the token parser's code and message, and the parsed
            // value only when that code is 0, so a successful login can still report a parse error
            // code.
            if(r.code == 0)
            {
                if(showProgress)
                    ToastHelper.show(context, "\u767b\u5f55\u6210\u529f");
                (new ReportFlags(context)).execute(new String[0]);
                TokenInfo parser = TokenParser.parse(r.token);
                Context context1 = this.context;
                listener.onResult(parser.code, ErrorCodes.getMessage(parser.code), parser.code == 0 ? parser.value : null);
            } else
            if(r.code == -10801030)
            {
                if(showProgress)
                    ErrorDialogHelper.showLoginOptions(r.userName, r.options, null, context, listener, showErrorToast);
                LoginListener loginlistener1 = listener;
                int i1 = r.code;
                ErrorCodes.getMessage(r.code);
                String s1 = r.userName;
                String as1[] = r.options;
                loginlistener1.onStart();
            } else
            if(r.code == -10801020 || r.code == -10801010)
            {
                if(showProgress)
                    ErrorDialogHelper.showLoginError(r.userName, r.errorDetail, r.errorHint, context, listener, showErrorToast);
                String s = r.code != -10801020 ? r.errorHint : r.errorDetail;
                LoginListener loginlistener = listener;
                int j = r.code;
                ErrorCodes.getMessage(r.code);
                String s2 = r.userName;
                loginlistener.onCancel();
            } else
            if(r.code == -10801032)
            {
                if(showProgress)
                    ErrorDialogHelper.showLoginExtra(r.userName, r.extraInfo, null, context, listener, showErrorToast);
                LoginListener loginlistener1 = listener;
                int k = r.code;
                ErrorCodes.getMessage(r.code);
                String s3 = r.userName;
                String s4 = r.extraInfo;
                loginlistener1.onFinish();
            } else
            {
                // Any other code is passed through with the result's own message.
                if(showProgress)
                    ToastHelper.show(context, r.message);
                listener.onResult(r.code, r.message, null);
            }
        }
        catch(Exception exception)
        {
            // Any exception during dispatch, including one thrown by the listener, is reported as
            // -10801002 with its standard message.
            LogWriter.error("PtLoginTask", "error", exception);
            listener.onResult(-10801002, ErrorCodes.getMessage(-10801002), null);
            if(showProgress)
                ToastHelper.show(context, "\u767b\u5f55\u5931\u8d25");
        }
    }

    protected Object doInBackground(Object aobj[])
    {
        return doLogin();
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((LoginResult)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        if(showProgress) SessionState.showProgress(context, "\u68c0\u67e5\u901a\u8baf\u7f51\u7edc\u60c5\u51b5");
    }

    private Context context;
    private LoginListener listener;
    private boolean showProgress;
    private VerifyRequest loginApi;
    private boolean isFirstAttempt;
    private boolean isRetry;
    private EventRecord commonReport;
    private EventRecord phoneReport;
    private EventRecord mobileReport;
    private EventRecord cmccReport;
    private boolean showErrorToast;

}
