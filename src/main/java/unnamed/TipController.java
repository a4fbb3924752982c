package unnamed;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * Sends PageTipDetail's status requests one at a time on a worker thread and posts the outcome
 * to the page's handler (DetailMessageCallback). Once released, outcomes are dropped.
 */
public class TipController implements Runnable {

    final PageTipDetail detail;
    private boolean busy = false;
    private boolean released = false;
    private String url;

    public TipController(PageTipDetail detail) {
        this.detail = detail;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The page checks isBusy first and clears busy when the outcome has been shown.
     */
    public void start(String url) {
        busy = true;
        this.url = url;
        new Thread(this).start();
    }

    public void release() {
        released = true;
    }

    @Override
    public void run() {
        ApiResult result = null;
        Exception error = null;
        try {
            result = ImageRequestManager.getInstance().requestStatus(url);
        } catch (Exception e) {
            error = e;
        }
        if (released) {
            return;
        }
        if (error != null) {
            PageTipDetail.getUiHandler(detail).obtainMessage(DetailMessageCallback.MESSAGE_FAILED, error).sendToTarget();
        } else {
            PageTipDetail.getUiHandler(detail).obtainMessage(DetailMessageCallback.MESSAGE_DONE, result).sendToTarget();
        }
    }
}
