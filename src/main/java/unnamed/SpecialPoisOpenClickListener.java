/*
 * Click handler that opens PageSpecialPoisList for the captured special, passing its specialId as
 * the SPECIAL_ID extra; the detail page is not finished and stays underneath.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.Special;

public class SpecialPoisOpenClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialPoisOpenClickListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(page, PageSpecialPoisList.class);
		intent.putExtra("SPECIAL_ID", special.specialId);
		page.startActivity(intent);
	}
}
