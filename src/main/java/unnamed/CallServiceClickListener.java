/*
 * Click listener on the detail page that dials a fixed service number through
 * ScreenUtil.dialPhone.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;

public class CallServiceClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public CallServiceClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		ScreenUtil.dialPhone(detail, "02100000000");
	}
}
