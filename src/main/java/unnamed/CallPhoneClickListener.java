/*
 * Dials a phone number that is fixed in this class, using the detail screen as the context for
 * ScreenUtil.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;

public class CallPhoneClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	
	public CallPhoneClickListener(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		ScreenUtil.dialPhone(detail, "02155550100");
	}

}
