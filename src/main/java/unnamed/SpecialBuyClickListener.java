/*
 * Click handler that opens the check-in flow on the detail page for the special captured at
 * construction, through PageSpeDetailNew.openCheckIn.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;

public class SpecialBuyClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialBuyClickListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		PageSpeDetailNew.openCheckIn(page, special);
	}
}
