package unnamed;

/**
 * Logs a login result before passing it on unchanged. Wrappers do not nest.
 */
public class CallbackWrapper implements ResultCallback {

    private ResultCallback delegate;

    public CallbackWrapper(ResultCallback delegate) {
        if (delegate instanceof CallbackWrapper) {
            delegate = ((CallbackWrapper) delegate).delegate;
        }
        this.delegate = delegate;
    }

    public void onResult(int code, String message, String optional) {
        OpenApiCaller.call(OpenApiCaller.NOTIFY_CALLBACK_EVENT, OpenApiCaller.LOG_CATEGORY, false,
                new String[] {OpenApiCaller.KEY_CODE, "message"}, new Object[] {Integer.valueOf(code), message});
        delegate.onResult(code, message, optional);
    }
}
