/*
 * Click handler for the collect button; it does not collect directly but asks the page to show the
 * auth key dialog for the captured special.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;

public class SpecialCollectClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialCollectClickListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		PageSpeDetailNew.showAuthKeyDialog(page, special);
	}
}
