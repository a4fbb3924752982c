/*
 * Click handler on the check-in result page that opens the detail view for the Special captured at
 * construction, leaving the navigation to SpecialNavigator.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInResult;
import com.quararex.qieke.basetype.Special;

public class SpecialClickListener4 implements View.OnClickListener {

    final PageCheckInResult page;
    final Special special;
    public SpecialClickListener4(PageCheckInResult page, Special special) {
        this.page = page;
        this.special = special;
    }

	@Override
	public void onClick(View v) {
		SpecialNavigator.openSpecialDetail(page, special);		
	}

}
