/*
 * Click listener that, after an optional tracking event, hands the special's barcode image URL to
 * the detail page's handler as the obj of a message with what 2.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.Special;

public class DimBarcodeClickListener implements View.OnClickListener {
	final Special special;
	final PageSpecialDetail detail;

	public DimBarcodeClickListener(PageSpecialDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		if (PageSpecialDetail.isTrackingEnabled(detail)) {
			PageSpecialDetail.trackEvent(detail,
					"Button",
					"Click",
					"DirectPush_Special_DimbarCode",
					0);
		}
		// The handler that receives what 2 finds the URL in msg.obj.
		PageSpecialDetail.getHandler(detail).sendMessage(
				PageSpecialDetail.getHandler(detail).obtainMessage(
						2,
						special.dimBarcodeUrl));
	}
}
