/*
 * When run, posts message 1 to the page's handler, which UninstallHandler maps to
 * updateProgress(page, false) on the handler's thread.
 */
package unnamed;

import com.quararex.qieke.PageUninstall;

public class UninstallRefreshRunnable implements Runnable {
    final PageUninstall page;

    public UninstallRefreshRunnable(com.quararex.qieke.PageUninstall uninstallPage) {
        page = uninstallPage;
    }

    public void run() {
        PageUninstall.getHandler(page).sendEmptyMessage(1);
    }
}
