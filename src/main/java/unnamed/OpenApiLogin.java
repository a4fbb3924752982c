/*
 * Holds the shared static state of the login flow and its public entry points. Entry points store
 * the caller's activity, and some also store its LoginCallback. They then start a login whose
 * result callback saves the session and runs a VerifySessionTask, and that task reports to
 * callback and clears loggedIn. startWithTimeout drives the fast login through a Handler fed by a
 * shared Timer: message 1 starts the login, and message 0, after 60 seconds, fails it.
 * showProgress and dismissProgress manage a single progress dialog, and dismissProgress also stops
 * the timer.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.Timer;
import java.util.TimerTask;

public class OpenApiLogin {
    /**
     * 当前的操作环境
     */
    static Context activity;

    /**
     * 完成登陆或错误处理后的回调。
     */
    static LoginCallback callback;
    /**
     * 当前用于登录的Session令牌。
     */
    static String session;
    /**
     * 获取Session令牌的时间。
     */
    static long sessionTime;
    /**
     * 当前登录请求的Session验证任务。
     */
    static VerifySessionTask verifyTask;
    /**
     * 当前是否有登录请求在进行。
     */
    static boolean loggedIn;
    /**
     * 客户端是否已经准备好处理用户对于登录服务的调用请求。
     */
    static boolean ready;
    /**
     * OpenAPI是否已经初始化。
     */
    private static boolean initialized;
    /**
     * 显示基本信息的进度对话框。
     */
    private static MyProgressDialog progressDialog;
    /**
     * 显示网络检查进度的文字。
     */
    private static int stepNetText = R.string.oa_text_step_net;
    /**
     * 显示Session刷取进度的文字。
     */
    static int stepSessionText = R.string.oa_text_step_session;


    /**
     * 显示Session验证进度的文字。
     */
    static int stepLoginText = R.string.oa_text_step_login;

    /**
     * 显示Session验证成功的文字。
     */
    static int stepSuccessText = R.string.oa_text_step_success;

    /**
     * Shared by the tasks of startWithTimeout. It is created lazily and discarded by
     * dismissProgress, which also drops any task still pending, such as the 60-second timeout.
     */
    private static Timer timer;


    /**
     * 初始化OpenAPI登录模块。
     *
     * @param context Context对象。
     */
    public static void init(final Context context) {
        SessionState.reset();
        SessionState.markStart();

        AppInitializer.initialize(context);

        (new InitTask(context)).execute(new String[0]);
        EventTracker.track(context, new EventRecord(context, 10, "0", 0L, 0, 0L, 1));
        // isInitialized reports this flag, not SessionState.isInitialized, which is what the login
        // paths check.
        initialized = true;
    }

    /**
     * 启动OpenAPI登录操作。
     * 该方法会发起Session刷取动作。
     * 网络不可用时通过回调返回错误信息。
     * 60秒后超时，通过回调返回错误信息并取消进度条。
     *
     * @param currentActivity  该参数用于进行错误信息的处理，以及错误异常的信息提示。
     * @param callback         登录成功/失败的回调句柄。
     * @param needUI true使用默认UI false使用自定义UI
     * @param showProgressBar true显示进度条 false不显示
     */
    static public void startWithTimeout(final Activity currentActivity, final LoginCallback callback,
                                        boolean needUI, boolean showProgressBar) {
        // Overwrites any callback and activity left by an earlier call; the result handlers read
        // these statics, not the parameters.
        OpenApiLogin.callback = callback;
        OpenApiLogin.activity = currentActivity;
        // Reuse a timer still alive from an earlier call; dismissProgress sets it back to null.
        if (timer == null) {
            timer = new Timer();
        }
        // A Handler built this way binds to the calling thread's looper, so this must run on a
        // thread with a looper; the TimerTasks post to it from the timer's thread.
        Handler handler = new Handler(new LoginHandlerCallback(needUI));

        // With the progress bar, the network step text is shown and message 1 is sent after 1000
        // ms; without it, message 1 is sent at once.
        if (showProgressBar) {
            OpenApiLogin.showProgress(stepNetText);
            TimerTask task = new SendMessageTask2(handler);
            timer.schedule(task, 1000);
        } else {
            handler.sendEmptyMessage(1);
        }
        // The timeout is always scheduled: after 60000 ms message 0 fails the login through
        // callback, unless dismissProgress cancelled the timer first.
        TimerTask task = new SendTimeoutTask(handler);
        timer.schedule(task, 60000);
    }


    /**
     * 启动自动登录。
     *
     * @param currentActivity 该参数用于进行错误信息的处理，以及错误异常的信息提示。
     * @param needUI          true使用默认UI false使用自定义UI
     * @param mobile_num      手机号码
     */
    static public void autoLogin(final Activity currentActivity, boolean needUI, String mobile_num) {
        // With callback cleared, failures from AutoLoginCallback and results from
        // VerifySessionTask reach no caller unless another entry point sets one.
        callback = null;
        try {
            OpenApiLogin.activity = currentActivity;
            // Exceptions thrown while starting the login are only logged; the caller is not told.
            ErrorCodes.startLogin(new AutoLoginCallback(), needUI, OpenApiLogin.activity, mobile_num);
        } catch (Exception e) {
            Logger.getInstance().error("OA2", e);
        }
    }

    /**
     * 启动一个线程，将就绪标记置位。
     */
    public static void startReadyThread() {
        (new Thread(new LoginFlagRunnable())).start();
    }

    /**
     * 判断是否具备处理客户端服务调用请求的状态。
     *
     * @return boolean true表示已经就绪。
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * 返回当前OpenAPI的状态。
     *
     * @return true表示已经初始化完成。
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 显示一个进度条。
     *
     * @param text 对应文字内容的资源ID。
     */
    static void showProgress(final int text) {
        try {
            // activity must be an Activity, since a failed cast lands in the catch below. The
            // isFinishing check keeps a dialog from being shown for an activity that is closing.
            if (activity != null && !((Activity) activity).isFinishing()) {
                // One dialog is reused across steps: it is created once with the first text, and
                // later calls only change its message.
                if (progressDialog == null) {
                    progressDialog = new MyProgressDialog(activity, activity
                            .getString(text), true);
                }
                progressDialog.setMessage(activity.getString(text));
                // show is called only when the dialog is hidden, so repeated step updates do not
                // show it again.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error("OA2", e);
        }
    }

    /**
     * 取消进度条对话框和超时计时器。
     */
    public static void dismissProgress() {
        try {
            // Nulling the dialog makes the next showProgress create a new one for whichever
            // activity is current then.
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // Cancelling also drops the pending timeout task, and the next startWithTimeout
            // creates a new Timer.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            Logger.getInstance().error("OA2", e);
        }
    }

    /**
     * 发起登录，并通过回调返回结果。
     *
     * @param ctx       进行登录的 Activity 环境。
     * @param callback  完成后的回调句柄。
     */
    public static void loginWithCallback(Activity ctx, LoginCallback callback) {
        Logger.getInstance().info("OA2", " oa ==============");

        activity = ctx;
        OpenApiLogin.callback = callback;
        // The network step is shown before the login starts; DirectLoginCallback moves it to the
        // login step on success.
        showProgress(stepNetText);
        ErrorCodes.startLogin(new DirectLoginCallback(), false, ctx, null);
    }

    /**
     * 快速登录。
     *
     * @param context    用于登录的Activity环境。
     * @param callback   完成后的回调句柄。
     * @param mobile_num 手机号码
     */
    public static void fastLogin(Activity context,
                                 DetailedCallback callback, String mobile_num) {
        activity = context;
        // The request goes to OpenApiCaller first. When callback is non-null, the login is also
        // run here on a new FastLoginThread, with the callback wrapped in a
        // LoggingCallbackWrapper.
        OpenApiCaller.call(OpenApiCaller.FAST_LOGIN, OpenApiCaller.LOGIN_MODULE, false,
                new String[]{"callBack", "mobileNum", "needUI", "ctx", "attributes"},
                new Object[]{callback, mobile_num, false, context, null});
        if (callback != null) {
            DetailedCallback wrappedCallback = new LoggingCallbackWrapper(callback);
            // If SessionState is not initialized, the wrapped callback gets -10801099 at once and
            // no thread is started.
            if (!SessionState.isInitialized()) {
                wrappedCallback.onResult(-10801099, ErrorCodes.getMessage(-10801099), null, null);
            } else {
                // Mode 15, set by LoginHandlerCallback, is kept; any other mode becomes 60 and the
                // start is marked again. VerifySessionTask later reads this mode to decide whether
                // to send a report.
                if (SessionState.loginMode != 15) {
                    SessionState.loginMode = 60;
                    SessionState.markStart();
                }

                AppInitializer.initialize(context);
                (new Thread(new FastLoginThread(context, false, wrappedCallback, false, false, mobile_num))).start();
            }
        }
    }

    /**
     * 使用验证码和uuid登录
     *
     * @param _activity 用于登录的Activity环境。
     * @param callback  完成后的回调句柄。
     * @param code      验证码
     * @param uuid      uuid
     */
    public static void validateCodeLogin(Activity _activity, LoginCallback callback, String code, String uuid) {
        activity = _activity;
        OpenApiLogin.callback = callback;
        // ValidateCodeCallback reads OpenApiLogin.callback, which is set just above, so that
        // assignment must come first.
        DetailedCallback validateCodeCallback = new ValidateCodeCallback();
        OpenApiCaller.call(OpenApiCaller.VALIDATE_CODE_LOGIN, OpenApiCaller.LOGIN_MODULE, false,
                new String[]{"callBack", "ctx", "uuid", "validateCode", "needUI"},
                new Object[]{validateCodeCallback, _activity, uuid, code, false});
        if (validateCodeCallback != null) {
            DetailedCallback wrappedCallback = new LoggingCallbackWrapper(validateCodeCallback);
            if (!SessionState.isInitialized()) {
                wrappedCallback.onResult(-10801099, ErrorCodes.getMessage(-10801099), null, null);
            } else {
                // Unlike fastLogin, this does not call markStart, so the start time from an
                // earlier call is kept.
                if (SessionState.loginMode != 15) {
                    SessionState.loginMode = 60;
                }

                (new ValidateCodeTask(_activity, false, code, uuid, wrappedCallback, false)).execute(new String[0]);
            }
        }
    }
}
