/*
 * Callback for a login flow: start, result with code and message, cancel, and finish.
 */
package unnamed;

/**
 * 简单登录事件接口
 */
public interface LoginListener {
    public void onStart();

    public void onResult(int code, String msg,  String rcode);

    public void onCancel();

    public void onFinish();
}
