/*
 * Runnable that sets OpenApiLogin.ready, run on its own thread by startReadyThread, so that
 * isReady then returns true.
 */
package unnamed;

final class LoginFlagRunnable implements Runnable {
    @Override
    public void run() {
        try {
            OpenApiLogin.ready = true;
        } catch (Exception e) {
            Logger.getInstance().error("OA2", e);
        }
    }
}
