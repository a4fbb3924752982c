/*
 * Switches sharing a check-in to Renren on or off. When the binding is bound and enabled, a click
 * on an active share turns it off: the negated sync value becomes the share count and the disabled
 * button is shown. A click on an inactive share turns it on with count 0 and the pressed button.
 * Any other binding opens the bind list page for result with request code 3.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.uvanmobile.R;

public class CheckInRenrenClickListener implements View.OnClickListener {
	final PageCheckIn checkIn;
	final BindInfo bindInfo;

	public CheckInRenrenClickListener(PageCheckIn checkIn, BindInfo info) {
		this.checkIn = checkIn;
		this.bindInfo = info;
	}

	@Override
	public void onClick(View arg0) {
		if (bindInfo.bound && bindInfo.enabled
				&& PageCheckIn.isRenrenBound(checkIn)) {
			// For example, a sync value of 2 is stored as a share count of -2.
			PageCheckIn.setRenrenShareCount(checkIn, -bindInfo.sync);
			PageCheckIn.setRenrenBound(checkIn, false);
			PageCheckIn.getRenrenButton(checkIn).setBackgroundResource(R.drawable.selector_bt_renren_disabled);
		} else if (bindInfo.bound && bindInfo.enabled
				&& !PageCheckIn.isRenrenBound(checkIn)) {
			PageCheckIn.setRenrenShareCount(checkIn, 0);
			PageCheckIn.setRenrenBound(checkIn, true);
			PageCheckIn.getRenrenButton(checkIn).setBackgroundResource(R.drawable.selector_bt_renren_press);
		} else {
			Intent intent = new Intent(checkIn, PageWebView.class);
			intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
					QKApiUtil.getBindListUrl());
			checkIn.startActivityForResult(intent, 3);
		}
	}
}
