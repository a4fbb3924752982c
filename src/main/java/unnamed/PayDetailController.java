/*
 * Keeps at most one PayOrderTask and one PayQueryTask running for the pay detail page, tracked by
 * the paying and querying flags. Each start method ignores the call while its flag is set or the
 * page is null. Each cancel method acts only on a flagged task that has not finished, clearing
 * both the flag and the reference. After a task finishes normally, its flag stays set until
 * setPaying or setSubmitting resets it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePayDetail;

public class PayDetailController {

    private PayOrderTask payTask;
    private PayQueryTask queryTask;
    private boolean paying = false;
    private boolean querying = false;

    public boolean isBusy() {
        return paying || querying;
    }

    public boolean isPaying() {
        return paying;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void setSubmitting(boolean querying) {
        this.querying = querying;
    }

    public void startPay(PagePayDetail page, int payPath) {
        if (paying) {

            return;
        }
        if (page == null) {

            return;
        }

        // The mode is stored before the task exists because PayOrderTask.onPreExecute reads it to
        // pick its dialog text.
        PagePayDetail.setMode(page, payPath);

        paying = true;
        payTask = new PayOrderTask(page);
        payTask.execute();
    }

    public void cancelPay() {
        if (!paying || payTask == null || payTask.getStatus() == AsyncTask.Status.FINISHED) {

            return;
        }
        paying = false;

        // cancel(true) may interrupt the background request; the task's own onCancelled then
        // updates the page.
        payTask.cancel(true);
        payTask = null;
    }

    public void startQuery(PagePayDetail page) {

        if (querying) {

            return;
        }

        if (page == null) {

            return;
        }

        querying = true;
        queryTask = new PayQueryTask(page);
        queryTask.execute();
    }

    public void cancelQuery() {
        if (!querying || queryTask == null || queryTask.getStatus() == AsyncTask.Status.FINISHED) {

            return;
        }

        querying = false;

        queryTask.cancel(true);
        queryTask = null;
    }

}
