/*
 * Runs one order-info request for the pay detail page. onPreExecute shows a progress dialog and
 * builds the order id with buildPayParams, the background step fetches order info for that id, and
 * onPostExecute closes the dialog and hands the result and any caught exception to onOrderResult.
 * If the task is cancelled, it stops the page's pay loading and closes the dialog instead. Every
 * step first checks the page for null, and each ending clears it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePayDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PayOrderTask extends AsyncTask<Void, Void, OrderInfoResult> {

    private PagePayDetail page;
    private MyProgressDialog progressDialog;
    private Exception error;
    private String orderId;
    private String message;

    public PayOrderTask(PagePayDetail page) {

        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {

            return;
        }

        // Set by PayDetailController.startPay before execute: mode 0 selects the paying text, and
        // any other value selects the getting-info text.
        if (PagePayDetail.getMode(page) == 0) {

            message = page.getString(R.string.page_order_pay_ing);
        } else {

            message = page.getString(R.string.page_order_get_info_ing);
        }

        progressDialog = new MyProgressDialog(page, message, this);
        progressDialog.show();

        // Built on the UI thread before doInBackground starts, because fetchOrder only reads this
        // field.
        orderId = PagePayDetail.buildPayParams(page);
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

        PagePayDetail.stopPayLoading(page);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        page = null;

        super.onCancelled();
    }

    protected OrderInfoResult fetchOrder() {

        if (page == null) {

            return new OrderInfoResult();
        }

        OrderInfoResult result = null;

        try {

            result = ImageRequestManager.getInstance().getOrderInfo(orderId);
        } catch (Exception e) {
            // The exception is kept and an empty result is returned, so onOrderResult receives
            // both an object and the error.
            error = e;
            result = new OrderInfoResult();
        }

        return result;
    }

    protected void handleResult(OrderInfoResult result) {

        if (page == null) {

            return;
        }

        // Closed before reporting so the page's result handling runs without the dialog still
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        // error is null when the request succeeded.
        PagePayDetail.onOrderResult(page, result, error);

        page = null;
    }

}
