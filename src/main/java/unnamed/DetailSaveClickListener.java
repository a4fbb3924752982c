/*
 * On click, records a button event and asks the platform helper to create a shortcut from the
 * viewed contact's nickname and phone number.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageExchangePhoneDetail;

public class DetailSaveClickListener implements android.view.View.OnClickListener {

	final PageExchangePhoneDetail detail;

	public DetailSaveClickListener(PageExchangePhoneDetail page) {
		detail = page;
	}

	public void onClick(View paramView) {
		// The tracking call runs first, so the event is recorded even if shortcut creation then
		// throws.
		detail.trackEvent("Button", "Click",
				"Exchange_phone_save", 0);
		PlatformHelper.createInstance().createShortcut(detail,
				PageExchangePhoneDetail.getContact(detail).nickName,
				String.valueOf(PageExchangePhoneDetail.getContact(detail).phoneNo), 100);
	}
}
