package unnamed;

import android.content.Context;

/**
 * Names of the OpenAPI interfaces, and the record of each call: the call is logged with its
 * arguments and, once the module is initialized, counted by the analytics agent.
 */
class OpenApiCaller {
    static final String LOGIN_MODULE = "login";
    static final String FEEDBACK_MODULE = "feedback";
    static final String LOG_CATEGORY = "callback";

    static final String LOGIN = "login";
    static final String FAST_LOGIN = "fastLogin";
    static final String VALIDATE_CODE_LOGIN = "validateCodeLogin";
    static final String LOGIN_FEEDBACK = "loginFeedBack";
    static final String NOTIFY_CALLBACK_EVENT = "notifyCallback";

    static final String KEY_SUCCESS = "success";
    static final String KEY_CODE = "code";
    static final String KEY_MESSAGE = "message";

    private static Context context;

    static void init(Context appContext) {
        context = appContext;
    }

    /**
     * names and values are parallel arrays.
     */
    static void call(String method, String module, boolean needUI, String[] names, Object[] values) {
        StringBuilder sb = new StringBuilder(module).append('.').append(method).append(" needUI=").append(needUI);
        for (int i = 0; i < names.length && i < values.length; i++) {
            sb.append(' ').append(names[i]).append('=').append(values[i]);
        }
        LogWriter.info("OpenAPI", sb.toString());
        if (context != null) {
            LogReporter.logEvent(context, module, method);
        }
    }
}
