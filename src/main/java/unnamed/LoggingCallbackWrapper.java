/*
 * Wraps a DetailedCallback: each result is first reported through OpenApiCaller with the code,
 * message and fourth argument as session id, then forwarded unchanged.
 */
package unnamed;

public class LoggingCallbackWrapper implements DetailedCallback
{

    public LoggingCallbackWrapper(DetailedCallback delegate)
    {
        this.delegate = null;
        // A wrapper passed in is unwrapped one level, so a stored delegate is never itself a
        // wrapper and no result is logged twice.
        if(delegate instanceof LoggingCallbackWrapper)
            delegate = ((LoggingCallbackWrapper)delegate).delegate;
        this.delegate = delegate;
    }

    public void onResult(int code, String s, String s1, String s2)
    {
        OpenApiCaller.call(OpenApiCaller.NOTIFY_CALLBACK_EVENT, OpenApiCaller.LOG_CATEGORY, false, new String[] {OpenApiCaller.KEY_CODE, "message", "sessionId"}, new Object[] {Integer.valueOf(code), s, s2});
        delegate.onResult(code, s, s1, s2);
    }

    private DetailedCallback delegate;
}
