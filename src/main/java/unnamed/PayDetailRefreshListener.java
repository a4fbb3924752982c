/*
 * Click listener that posts message 23 to the pay detail page's handler and does nothing else.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePayDetail;

public class PayDetailRefreshListener implements View.OnClickListener {

	final PagePayDetail owner;

	public PayDetailRefreshListener(PagePayDetail owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		PagePayDetail.getHandler(owner).sendEmptyMessage(23);
	}

}
