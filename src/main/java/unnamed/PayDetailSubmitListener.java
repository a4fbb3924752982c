/*
 * Submit click listener that posts message 25 to the pay detail handler only when a pay item
 * exists with a nonzero order id.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePayDetail;

public class PayDetailSubmitListener implements View.OnClickListener {

	final PagePayDetail owner;

	public PayDetailSubmitListener(PagePayDetail owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) { 
		if(PagePayDetail.getPayItem(owner) == null || PagePayDetail.getPayItem(owner).orderId == 0)
			return;
		PagePayDetail.getHandler(owner).sendEmptyMessage(25);
	}

}
