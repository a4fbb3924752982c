/*
 * Submits an order for the create-order page off the main thread. onPreExecute builds the request
 * key from the page on the main thread, doInBackground fetches the order with that key, and
 * onPostExecute hands the result and any caught exception back to the page. On cancellation the
 * page's loading state is reset instead. Both paths clear the page field, so a later callback does
 * nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCreateOrder;

public class PageCreateOrderLoadTask extends AsyncTask<Object, Void, OrderInfoResult> {

	private PageCreateOrder page;
	private Exception error;
	private String key;
	
	public PageCreateOrderLoadTask(PageCreateOrder page) {
        this.page = page;
	}

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // The key stays null when page is null; loadOrder then skips the request because of
            // the same null check.
            key = PageCreateOrder.buildOrderParams(page);
        }
    }
    
	@Override
	protected OrderInfoResult doInBackground(Object... params) {
        return loadOrder();
	}

	@Override
	protected void onPostExecute(OrderInfoResult result) {
        handleOrder(result);
	}
	
	protected OrderInfoResult loadOrder() {
        OrderInfoResult newOr = null;
        // Never returns null. An empty OrderInfoResult is returned when there is no page or the
        // request throws.
        if (page == null) {
            newOr = new OrderInfoResult();
        } else {
            try {
                newOr = ImageRequestManager.getInstance()
                        .getOrderInfo(key);
            } catch (Exception e) {
                error = e;
                newOr = new OrderInfoResult();
            }
        }
        return newOr;
	}
	
	protected void handleOrder(OrderInfoResult newOr) {
        if (page != null) {
            // error is null on success, so the page can tell success from failure by error alone;
            // newOr is non-null in both cases.
            PageCreateOrder.handleOrderResponse(page, newOr, error);
            page = null;
        }
	}

	@Override
	protected void onCancelled() {
        if (page != null) {
            // Runs instead of handleOrder when the task is cancelled, so the page leaves its
            // loading state without receiving a result.
            PageCreateOrder.resetLoading(page);
            page = null;
            super.onCancelled();
        }
	}

}
