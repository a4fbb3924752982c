package unnamed;

/**
 * What PushService holds as its "connection" and releases when it is destroyed. The service never
 * creates one, so only the release it calls is declared.
 */
public interface UninstallGuard {

    public void release();
}
