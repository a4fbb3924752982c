/*
 * Queries order info for the pay detail page without a dialog. It builds the id with
 * buildPayParamsAlt on the UI thread, fetches in the background, and reports the result and any
 * caught exception through onPayResult. If the task is cancelled, it calls resetPayState instead.
 * The page is cleared after either ending, so later callbacks return early.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePayDetail;

public class PayQueryTask extends AsyncTask<Void, Void, OrderInfoResult> {

    private PagePayDetail page;
    private Exception error;
    private String queryOrderId;

    public PayQueryTask(PagePayDetail page) {

        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {

            return;
        }

        // Read later by fetchOrder on the background thread.
        queryOrderId = PagePayDetail.buildPayParamsAlt(page);
    }

    @Override
    protected OrderInfoResult doInBackground(Void... params) {

        return fetchOrder();
    }

    @Override
    protected void onPostExecute(OrderInfoResult result) {

        handleResult(result);
    }

    @Override
    protected void onCancelled() {

        if (page == null) {

            return;
        }

        PagePayDetail.resetPayState(page);

        page = null;

        super.onCancelled();
    }

    protected OrderInfoResult fetchOrder() {

        if (page == null) {

            return new OrderInfoResult();
        }

        OrderInfoResult result = null;

        try {

            result = ImageRequestManager.getInstance().getOrderInfo(queryOrderId);
        } catch (Exception e) {
            // The exception is kept for onPayResult, and an empty result stands in for the
            // response.
            error = e;
            result = new OrderInfoResult();
        }

        return result;
    }

    protected void handleResult(OrderInfoResult result) {

        if (page == null) {

            return;
        }

        // error is null when the request succeeded.
        PagePayDetail.onPayResult(page, result, error);

        page = null;
    }

}
