/*
 * Dispatches the pay detail page's messages. Codes 23 and 25 start a pay order with mode 2 or 0,
 * 24 parses a payment result string, 26 calls startSmkPayment, and 27 starts an order query. Pay
 * and query starts go through the page's PayDetailController and are skipped when it is null.
 * Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePayDetail;

import org.json.JSONObject;

public class PayDetailHandlerCallback implements Handler.Callback {

    final PagePayDetail page;

    public PayDetailHandlerCallback(PagePayDetail page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Always false, so the Handler also runs its own handleMessage for every code.
        boolean success = false;

        switch (msg.what) {

            case 23:
                // Mode 2 makes PayOrderTask show the get-info text, as does any mode other than 0.
                notifyPayState(2);
                break;

            // obj is a JSON string; only status "OK" with result.transStatus "01" starts
            // showProgress, whose queries of the order lead to the pay success page once the
            // server confirms it. Parse errors and a missing result object end in the catch.
            case 24:
                Logger.getInstance().debug(PagePayDetail.getPayTag(page), (String) msg.obj);
                try {
                    String s = (String) msg.obj;
                    JSONObject json = new JSONObject(s);
                    String status = json.optString("status");
                    if (status.equals("OK")) {
                        JSONObject jsonResult = json.optJSONObject("result");

                        if (jsonResult.optString("transStatus").equals("01")) {

                            PagePayDetail.showProgress(page);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 27:
                if (PagePayDetail.getPayCallback(page) != null) {
                    // The controller drops this call if a query is already running.
                    PagePayDetail.getPayCallback(page).startQuery(page);
                }
                break;

            case 26:

                PagePayDetail.startSmkPayment(page);
                break;

            case 25:

                // Mode 0 makes PayOrderTask show the paying-in-progress text.
                notifyPayState(0);
                break;
        }

        return success;
    }

    /**
     * Does nothing when the page has no controller; the controller itself drops the call while a
     * payment is flagged as running.
     */
    private void notifyPayState(int state) {

        if (PagePayDetail.getPayCallback(page) != null) {

            PayDetailController callback = PagePayDetail.getPayCallback(page);
            callback.startPay(page, state);
        }
    }

}
